/*
 * Animation listener that acts only when the collapse ends, so the expanded section stays on
 * screen while the animation shrinks it; start and repeat do nothing.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides a row's expanded section once its collapse animation has played.
 */
final class CollapseAnimationListener implements Animation.AnimationListener {
    final RowClickListener rowClickListener;
    private final View row;

    CollapseAnimationListener(RowClickListener rowClickListener, View row) {
        this.rowClickListener = rowClickListener;
        this.row = row;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    public final void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the holder no longer takes up space in the row.
        this.row.findViewById(R.id.expanded_holder).setVisibility(View.GONE);
    }
}
