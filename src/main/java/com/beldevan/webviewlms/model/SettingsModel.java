/*
 * App settings whose strings start empty and whose int starts at zero.
 */
package com.beldevan.webviewlms.model;

public class SettingsModel {

    public String privacy_policy = "";
    public String contact_email = "";
    public String more_apps_url = "";
    public String website_url = "";
    public int require_otp_verification = 0;
    public String share_message = "Just Spin And Win Money, Download Now";
}
