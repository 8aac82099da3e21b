/*
 * Write-button handler for the NFC tag. Without an NFC adapter it only shows a toast. Otherwise it
 * sets the static pendingWrite flag and then either writes at once to the tag the screen already
 * holds or asks the user to bring a tag closer, leaving the flag set.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.view.View;
import android.widget.Toast;

final class WebOptinNfcClickListener implements View.OnClickListener {

    final ViewWebOptinService webOptinService;

    WebOptinNfcClickListener(ViewWebOptinService webOptinService) {
        this.webOptinService = webOptinService;
    }

    @Override
    public void onClick(View view) {
        if (this.webOptinService.nfcAdapter != null) {
            ViewWebOptinService.pendingWrite = true;
            if (webOptinService.tag != null) {
                webOptinService.writeTag();
            } else {
                Toast.makeText(view.getContext(), R.string.get_close_to_tag, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(view.getContext(), R.string.no_nfc_adapter, Toast.LENGTH_LONG).show();
        }
    }
}
