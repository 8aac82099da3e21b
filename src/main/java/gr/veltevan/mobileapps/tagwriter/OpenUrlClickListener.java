/*
 * Opens one code's coupon URL with an ACTION_VIEW intent, building the URL through the owning
 * activity's service. Any exception, such as no app being able to handle the URL, is logged and
 * otherwise ignored.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinCode;

final class OpenUrlClickListener implements View.OnClickListener {
    final CodeListAdapter adapter;
    private final ScanAndWinCode code;

    OpenUrlClickListener(CodeListAdapter codeListAdapter, ScanAndWinCode scanAndWinCode) {
        this.adapter = codeListAdapter;
        this.code = scanAndWinCode;
    }

    public final void onClick(View view) {
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.adapter.owner.service.getCouponUrl(this.code))));
        } catch (Exception e) {
            Log.e(ListSandWCodes.logTag, e.getMessage());
        }
    }
}
