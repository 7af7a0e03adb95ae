/*
 * One app data entry; created starts as an empty string.
 */
package com.beldevan.webviewlms.model;

public class AppDataModel {
    public int id;
    public String image;
    public String url;
    public String title;
    public String type;
    public String created = "";
}
