/*
 * Footer tap handler for the web opt-in screen. It opens the footerUrl string resource with an
 * ACTION_VIEW intent started from ViewWebOptinService. Any failure to start it, such as no app
 * handling the link, is caught and passed to c.a with that screen's TAG.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.a.a.c;

final class WebOptinFooterClickListener implements View.OnClickListener {

    final ViewWebOptinService webOptinService;

    WebOptinFooterClickListener(ViewWebOptinService webOptinService) {
        this.webOptinService = webOptinService;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webOptinService.getString(R.string.footerUrl)));
            webOptinService.startActivity(intent);
        } catch (Exception e) {
            c.a(ViewWebOptinService.TAG, "Could not launch intent to footerUrl!", e);
        }
    }
}
