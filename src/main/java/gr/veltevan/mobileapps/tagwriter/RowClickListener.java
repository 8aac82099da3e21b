/*
 * Toggles a row's expanded section on click with a 200 ms vertical scale animation, and records
 * the state by code id in the adapter's expandedItems so that getView restores it when rows are
 * rebound.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;
import android.view.animation.ScaleAnimation;

import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinCode;

final class RowClickListener implements View.OnClickListener {
    final CodeListAdapter adapter;
    private final CodeViewHolder holder;
    private final ScanAndWinCode code;

    RowClickListener(CodeListAdapter codeListAdapter, ScanAndWinCode scanAndWinCode, CodeViewHolder codeViewHolder) {
        this.adapter = codeListAdapter;
        this.code = scanAndWinCode;
        this.holder = codeViewHolder;
    }

    public final void onClick(View view) {
        ScaleAnimation scaleAnimation;
        if (this.adapter.expandedItems.get(this.code.getId(), false)) {
            scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
            scaleAnimation.setDuration(200);
            view.findViewById(R.id.expanded_holder).startAnimation(scaleAnimation);
            scaleAnimation.setAnimationListener(new CollapseAnimationListener(this, view));
            // The id is removed at once, so a rebind during the collapse animation already treats
            // the row as collapsed.
            this.adapter.expandedItems.delete(this.code.getId());
            return;
        }
        scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        scaleAnimation.setDuration(200);
        view.findViewById(R.id.expanded_holder).startAnimation(scaleAnimation);
        // The section is made visible immediately so the scale from 0 to 1 can be drawn.
        view.findViewById(R.id.expanded_holder).setVisibility(View.VISIBLE);
        this.adapter.expandedItems.append(this.code.getId(), true);
        // Matches getView's handling of expanded rows: redeemed codes get no tools, and the others
        // get equal button widths.
        if (this.code.hasRedeemTimestamp()) {
            this.holder.toolsContainer.setVisibility(View.GONE);
            return;
        }
        this.holder.toolsContainer.setVisibility(View.VISIBLE);
        this.adapter.equalizeButtonWidths(this.holder);
    }
}
