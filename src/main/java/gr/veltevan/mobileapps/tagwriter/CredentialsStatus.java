/*
 * Three constants naming credential states: NO_CREDENTIALS, INVALID_CREDENTIALS and NONE.
 */
package gr.veltevan.mobileapps.tagwriter;

public enum CredentialsStatus {
    NO_CREDENTIALS, INVALID_CREDENTIALS, NONE;
}
