/*
 * Drives ReadTag as the platform would after an NDEF tag is discovered, then follows the screen it
 * starts. Each test builds an ACTION_NDEF_DISCOVERED intent through read() and hands the started
 * intent to startNext, which opens ViewWebOptinService. It then uses previewedUri to check which
 * URI the Preview URL button opens. A tag with no messages must instead give the no_ndef_message
 * toast and start nothing. The @Before step stores credentials and marks the tutorial finished, so
 * the app's settings checks pass.
 */
package gr.veltevan.mobileapps.tagwriter;

import static gr.veltevan.mobileapps.tagwriter.TestSupport.app;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.latestToast;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.startNext;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.storeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadTagTest {
    private static final String URI = "http://demo.campaigns.example/optin/9";

    @Before
    public void settings() {
        storeSettings("demo", "secret", true);
    }

    /** ReadTag started by the platform for a tag holding the given messages (none for null). */
    private static ReadTag read(NdefMessage... messages) {
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
        // With null the extra is left out entirely, which models a tag with no NDEF messages; the
        // cast in aTagWithoutMessagesShowsItsToast is what passes null rather than an empty array.
        if (messages != null) {
            intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, messages);
        }
        ReadTag readTag = Robolectric.buildActivity(ReadTag.class, intent).setup().get();
        // ReadTag is expected to hand off and finish during setup, whatever the tag held.
        assertTrue(readTag.isFinishing());
        return readTag;
    }

    /** The URI that Preview URL opens, or null when it is off. */
    private static String previewedUri(ViewWebOptinService view) {
        View preview = view.findViewById(R.id.serviceview_preview_url);
        // A disabled button means no URI was found, so the helper reports null without clicking.
        if (!preview.isEnabled()) {
            return null;
        }
        preview.performClick();
        Intent opened = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    @Test
    public void aTagsMessageOpensTheViewWithoutTheServicePanel() throws Exception {
        ViewWebOptinService view = startNext(read(new NdefMessage(NdefRecord.createUri(URI))));
        assertEquals(View.GONE, view.findViewById(R.id.service_data).getVisibility());
        assertEquals(URI, previewedUri(view));
    }

    @Test
    public void previewOpensASmartPostersUriAndIsOffForOtherRecords() throws Exception {
        // The smart poster record carries a whole NDEF message holding the URI record as its
        // payload, with an empty id, so the assertion expects the view to find the URI inside that
        // nested message.
        NdefMessage poster = new NdefMessage(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_SMART_POSTER,
                new byte[0], new NdefMessage(NdefRecord.createUri(URI)).toByteArray()));
        assertEquals(URI, previewedUri(startNext(read(poster))));
        NdefMessage text = new NdefMessage(NdefRecord.createMime("text/plain", new byte[] {'h', 'i'}));
        // A MIME text record holds no URI, so Preview URL has to be off.
        assertNull(previewedUri(startNext(read(text))));
    }

    @Test
    public void aTagWithoutMessagesShowsItsToast() {
        ReadTag readTag = read((NdefMessage[]) null);
        assertEquals(app().getString(R.string.no_ndef_message), latestToast());
        assertNull(shadowOf(readTag).getNextStartedActivity());
    }
}
