/*
 * The two credential fields a Settings dialog can edit.
 */
package gr.veltevan.mobileapps.tagwriter;

enum SettingField
{
    USERNAME, PASSWORD;
}
