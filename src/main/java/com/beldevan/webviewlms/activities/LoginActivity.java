/*
 * Shows a phone-and-password sign-in screen, checks that both fields are filled, then posts the
 * credentials and handles the reply. The credentials go as one JSON string, passed through
 * Utils.encrypt into a data query parameter, with headers built by Utils.getRequestHeader from the
 * same string. A reply's data field goes through Utils.decrypt and Utils.getGsonData into a
 * DefaultModel. On a success message the settings and app data go into Variables, and an unblocked
 * user's login state, refer code, phone number and token are saved before MainActivity opens. A
 * progress dialog covers the request and is dismissed in each response callback.
 */
package com.beldevan.webviewlms.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.thecode.aestheticdialogs.AestheticDialog;
import com.thecode.aestheticdialogs.DialogType;
import com.thecode.aestheticdialogs.OnDialogClickListener;
import com.beldevan.webviewlms.databinding.ActivityLoginBinding;
import com.beldevan.webviewlms.model.DefaultModel;
import com.beldevan.webviewlms.utils.SharedPrefsManager;
import com.beldevan.webviewlms.utils.Utils;
import com.beldevan.webviewlms.utils.Variables;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private ActivityLoginBinding binding;

    /**
     * Built once in onCreate and reused for every attempt; loginUser shows it and both listener
     * callbacks dismiss it.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        dialog = new ProgressDialog(this);
        dialog.setMessage("Please Wait..");
        // Back can close the spinner while the request keeps running, but a touch outside it
        // cannot.
        dialog.setCancelable(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);

        binding.signInBtn.setOnClickListener(this);
        binding.createNewAccountTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == binding.signInBtn) {
            // A request is only sent once validateData passes; otherwise the first empty field
            // shows its error and nothing is posted.
            if (validateData()) {
                loginUser();
            }
        } else if (view == binding.createNewAccountTxt) {
            startActivity(new Intent(this, SignUpActivity.class));
            // Finishing drops the sign-in screen, so leaving the sign-up screen does not return
            // here.
            finish();
        }
    }

    private void loginUser() {
        dialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // The phone number is trimmed before sending, while the password is sent exactly as
            // typed, spaces included.
            jsonObject.put("phone_number", binding.phoneNumberET.getText().toString().trim());
            jsonObject.put("password", binding.passwordET.getText().toString());
        } catch (JSONException e) {
            // A failure here is only logged; the request below still goes out with whatever keys
            // were added.
            Log.d(Variables.TAG, "getData: " + e.getMessage());
        }
        // The same JSON string feeds both the headers and, through Utils.encrypt, the data query
        // parameter.
        AndroidNetworking.post(Variables.loginUser_api)
                .addHeaders(Utils.getRequestHeader(this, jsonObject.toString()))
                .addQueryParameter("data", Utils.encrypt(jsonObject.toString()))
                .setTag("loginUser_api")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed first so the spinner closes on every path, including a reply
                        // with no data key, which then shows nothing further.
                        dialog.dismiss();
                        try {
                            if (response.has("data")) {
                                String decryptedData = Utils.decrypt(response.getString("data"));
                                DefaultModel data = Utils.getGsonData(decryptedData, DefaultModel.class);
                                // The message is lowercased and searched, so for example "Login
                                // Successful" takes this branch and text without success shows the
                                // failure dialog.
                                if (data.message.toLowerCase().contains("success")) {
                                    // These are stored before the block check, so they are set
                                    // even when the account turns out to be blocked.
                                    Variables.settingsModel = data.app_settings;
                                    Variables.appDataList = data.app_data;
                                    if (data.is_blocked) {
                                        // A blocked account gets an error dialog and stays on this
                                        // screen; no login preferences are written.
                                        Utils.showDialog(LoginActivity.this, "Account Blocked", "Your Account Has Been Blocked Due To Invalid Activity", false,
                                                DialogType.ERROR, dialogInterface -> dialogInterface.dismiss());
                                    } else {
                                        SharedPrefsManager.setLoginStatus(LoginActivity.this, true);
                                        SharedPrefsManager.setReferCode(LoginActivity.this, data.user.my_refer_code);
                                        SharedPrefsManager.setPhoneNumber(LoginActivity.this, data.user.phone_number);
                                        // Every occurrence of the user's token is removed from the
                                        // reply token and Variables.AUTH is put in front; for
                                        // example reply token abc123 with user token 123 is saved
                                        // as AUTH followed by abc.
                                        SharedPrefsManager.setToken(LoginActivity.this, Variables.AUTH + data.token.replace(data.user.token, ""));
                                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                        // Finishing keeps the sign-in screen off the back stack
                                        // once MainActivity is open.
                                        finish();
                                    }
                                } else {
                                    Utils.showEmotionDialog(LoginActivity.this, "Login Failed", "Error Occurred : " + data.message, true, DialogType.ERROR, new OnDialogClickListener() {
                                        @Override
                                        public void onClick(AestheticDialog.Builder builder) {
                                            builder.dismiss();
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            // Any JSONException while reading the reply ends here and shows a
                            // generic message instead of the server's.
                            Utils.showEmotionDialog(LoginActivity.this, "Login Failed", "Some Error Occurred", true, DialogType.ERROR, new OnDialogClickListener() {
                                @Override
                                public void onClick(AestheticDialog.Builder builder) {
                                    builder.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Both the error body and the detail are logged, but only the detail
                        // reaches the user in the toast.
                        Log.d(Variables.TAG, "onError: " + anError.getErrorBody());
                        Log.d(Variables.TAG, "onError: " + anError.getErrorDetail());
                        dialog.dismiss();
                        Toast.makeText(LoginActivity.this, "Some Error Occurred While Logging In : " + anError.getErrorDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private boolean validateData() {
        // Fields are checked in order and the method returns at the first empty one, so at most
        // one error shows at a time; nothing is trimmed here.
        if (TextUtils.isEmpty(binding.phoneNumberET.getText())) {
            binding.phoneNumberET.setError("Please Enter Phone Number");
            return false;
        }
        if (TextUtils.isEmpty(binding.passwordET.getText())) {
            binding.passwordET.setError("Please Enter Password");
            return false;
        }
        return true;
    }
}
