/*
 * Footer tap handler for the scan-and-win code list. It opens the footerUrl string resource with
 * an ACTION_VIEW intent started from ListSandWCodes. Any failure to start it, such as no app
 * handling the link, is caught and passed to c.a with that screen's logTag.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.a.a.c;

final class ScanAndWinFooterClickListener implements View.OnClickListener {

    final ListSandWCodes listSandWCodes;

    ScanAndWinFooterClickListener(ListSandWCodes listSandWCodes) {
        this.listSandWCodes = listSandWCodes;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(listSandWCodes.getString(R.string.footerUrl)));
            listSandWCodes.startActivity(intent);
        } catch (Exception e) {
            c.a(ListSandWCodes.logTag, "Could not launch intent to footerUrl!", e);
        }
    }
}
