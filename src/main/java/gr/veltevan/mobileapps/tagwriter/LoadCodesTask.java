/*
 * Downloads a list of codes in the background and hands them to a ListSandWCodes activity. The
 * constructor shows a cancelable progress dialog. doInBackground passes its string params to
 * fetchCodes, which downloads through HttpDownloader and parses the response as a run of JSON
 * objects. onPostExecute dismisses the dialog, then either reports invalid credentials or advances
 * the page counter and shows the codes. detach and showProgressDialog let the activity be dropped
 * and bound again; a result that arrives while detached is still stored in result but not shown.
 */
package gr.veltevan.mobileapps.tagwriter;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import gr.veltevan.mobileapps.tagwriter.utils.HttpDownloader;
import gr.veltevan.mobileapps.tagwriter.utils.classes.ScanAndWinCode;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class LoadCodesTask extends AsyncTask {
    ListSandWCodes activity;
    /**
     * Holds the last successful outcome as {ArrayList of codes, Integer page count}; the list is
     * null after a failed fetch.
     */
    Object[] result;
    final ListSandWCodes owner;
    /**
     * Set only when the download throws SecurityException; onPostExecute treats it as invalid
     * credentials.
     */
    SecurityException error = null;
    ProgressDialog progressDialog = null;
    /**
     * When true, each non-empty result advances the activity's currentPage by one.
     */
    private boolean loadsPages;

    protected final Object doInBackground(Object... params) {
        // Expects three strings: the URI, then two values passed on to downloadString.
        // Arrays.copyOf throws ArrayStoreException if any param is not a String.
        return fetchCodes(Arrays.copyOf(params, params.length, String[].class));
    }

    protected final void onPostExecute(Object obj) {
        Object[] fetched = (Object[]) obj;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        // A credentials error takes precedence, and no codes are shown in that case.
        if (this.error != null) {
            if (this.activity != null) {
                this.activity.onInvalidCredentials();
            }
        } else {
            // fetched[0] is null after a failure, so the page only advances when a real, non-empty
            // list came back.
            if (this.activity != null && this.loadsPages && fetched[0] != null && ((ArrayList) fetched[0]).size() > 0) {
                this.activity.currentPage++;
            }
            this.result = fetched;
            if (this.activity != null) {
                ListSandWCodes.showFetchedCodes(this.activity, (ArrayList) fetched[0], (Integer) fetched[1]);
            }
        }
    }

    /**
     * The dialog is shown immediately, so the task must be created on the UI thread with a live
     * activity.
     */
    public LoadCodesTask(ListSandWCodes listSandWCodes, boolean loadsPages, ListSandWCodes activity) {
        this.owner = listSandWCodes;
        this.loadsPages = loadsPages;
        showProgressDialog(activity);
    }

    void showProgressDialog(ListSandWCodes listSandWCodes) {
        this.activity = listSandWCodes;
        // Prevents a second dialog when showProgressDialog is called again while one is still
        // showing, for example when an activity is attached again.
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            this.progressDialog = ProgressDialog.show(this.activity, "", this.owner.getString(R.string.loading_codes), true);
            this.progressDialog.setCancelable(true);
            this.progressDialog.setCanceledOnTouchOutside(false);
            // Cancelling the dialog, for example with the back key, reaches CancelLoadListener,
            // which cancels this task.
            this.progressDialog.setOnCancelListener(new CancelLoadListener(this));
        }
    }

    /**
     * Drops the activity and its dialog without stopping the task; onPostExecute then stores the
     * result but neither shows it nor updates a page.
     */
    void detach() {
        this.activity = null;
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    // The response is a sequence of JSON objects: codes, plus one object holding the page count.
    private Object[] fetchCodes(String... params) {
        try {
            ArrayList arrayList = new ArrayList();
            // An invalid params[0] throws URISyntaxException, which is caught below and leads to
            // the failure result.
            String downloadString = new HttpDownloader(this).downloadString(new URI(params[0]), params[1], params[2]);
            // A null or blank response is a success with an empty list and 0 pages, not a failure.
            if (downloadString != null) {
                if (downloadString.trim().length() != 0) {
                    JSONTokener jSONTokener = new JSONTokener(downloadString);
                    // Checked after the download, so a task cancelled during the network call does
                    // no parsing.
                    if (isCancelled()) {
                        return null;
                    }
                    int pages = 0;
                    while (jSONTokener.more() && !isCancelled()) {
                        // The cast assumes each top-level value is an object; an array or a plain
                        // value throws ClassCastException, which the general Exception handler
                        // catches.
                        JSONObject nextValue = (JSONObject) jSONTokener.nextValue();
                        // Any object holding "pages" sets the count and is not added as a code,
                        // and a later one overrides an earlier one. For example,
                        // {"id":1,...}{"id":2,...}{"pages":5} gives 2 codes and 5 pages.
                        if (nextValue.has("pages")) {
                            pages = nextValue.getInt("pages");
                        } else {
                            arrayList.add(new ScanAndWinCode(nextValue));
                        }
                    }
                    return new Object[]{arrayList, Integer.valueOf(pages)};
                }
            }
            return new Object[]{arrayList, Integer.valueOf(0)};
        } catch (SecurityException e) {
            // The error is recorded for onPostExecute, and the method falls through to the failure
            // result.
            this.error = e;
        } catch (JSONException e) {
            com.a.a.c.a("LoadCodes", "JSON Error", e);
        } catch (URISyntaxException e) {
            com.a.a.c.a("LoadCodes", "URI syntax Error", e);
        } catch (ClientProtocolException e) {
            com.a.a.c.a("LoadCodes", "ClientProtocol Error", e);
        } catch (IOException e) {
        } catch (Exception e) {
            com.a.a.c.a("LoadCodes", "General Error", e);
        }
        // Failure result: a null list, which onPostExecute uses to skip the page increment.
        return new Object[]{null, Integer.valueOf(0)};
    }

    /**
     * Only the dialog is dismissed; the activity is not told about the cancellation.
     */
    protected final void onCancelled() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }
}
