/*
 * Response holder; the list and settings start non-null, token starts null.
 */
package com.beldevan.webviewlms.model;

import java.util.ArrayList;

public class DefaultModel {
    public ProfileModel user;
    public String message;
    public boolean is_blocked = false;
    public ArrayList<AppDataModel> app_data = new ArrayList<>();
    public int points = 0;
    public String token = null;
    public SettingsModel app_settings = new SettingsModel();
}
