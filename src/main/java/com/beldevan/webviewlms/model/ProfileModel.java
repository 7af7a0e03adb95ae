/*
 * User profile; Serializable so it can travel in Intents and Bundles.
 */
package com.beldevan.webviewlms.model;

import java.io.Serializable;

public class ProfileModel implements Serializable {
    public String username;
    public String email;
    public String phone_number;
    public String password;
    public String profile_pic;
    public String my_refer_code;
    public String token = "";
}
