/*
 * Robolectric tests of saving QR images from the web opt-in list, the service view and a code row,
 * plus the preview tool of code rows and one check on InMemoryResponseCache. saveQr answers the
 * width dialog and returns the toast. savedWidth checks that the toast names the expected file
 * under external storage, then decodes the file to read the actual image width.
 */
package gr.veltevan.mobileapps.tagwriter;

import static gr.veltevan.mobileapps.tagwriter.TestSupport.app;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.latestToast;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.row;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.settle;
import static gr.veltevan.mobileapps.tagwriter.TestSupport.storeSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import gr.veltevan.mobileapps.tagwriter.cache.InMemoryResponseCache;

import java.io.File;
import java.net.CacheRequest;
import java.net.URI;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Before
    public void mountedStorage() throws Exception {
        TestSupport.useCampaignServer();
        storeSettings("demo", "secret", true);
        // Storage starts mounted; one test removes it to reach the unavailable toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Taps the QR tool, answers the width dialog (150 filled in) with the given text, and waits. */
    private static String saveQr(View tool, String width) throws Exception {
        tool.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText field = (EditText) dialog.findViewById(R.id.new_setting);
        // The dialog opens with 150 already in the field, so passing null keeps that width.
        assertEquals("150", field.getText().toString());
        if (width != null) {
            field.setText(width);
        }
        // Pressing the positive button runs the dialog's click listener, which parses the width
        // and starts the save.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return latestToast();
    }

    /** Checks the toast names the saved file and returns the width of the image in it. */
    private static int savedWidth(String toast, String name) {
        // Saved images go under an NFC Images folder on external storage, and each name ends in
        // the width actually used.
        File file = new File(Environment.getExternalStorageDirectory(), "NFC Images/" + name);
        assertEquals(app().getString(R.string.qr_code_saved, file.getAbsolutePath()), toast);
        // Decoding the file confirms that the image itself has that width, not only its name.
        return BitmapFactory.decodeFile(file.getAbsolutePath()).getWidth();
    }

    private static View firstServiceQrImage(ListWebOptinServices services) {
        return row((ListView) services.findViewById(R.id.services_list_view), 0).findViewById(R.id.qr_code_img);
    }

    @Test
    public void aWebOptinRowSavesItsQrImageOfTheAskedWidth() throws Exception {
        ListWebOptinServices services = WebOptinServicesTest.openServices(0);
        // The file name joins the service id and the width.
        assertEquals(150, savedWidth(saveQr(firstServiceQrImage(services), null), "7_150px.png"));
    }

    @Test
    public void theViewAndACodesToolSaveTheirQrImages() throws Exception {
        ViewWebOptinService view = WebOptinServicesTest.openFirstService().get();
        assertEquals(200, savedWidth(saveQr(view.findViewById(R.id.serviceview_save_qrcode), "200"), "7_200px.png"));

        ListSandWCodes codes = ScanAndWinTest.openCodes().get();
        View code = row((ListView) codes.findViewById(R.id.campaign_list_view), 0);
        // Code images go in a scanAndWin subfolder, named by service id, code and width.
        assertEquals(150, savedWidth(saveQr(code.findViewById(R.id.serviceview_save_qrcode), null),
                "scanAndWin/31_AB12_150px.png"));
    }

    @Test
    public void widthsAreBoundedAndFailuresShowTheirToasts() throws Exception {
        ListWebOptinServices services = WebOptinServicesTest.openServices(0);
        // 2500 is capped, so the image is saved 1800 pixels wide; below, "wide" does not parse and
        // falls back to 150.
        assertEquals(1800, savedWidth(saveQr(firstServiceQrImage(services), "2500"), "7_1800px.png"));
        assertEquals(150, savedWidth(saveQr(firstServiceQrImage(services), "wide"), "7_150px.png"));
        // The server draws no QR code of a negative width.
        assertEquals(app().getString(R.string.qr_code_not_saved_cannot_download),
                saveQr(firstServiceQrImage(services), "-1"));
        // With storage removed, the save ends with the unavailable toast instead of a file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(app().getString(R.string.qr_code_not_saved_sdcard_unavailable),
                saveQr(firstServiceQrImage(services), null));
    }

    @Test
    public void anImageDownloadCutShortLeavesNothingCached() throws Exception {
        InMemoryResponseCache cache = new InMemoryResponseCache();
        URI uri = new URI("http://demo.campaigns.example/core/QRCode?s_id=7&pxw=150");
        // The connection never reaches the network: connect does nothing and it reports no
        // headers, so only the cache's own handling is tested.
        URLConnection connection = new URLConnection(uri.toURL()) {
            @Override
            public void connect() {
            }

            @Override
            public Map<String, List<String>> getHeaderFields() {
                return Collections.emptyMap();
            }
        };
        // Three bytes are written to the request body before the abort, and get must then find
        // nothing for the URI, so a cut-short download is never served from the cache.
        CacheRequest request = cache.put(uri, connection);
        request.getBody().write(new byte[] {1, 2, 3});
        request.abort();
        assertNull(cache.get(uri, "GET", Collections.emptyMap()));
    }

    @Test
    public void aCodesPreviewToolOpensItsCouponUrl() throws Exception {
        ListSandWCodes codes = ScanAndWinTest.openCodes().get();
        ListView list = (ListView) codes.findViewById(R.id.campaign_list_view);
        // Each row's preview tool opens its own URL through ACTION_VIEW, and the two rows have
        // URLs of different shapes.
        assertEquals("http://demo.campaigns.example/core/mcoupon/renderCoupon.jsp?s_id=31&st_id=4&code=AB12",
                previewed(codes, row(list, 0)));
        assertEquals("http://demo.campaigns.example/c/CD34", previewed(codes, row(list, 1)));
    }

    /**
     * Taps the preview tool on a row, checks that the recorded intent is a view intent, and
     * returns its data.
     */
    private static String previewed(ListSandWCodes codes, View code) {
        code.findViewById(R.id.serviceview_preview_url).performClick();
        Intent opened = shadowOf(codes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }
}
