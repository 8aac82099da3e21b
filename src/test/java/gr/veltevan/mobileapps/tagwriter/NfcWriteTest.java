/*
 * Robolectric tests of writing NFC tags from the web opt-in service view and from the write tools
 * on scan-and-win code rows. A tag reaches a screen as an ACTION_TAG_DISCOVERED intent through
 * deliver. The tests check the toast for each outcome and what TagStandIn recorded as written.
 * They cover a tag held before the click, a tag arriving after it, locking, read-only, too-small
 * and unformatted tags, and a device without NFC.
 */
package gr.veltevan.mobileapps.tagwriter;

import static gr.veltevan.mobileapps.tagwriter.TestSupport.app;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.latestToast;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.row;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.settle;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.storeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import nfctag.TagStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NfcWriteTest {
    /**
     * The URI the first web opt-in service writes; tests compare the first record of each written
     * message against it.
     */
    private static final String OPTIN_URI = "http://demo.campaigns.example/optin/7";

    @Before
    public void deviceWithNfc() throws Exception {
        TestSupport.useCampaignServer();
        storeSettings("demo", "secret", true);
        // Tests run with the NFC system feature on unless they switch it off before opening a
        // screen.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    /** The tag comes into range while the screen has foreground dispatch. */
    private static void deliver(ActivityController<? extends Activity> screen, TagStandIn tag) throws Exception {
        // newIntent passes the intent to the running screen's onNewIntent, which is how a tag
        // reaches it; the tag itself rides in EXTRA_TAG.
        screen.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag.tag()));
        settle();
    }

    /** Writes the viewed service's message to a tag delivered beforehand, and returns the toast. */
    private static String write(ActivityController<ViewWebOptinService> view, TagStandIn tag) throws Exception {
        // The tag is delivered before the click, so the click finds a tag already held and writes
        // at once.
        deliver(view, tag);
        view.get().findViewById(R.id.nfc_write_tag).performClick();
        settle();
        return latestToast();
    }

    @Test
    public void writeToTagWritesTheShownMessageNowOrOnTheNextTag() throws Exception {
        ActivityController<ViewWebOptinService> view = WebOptinServicesTest.openFirstService();
        TagStandIn tag = TagStandIn.ndef(true, 256, true);
        assertEquals(app().getString(R.string.success_writing), write(view, tag));
        assertEquals(OPTIN_URI, tag.written().getRecords()[0].toUri().toString());
        // Without the lock box the written tag stays writable.
        assertFalse(tag.isReadOnly());

        // A second click after a write finds no tag held and asks the user to come close; the next
        // tag that arrives is then written without another click.
        view.get().findViewById(R.id.nfc_write_tag).performClick();
        assertEquals(app().getString(R.string.get_close_to_tag), latestToast());
        TagStandIn next = TagStandIn.ndef(true, 256, true);
        deliver(view, next);
        assertEquals(app().getString(R.string.success_writing), latestToast());
        assertEquals(OPTIN_URI, next.written().getRecords()[0].toUri().toString());
    }

    @Test
    public void theLockBoxWarnsAndLocksTheTagWhereItCan() throws Exception {
        ActivityController<ViewWebOptinService> view = WebOptinServicesTest.openFirstService();
        ((CheckBox) view.get().findViewById(R.id.lock_tag)).setChecked(true);
        // Checking the box warns at once, before any tag is involved.
        assertEquals(app().getString(R.string.warn_read_only), latestToast());

        TagStandIn lockable = TagStandIn.ndef(true, 256, true);
        assertEquals(app().getString(R.string.success_writing), write(view, lockable));
        // A tag that can be locked ends up read-only after the write.
        assertTrue(lockable.isReadOnly());
        TagStandIn unlockable = TagStandIn.ndef(true, 256, false);
        // A tag that cannot be locked still gets the message and reports success with the
        // cannot-lock wording.
        assertEquals(app().getString(R.string.success_writing_cannot_lock), write(view, unlockable));
        assertFalse(unlockable.isReadOnly());
        assertEquals(OPTIN_URI, unlockable.written().getRecords()[0].toUri().toString());
    }

    @Test
    public void unwritableSmallAndUnformattedTags() throws Exception {
        ActivityController<ViewWebOptinService> view = WebOptinServicesTest.openFirstService();
        TagStandIn readOnly = TagStandIn.ndef(false, 256, true);
        assertEquals(app().getString(R.string.not_writable), write(view, readOnly));
        // A read-only tag is refused, and nothing is recorded as written.
        assertNull(readOnly.written());
        TagStandIn small = TagStandIn.ndef(true, 16, true);
        // A tag of capacity 16 cannot hold the message, so it is refused as too big.
        assertEquals(app().getString(R.string.ndef_to_big), write(view, small));
        assertNull(small.written());
        TagStandIn blank = TagStandIn.formatable();
        // An unformatted tag receives the message and is reported as a normal success.
        assertEquals(app().getString(R.string.success_writing), write(view, blank));
        assertEquals(OPTIN_URI, blank.written().getRecords()[0].toUri().toString());
    }

    @Test
    public void withoutAnNfcAdapterNothingIsWritten() throws Exception {
        // The feature is switched off before the screen opens, so the click finds no adapter and
        // shows the toast.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        ActivityController<ViewWebOptinService> view = WebOptinServicesTest.openFirstService();
        view.get().findViewById(R.id.nfc_write_tag).performClick();
        assertEquals(app().getString(R.string.no_nfc_adapter), latestToast());
    }

    @Test
    public void aCodesWriteToolWritesItsCouponUrlNowOrOnTheNextTag() throws Exception {
        ActivityController<ListSandWCodes> codes = ScanAndWinTest.openCodes();
        ListView list = (ListView) codes.get().findViewById(R.id.campaign_list_view);

        row(list, 0).findViewById(R.id.nfc_write_tag).performClick();
        assertEquals(app().getString(R.string.get_close_to_tag), latestToast());
        TagStandIn tag = TagStandIn.ndef(true, 256, true);
        deliver(codes, tag);
        assertEquals(app().getString(R.string.success_writing), latestToast());
        NdefRecord record = tag.written().getRecords()[0];
        // Code URLs are written as absolute-URI records.
        assertEquals(NdefRecord.TNF_ABSOLUTE_URI, record.getTnf());
        assertEquals("http://demo.campaigns.example/core/mcoupon/renderCoupon.jsp?s_id=31&st_id=4&code=AB12",
                record.toUri().toString());

        TagStandIn next = TagStandIn.ndef(true, 256, true);
        deliver(codes, next);
        // The pending request was used up by the first tag, so a later tag is held but not
        // written.
        assertNull(next.written());
        // Clicking row 1's tool now writes straight to the held tag, using that row's own URL.
        row(list, 1).findViewById(R.id.nfc_write_tag).performClick();
        settle();
        assertEquals(app().getString(R.string.success_writing), latestToast());
        assertEquals("http://demo.campaigns.example/c/CD34", next.written().getRecords()[0].toUri().toString());
    }
}
