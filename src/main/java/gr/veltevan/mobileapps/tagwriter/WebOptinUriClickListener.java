/*
 * Opens the URI given at construction with an ACTION_VIEW intent started from the clicked view's
 * context. A failure, such as no app handling the URI, is caught and its message is logged under
 * ViewWebOptinService.TAG.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

final class WebOptinUriClickListener implements View.OnClickListener {

    final ViewWebOptinService webOptinService;

    private final Uri uri;

    WebOptinUriClickListener(ViewWebOptinService webOptinService, Uri mURI) {
        this.webOptinService = webOptinService;
        this.uri = mURI;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            v.getContext().startActivity(i);
        } catch (Exception e) {
            Log.e(ViewWebOptinService.TAG, e.getMessage());
        }
    }
}
