/*
 * Launches an ACTION_VIEW intent for the stored URI from the context of the view that was clicked.
 * Any exception from starting it, for example when nothing can handle the URI, is caught and its
 * message logged with ViewWebOptinService.TAG.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

final class WebOptinUriLaunchClickListener implements View.OnClickListener {

    final ViewWebOptinService webOptinService;

    private final Uri uri;

    WebOptinUriLaunchClickListener(ViewWebOptinService webOptinService, Uri uri) {
        this.webOptinService = webOptinService;
        this.uri = uri;
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        try {
            view.getContext().startActivity(i);
        } catch (Exception e) {
            Log.e(ViewWebOptinService.TAG, e.getMessage());
        }
    }
}
