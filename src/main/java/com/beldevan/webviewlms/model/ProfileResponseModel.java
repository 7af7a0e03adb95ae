/*
 * Response carrying a profile and a message, no defaults.
 */
package com.beldevan.webviewlms.model;

public class ProfileResponseModel {

    public ProfileModel user;
    public String message;
}
