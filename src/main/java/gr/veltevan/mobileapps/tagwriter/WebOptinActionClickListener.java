/*
 * On click, asks ViewWebOptinService to show its QR width dialog for the service object that
 * screen holds at that moment.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;

final class WebOptinActionClickListener implements View.OnClickListener {

    final ViewWebOptinService webOptinService;

    WebOptinActionClickListener(ViewWebOptinService webOptinService) {
        this.webOptinService = webOptinService;
    }

    @Override
    public void onClick(View v) {
        webOptinService.showQrWidthDialog(webOptinService.service);
    }
}
