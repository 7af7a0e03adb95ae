/*
 * Decides where the app goes at launch. With no connection it only shows a toast and stays on this
 * screen. Otherwise it checks for a cloned install, warns on VPN or root, then calls the server:
 * loginUser when a login status is saved, otherwise getData. Both decrypt the response's "data"
 * field, store app settings and app data in the shared Variables fields, and call
 * handleAfterResponse. That method opens a notice URL from the launch intent if one is present, or
 * else starts MainActivity or LoginActivity by the stored login status, and then finishes this
 * screen.
 */
package com.beldevan.webviewlms.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.thecode.aestheticdialogs.AestheticDialog;
import com.thecode.aestheticdialogs.DialogType;
import com.thecode.aestheticdialogs.OnDialogClickListener;
import com.beldevan.webviewlms.databinding.ActivitySplashBinding;
import com.beldevan.webviewlms.model.DefaultModel;
import com.beldevan.webviewlms.utils.RootChecker;
import com.beldevan.webviewlms.utils.SharedPrefsManager;
import com.beldevan.webviewlms.utils.Utils;
import com.beldevan.webviewlms.utils.Variables;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    ActivitySplashBinding binding;
    /**
     * Largest number of dots the files-directory path may hold before checkAppCloning ends the
     * process.
     */
    private int APP_PACKAGE_DOT_COUNT = 3;
    /**
     * Looked for anywhere in the files-directory path; a match ends the process at once.
     */
    private String CLONING_APP_PACKAGE = "apps.clone.cloud.multiple.space.bit64";
    private char DOT = '.';

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Without a connection nothing else runs, so only the toast is shown and the splash screen
        // stays up.
        if (!Utils.isInternetConnected(this)) {
            Toast.makeText(this, "Turn On The Internet Please", Toast.LENGTH_SHORT).show();
        }else {
            // Runs before any request so that killProcess can end the process before a network
            // call starts.
            checkAppCloning();
            // The VPN and root checks only show a toast; startup continues either way.
            if (Utils.isVpnConnected()) {
                Toast.makeText(this, "VPN Detected", Toast.LENGTH_SHORT).show();
            }
            if (RootChecker.isDeviceRooted()) {
                Toast.makeText(this, "Running App On Rooted Device", Toast.LENGTH_SHORT).show();
            }
            // A stored login status re-authenticates with the saved phone number; otherwise only
            // settings are fetched.
            if (SharedPrefsManager.getLoginStatus(this)) {
                loginUser();
            } else {
                getData();
            }
        }

    }

    /**
     * Logs the saved user in again by phone number. On a "success" message for an account that is
     * not blocked, it refreshes the stored login status, refer code, phone number and token before
     * routing on.
     */
    private void loginUser() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone_number", SharedPrefsManager.getPhoneNumber(this));
            jsonObject.put("password", "");
            jsonObject.put("is_first", true);
        } catch (JSONException e) {
            Log.d(Variables.TAG, "getData: " + e.getMessage());
        }
        // The headers are built from the plain JSON, while the "data" query parameter carries its
        // encrypted form.
        AndroidNetworking.post(Variables.loginUser_api)
                .addHeaders(Utils.getRequestHeader(this, jsonObject.toString()))
                .addQueryParameter("data", Utils.encrypt(jsonObject.toString()))
                .setTag("loginUser_api")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("data")) {
                                String encryptedResponse = response.getString("data");
                                String decryptedResponse = Utils.decrypt(encryptedResponse);
                                Log.d(Variables.TAG, "onResponse: " + decryptedResponse);
                                DefaultModel data = Utils.getGsonData(decryptedResponse, DefaultModel.class);
                                // A message containing "success" in any letter case counts as a
                                // login; any other message sends the user to LoginActivity and
                                // closes this screen.
                                if (data.message.toLowerCase().contains("success")) {
                                    // Settings and app data are stored before the blocked check,
                                    // so they are set even for a blocked account.
                                    Variables.settingsModel = data.app_settings;
                                    Variables.appDataList = data.app_data;
                                    if (data.is_blocked) {
                                        // Dismissing this dialog calls onBackPressed, which
                                        // finishes the splash screen, so a blocked user never
                                        // reaches the next activity.
                                        Utils.showDialog(SplashActivity.this, "Account Blocked", "Your Account Has Been Blocked Due To Invalid Activity", false,
                                                DialogType.ERROR, new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialogInterface) {
                                                        dialogInterface.dismiss();
                                                        onBackPressed();
                                                    }
                                                });
                                    } else {
                                        SharedPrefsManager.setLoginStatus(SplashActivity.this, true);
                                        SharedPrefsManager.setReferCode(SplashActivity.this, data.user.my_refer_code);
                                        SharedPrefsManager.setPhoneNumber(SplashActivity.this, data.user.phone_number);
                                        // The stored token is Variables.AUTH followed by
                                        // data.token with every occurrence of data.user.token
                                        // removed; for example, token "abcXYZ" and user token
                                        // "XYZ" give AUTH + "abc".
                                        SharedPrefsManager.setToken(SplashActivity.this, Variables.AUTH+data.token.replace(data.user.token,""));
                                        handleAfterResponse();
                                    }
                                } else {
                                    Toast.makeText(SplashActivity.this, "Please Login Again", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                                    finish();
                                }
                            } else {
                                // A response without a "data" key shows a dismissible error dialog
                                // and leaves the user on the splash screen.
                                Utils.showEmotionDialog(SplashActivity.this, "Login Failed", "Some Error Occurred", true, DialogType.ERROR, new OnDialogClickListener() {
                                    @Override
                                    public void onClick(AestheticDialog.Builder builder) {
                                        builder.dismiss();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            Utils.showEmotionDialog(SplashActivity.this, "Login Failed", "Some Error Occurred", true, DialogType.ERROR, new OnDialogClickListener() {
                                @Override
                                public void onClick(AestheticDialog.Builder builder) {
                                    builder.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d(Variables.TAG, "onError: " + anError.getErrorBody());
                        Log.d(Variables.TAG, "onError: " + anError.getErrorDetail());
                        // Network or HTTP failures only log and toast; no navigation happens, so
                        // the splash screen stays.
                        Toast.makeText(SplashActivity.this, "Some Error Occurred While Creating Your Account : " + anError.getErrorDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Fetches app settings and app data. The request body is an empty JSON object unless a login
     * status is stored, in which case it carries the phone number and app version "1.0".
     */
    private void getData() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (SharedPrefsManager.getLoginStatus(this)) {
                jsonObject.put("phone_number", SharedPrefsManager.getPhoneNumber(this));
                jsonObject.put("app_version", "1.0");
            }
        } catch (JSONException e) {
            Log.d(Variables.TAG, "getData: " + e.getMessage());
        }
        AndroidNetworking.post(Variables.getSettings_api)
                .addHeaders(Utils.getRequestHeader(this, jsonObject.toString()))
                .addQueryParameter("data", Utils.encrypt(jsonObject.toString()))
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("data")) {
                                String encryptedResponse = response.getString("data");
                                String decryptedResponse = Utils.decrypt(encryptedResponse);
                                DefaultModel data = Utils.getGsonData(decryptedResponse, DefaultModel.class);
                                // Unlike loginUser, no message check is made: any decrypted
                                // payload is stored and navigation proceeds.
                                Variables.settingsModel = data.app_settings;
                                Variables.appDataList = data.app_data;
                                handleAfterResponse();
                            } else {
                                // A response without a "data" key only toasts and leaves the user
                                // on this screen.
                                Toast.makeText(SplashActivity.this, "Some Error Occurred", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Log.d(Variables.TAG, "onResponse-Error: " + e.getMessage());
                            Toast.makeText(SplashActivity.this, "Some Error Occurred", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d(Variables.TAG, "Error in API request: " + anError.getMessage());
                        Log.d(Variables.TAG, "Error in API request: " + anError.getErrorBody());
                        Log.d(Variables.TAG, "Error in API request: " + anError.getErrorDetail());
                        Log.d(Variables.TAG, "Error in API request: " + anError.getResponse());
                        Toast.makeText(SplashActivity.this, "Some Error Occurred : " + anError.getErrorDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Routes away from the splash screen and finishes it. A NOTICE_URL extra in the launching
     * intent is opened with ACTION_VIEW and takes priority over the normal route.
     */
    public void handleAfterResponse() {
        if (getIntent().hasExtra(Variables.NOTICE_URL)) {
            String url = getIntent().getStringExtra(Variables.NOTICE_URL);
            Intent redirectIntent = new Intent(Intent.ACTION_VIEW);
            redirectIntent.setData(Uri.parse(url));
            startActivity(redirectIntent);
            finish();
            // The return keeps the main or login screen from also being started.
            return;
        }
        // This reads the value loginUser may have just saved, so a successful re-login leads to
        // MainActivity.
        if (SharedPrefsManager.getLoginStatus(SplashActivity.this)) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
        }
        finish();
    }

    // Kills the app when it runs inside a cloning / dual-app container.
    private void checkAppCloning() {
        // For example, a path whose only dots are the two in a package such as
        // com.beldevan.webviewlms counts 2 and passes; a path with four or more dots ends the
        // process.
        String path = getFilesDir().getPath();
        if (path.contains(CLONING_APP_PACKAGE)) {
            killProcess();
        }else {
            int count = getDotCount(path);
            if (count > APP_PACKAGE_DOT_COUNT) {
                killProcess();
            }
        }
    }

    /**
     * Counts '.' characters but stops scanning once the count passes APP_PACKAGE_DOT_COUNT, so the
     * result is at most 4; the caller only needs to know whether it is above 3.
     */
    private int getDotCount(String path) {
        int count = 0;
        for (int i = 0; i < path.length(); i++) {
            if (count > APP_PACKAGE_DOT_COUNT) {
                break;
            }
            if (path.charAt(i) == DOT) {
                count++;
            }
        }
        return count;
    }

    private void killProcess() {
        // The activity is asked to finish, then the app's own process is ended at once.
        finish();
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onBackPressed() {
        // This runs on the back key and also from the blocked-account dialog's dismiss listener;
        // finish makes sure the splash screen closes in both cases.
        super.onBackPressed();
        finish();
    }

}
