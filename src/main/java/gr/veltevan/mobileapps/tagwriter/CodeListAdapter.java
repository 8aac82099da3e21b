/*
 * Binds ScanAndWinCode items to list rows. Each row shows the code's id and number, its redeem and
 * view dates in the device's date and time formats, and platform, OS and browser icons looked up
 * in static maps on ListSandWCodes. Row views are recycled through a CodeViewHolder kept as the
 * view's tag. Expanded rows are tracked in expandedItems by code id rather than by position;
 * RowClickListener toggles that state and getView restores it whenever a row is rebound. The
 * footer button and the tool buttons act on the owning ListSandWCodes activity.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinCode;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

final class CodeListAdapter extends ArrayAdapter {
    /**
     * Field initializers run after the super constructor has stored the context, so getContext()
     * is already usable here.
     */
    private LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    /**
     * Maps code id to true for expanded rows. RowClickListener reads, appends and deletes entries
     * directly, and getView reads them with false as the default.
     */
    SparseBooleanArray expandedItems = new SparseBooleanArray();
    /**
     * Same layout resource that is passed to the super constructor.
     */
    private int layoutResId = R.layout.code_in_list;
    final ListSandWCodes owner;
    private int selectedPosition;

    public CodeListAdapter(ListSandWCodes listSandWCodes, Context context, List list) {
        super(context, R.layout.code_in_list, list);
        this.owner = listSandWCodes;
    }

    /**
     * Hiding the button also frees its space.
     */
    public final void setFooterVisible(boolean visible) {
        if (visible) {
            this.owner.moreButton.setVisibility(View.VISIBLE);
        } else {
            this.owner.moreButton.setVisibility(View.GONE);
        }
    }

    public final int getSelectedPosition() {
        return this.selectedPosition;
    }

    public final SparseBooleanArray getExpandedItems() {
        return this.expandedItems;
    }

    /**
     * A null argument is ignored, so the adapter keeps a non-null map that getView and
     * RowClickListener read without null checks.
     */
    public final void setExpandedItems(SparseBooleanArray sparseBooleanArray) {
        if (sparseBooleanArray != null) {
            this.expandedItems = sparseBooleanArray;
        }
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        CodeViewHolder codeViewHolder;
        if (view == null) {
            // Inflated against the parent for layout params, but not attached to it, because the
            // ListView attaches the returned row itself.
            view = this.inflater.inflate(this.layoutResId, viewGroup, false);
            codeViewHolder = new CodeViewHolder();
            codeViewHolder.codeId = (TextView) view.findViewById(R.id.code_id);
            codeViewHolder.codeNum = (TextView) view.findViewById(R.id.code_num);
            codeViewHolder.redeemedDate = (TextView) view.findViewById(R.id.redeemed_date);
            codeViewHolder.viewedDate = (TextView) view.findViewById(R.id.viewed_date);
            codeViewHolder.redeemedMarker = view.findViewById(R.id.code_redeemed);
            codeViewHolder.viewedMarker = view.findViewById(R.id.code_viewed);
            codeViewHolder.redeemedDetailsHolder = view.findViewById(R.id.redeemed_details_holder);
            codeViewHolder.viewedDetailsHolder = view.findViewById(R.id.viewed_details_holder);
            codeViewHolder.toolsContainer = view.findViewById(R.id.toolsContainer);
            codeViewHolder.viewedOsIcon = (ImageView) view.findViewById(R.id.viewed_os);
            codeViewHolder.viewedBrowserIcon = (ImageView) view.findViewById(R.id.viewed_browser);
            codeViewHolder.viewedPlatformIcon = (ImageView) view.findViewById(R.id.viewed_platform);
            codeViewHolder.redeemedOsIcon = (ImageView) view.findViewById(R.id.redeemed_os);
            codeViewHolder.redeemedBrowserIcon = (ImageView) view.findViewById(R.id.redeemed_browser);
            codeViewHolder.redeemedPlatformIcon = (ImageView) view.findViewById(R.id.redeemed_platform);
            codeViewHolder.nfcWriteButton = (Button) view.findViewById(R.id.nfc_write_tag);
            codeViewHolder.saveQrButton = (Button) view.findViewById(R.id.serviceview_save_qrcode);
            codeViewHolder.previewUrlButton = (Button) view.findViewById(R.id.serviceview_preview_url);
            view.setTag(codeViewHolder);
        } else {
            // A recycled row may still show another code, so every field below is set again on
            // both branches.
            codeViewHolder = (CodeViewHolder) view.getTag();
        }
        ScanAndWinCode code = (ScanAndWinCode) getItem(i);
        codeViewHolder.codeId.setText(Html.fromHtml(this.owner.getString(R.string.codeId, new Object[]{Integer.valueOf(code.getId())})));
        codeViewHolder.codeNum.setText(Html.fromHtml(this.owner.getString(R.string.codeNum, new Object[]{code.getCode()})));
        DateFormat timeFormat;
        DateFormat dateFormat;
        TimeZone timeZone;
        // Formatters and the time zone are built only when at least one timestamp exists;
        // otherwise they stay null, and each use below is guarded by the same has...Timestamp
        // checks.
        if (code.hasRedeemTimestamp() || code.hasViewTimestamp()) {
            timeFormat = android.text.format.DateFormat.getTimeFormat(view.getContext());
            dateFormat = android.text.format.DateFormat.getDateFormat(view.getContext());
            timeZone = TimeZone.getDefault();
        } else {
            timeZone = null;
            timeFormat = null;
            dateFormat = null;
        }
        Date time;
        if (code.hasRedeemTimestamp()) {
            codeViewHolder.redeemedMarker.setVisibility(View.VISIBLE);
            Calendar redeemTimestamp = code.getRedeemTimestamp();
            redeemTimestamp.setTimeZone(timeZone);
            time = redeemTimestamp.getTime();
            // The resource string gets the date and the time as two arguments, and Html.fromHtml
            // renders any markup it contains.
            codeViewHolder.redeemedDate.setText(Html.fromHtml(this.owner.getString(R.string.codeRedeemedDate, new Object[]{dateFormat.format(time), timeFormat.format(time)})));
            codeViewHolder.redeemedDetailsHolder.setVisibility(View.VISIBLE);
            // A key missing from the map gives null, and the icon is set to GONE so the remaining
            // icons close up.
            Integer iconId = ListSandWCodes.platformIcons.get(code.getRedeemPlatform());
            if (iconId == null) {
                codeViewHolder.redeemedPlatformIcon.setVisibility(View.GONE);
            } else {
                codeViewHolder.redeemedPlatformIcon.setImageResource(iconId.intValue());
                codeViewHolder.redeemedPlatformIcon.setVisibility(View.VISIBLE);
            }
            iconId = ListSandWCodes.osIcons.get(code.getRedeemOs());
            if (iconId == null) {
                codeViewHolder.redeemedOsIcon.setVisibility(View.GONE);
            } else {
                codeViewHolder.redeemedOsIcon.setImageResource(iconId.intValue());
                codeViewHolder.redeemedOsIcon.setVisibility(View.VISIBLE);
            }
            iconId = ListSandWCodes.browserIcons.get(code.getRedeemBrowser());
            if (iconId == null) {
                codeViewHolder.redeemedBrowserIcon.setVisibility(View.GONE);
            } else {
                codeViewHolder.redeemedBrowserIcon.setImageResource(iconId.intValue());
                codeViewHolder.redeemedBrowserIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // INVISIBLE, not GONE, so the marker keeps its space and rows stay aligned.
            codeViewHolder.redeemedMarker.setVisibility(View.INVISIBLE);
            // The "never" text fills the date slot, and an empty string fills the time slot of the
            // same format string.
            codeViewHolder.redeemedDate.setText(Html.fromHtml(this.owner.getString(R.string.codeRedeemedDate, new Object[]{this.owner.getString(R.string.codeRedeemedNever), ""})));
            codeViewHolder.redeemedDetailsHolder.setVisibility(View.GONE);
            // Tool buttons are bound to this code only when it has not been redeemed; for redeemed
            // codes the tools container is kept hidden when the row is expanded.
            codeViewHolder.nfcWriteButton.setOnClickListener(new WriteTagClickListener(this, code));
            codeViewHolder.previewUrlButton.setOnClickListener(new OpenUrlClickListener(this, code));
            codeViewHolder.saveQrButton.setOnClickListener(new SaveQrCodeClickListener(this, code));
        }
        if (code.hasViewTimestamp()) {
            codeViewHolder.viewedMarker.setVisibility(View.VISIBLE);
            Calendar viewTimestamp = code.getViewTimestamp();
            viewTimestamp.setTimeZone(timeZone);
            time = viewTimestamp.getTime();
            codeViewHolder.viewedDate.setText(Html.fromHtml(this.owner.getString(R.string.codeViewedDate, new Object[]{dateFormat.format(time), timeFormat.format(time)})));
            codeViewHolder.viewedDetailsHolder.setVisibility(View.VISIBLE);
            Integer iconId = ListSandWCodes.platformIcons.get(code.getViewPlatform());
            if (iconId == null) {
                codeViewHolder.viewedPlatformIcon.setVisibility(View.GONE);
            } else {
                codeViewHolder.viewedPlatformIcon.setImageResource(iconId.intValue());
                codeViewHolder.viewedPlatformIcon.setVisibility(View.VISIBLE);
            }
            iconId = ListSandWCodes.osIcons.get(code.getViewOs());
            if (iconId == null) {
                codeViewHolder.viewedOsIcon.setVisibility(View.GONE);
            } else {
                codeViewHolder.viewedOsIcon.setImageResource(iconId.intValue());
                codeViewHolder.viewedOsIcon.setVisibility(View.VISIBLE);
            }
            iconId = ListSandWCodes.browserIcons.get(code.getViewBrowser());
            if (iconId == null) {
                codeViewHolder.viewedBrowserIcon.setVisibility(View.GONE);
            } else {
                codeViewHolder.viewedBrowserIcon.setImageResource(iconId.intValue());
                codeViewHolder.viewedBrowserIcon.setVisibility(View.VISIBLE);
            }
        } else {
            codeViewHolder.viewedMarker.setVisibility(View.INVISIBLE);
            codeViewHolder.viewedDate.setText(Html.fromHtml(this.owner.getString(R.string.codeViewedDate, new Object[]{this.owner.getString(R.string.codeViewedNever), ""})));
            codeViewHolder.viewedDetailsHolder.setVisibility(View.GONE);
        }
        // Expanded state is keyed by code id, so a row stays expanded even if its code moves to
        // another position.
        if (this.expandedItems.get(code.getId(), false)) {
            view.findViewById(R.id.expanded_holder).setVisibility(View.VISIBLE);
            if (code.hasRedeemTimestamp()) {
                // Redeemed codes never show the tool buttons.
                codeViewHolder.toolsContainer.setVisibility(View.GONE);
            } else {
                codeViewHolder.toolsContainer.setVisibility(View.VISIBLE);
                // Button widths are recomputed on every bind of an expanded, unredeemed row.
                equalizeButtonWidths(codeViewHolder);
            }
        } else {
            view.findViewById(R.id.expanded_holder).setVisibility(View.GONE);
        }
        // A new listener is set on every bind so a click on a recycled row acts on the code the
        // row currently shows.
        view.setOnClickListener(new RowClickListener(this, code, codeViewHolder));
        return view;
    }

    // Measures the three tool buttons against the screen width and gives each a third of their total width.
    void equalizeButtonWidths(CodeViewHolder codeViewHolder) {
        int width;
        // Display.getSize is used only from HONEYCOMB_MR2 onward; earlier versions use the older
        // getWidth call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            width = this.owner.getWindowManager().getDefaultDisplay().getWidth();
        } else {
            Display defaultDisplay = this.owner.getWindowManager().getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getSize(point);
            width = point.x;
        }
        // Each button may be at most the screen width.
        codeViewHolder.saveQrButton.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(((LinearLayout) codeViewHolder.saveQrButton.getParent()).getWidth(), View.MeasureSpec.UNSPECIFIED));
        int saveQrWidth = codeViewHolder.saveQrButton.getMeasuredWidth();
        codeViewHolder.nfcWriteButton.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(((LinearLayout) codeViewHolder.saveQrButton.getParent()).getWidth(), View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = codeViewHolder.nfcWriteButton.getMeasuredWidth();
        codeViewHolder.previewUrlButton.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(((LinearLayout) codeViewHolder.saveQrButton.getParent()).getWidth(), View.MeasureSpec.UNSPECIFIED));
        // Sum of the three measured widths, for example 100 + 80 + 120 = 300.
        int totalWidth = codeViewHolder.previewUrlButton.getMeasuredWidth() + (saveQrWidth + measuredWidth);
        // The test is false only when all three values are equal, and since totalWidth is their
        // sum that happens only when every measured width is 0. Otherwise each button gets
        // totalWidth / 3, so 300 gives 100 each; integer division can drop up to 2 pixels.
        if (saveQrWidth != measuredWidth || saveQrWidth != totalWidth || totalWidth != measuredWidth) {
            codeViewHolder.saveQrButton.setWidth(totalWidth / 3);
            codeViewHolder.nfcWriteButton.setWidth(totalWidth / 3);
            codeViewHolder.previewUrlButton.setWidth(totalWidth / 3);
        }
    }
}
