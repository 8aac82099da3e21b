/*
 * Lists the two campaign kinds: web opt-in and scan-and-win.
 */
package gr.veltevan.mobileapps.tagwriter;

enum CampaignKind {
    WEB_OPTIN,
    SCAN_AND_WIN
}
