/*
 * Collects username, phone number, password and an optional referral code, validates them, and
 * then either hands them to OtpVerificationActivity or registers the account directly, depending
 * on Variables.settingsModel.require_otp_verification. The same flag sets the button label in
 * onCreate and is read again in onClick to pick the path. The direct path posts encrypted JSON,
 * decrypts the reply into a DefaultModel, saves the session through SharedPrefsManager and opens
 * MainActivity, showing its own ProgressDialog while the request runs.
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
import com.beldevan.webviewlms.databinding.ActivitySignUpBinding;
import com.beldevan.webviewlms.model.DefaultModel;
import com.beldevan.webviewlms.utils.SharedPrefsManager;
import com.beldevan.webviewlms.utils.Utils;
import com.beldevan.webviewlms.utils.Variables;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    private ActivitySignUpBinding binding;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySignUpBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Spinner for the direct sign-up request; the back key can cancel it but a touch outside
        // cannot.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please Wait..");
        dialog.setCancelable(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCanceledOnTouchOutside(false);

        binding.sendOtpBtn.setOnClickListener(this);
        binding.alreadyHaveAnAccountTxt.setOnClickListener(this);

        // Only the value 1 means OTP is required; any other value labels the button for direct
        // account creation.
        if (Variables.settingsModel.require_otp_verification == 1) {
            binding.sendOtpBtn.setText("Send OTP");
        } else {
            binding.sendOtpBtn.setText("Create Account");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == binding.sendOtpBtn) {
            if (validateData()) {
                // Normalizes the username inside the field itself, so both paths below read the
                // cleaned value; for example "John Doe" becomes "johndoe".
                binding.usernameET.setText(binding.usernameET.getText().toString().replace(" ", "").toLowerCase());
                if (Variables.settingsModel.require_otp_verification == 1) {
                    Intent intent = new Intent(this, OtpVerificationActivity.class);
                    // These keys match the extras OtpVerificationActivity reads; the number goes
                    // without a country code, and isForgotPass false makes that screen register
                    // the user rather than log in.
                    intent.putExtra("username", binding.usernameET.getText().toString().trim());
                    intent.putExtra("number", binding.phoneNumberET.getText().toString().trim());
                    intent.putExtra("password", binding.passwordET.getText().toString());
                    intent.putExtra("refer_code_used", binding.referCodeET.getText().toString());
                    intent.putExtra("isForgotPass", false);
                    startActivity(intent);
                } else {
                    signUpNewUser();
                }
            }
        } else if (view == binding.alreadyHaveAnAccountTxt) {
            // Switches to the login screen and finishes this one so back does not return here.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Reads the fields directly rather than from intent extras. The dialog is dismissed at the end
     * of onResponse on every path, including a reply without a data field, and also in onError.
     */
    private void signUpNewUser() {
        dialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", binding.usernameET.getText().toString());
            jsonObject.put("phone_number", binding.phoneNumberET.getText().toString());
            jsonObject.put("password", binding.passwordET.getText().toString());
            jsonObject.put("refer_code_used", binding.referCodeET.getText().toString());
            jsonObject.put("device_id", Utils.getDeviceId(this));
            jsonObject.put("token", Utils.getEncryptedDeviceId(this));
        } catch (JSONException e) {
            Log.d(Variables.TAG, "getData: " + e.getMessage());
        }
        AndroidNetworking.post(Variables.registerUser_api)
                .addHeaders(Utils.getRequestHeader(this, jsonObject.toString()))
                .addQueryParameter("data", Utils.encrypt(jsonObject.toString()))
                .setTag("registerUser")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.has("data")) {
                                String encryptedData = response.getString("data");
                                String decryptedData = Utils.decrypt(encryptedData);
                                Log.d(Variables.TAG, "onResponse SignUp");
                                DefaultModel data = Utils.getGsonData(decryptedData, DefaultModel.class);
                                // Success is a lowercase substring match on the message; the token
                                // is saved as Variables.AUTH plus data.token with data.user.token
                                // removed, the same way OtpVerificationActivity does it.
                                if (data.message.toLowerCase().contains("success")) {
                                    SharedPrefsManager.setLoginStatus(SignUpActivity.this, true);
                                    SharedPrefsManager.setReferCode(SignUpActivity.this, data.user.my_refer_code);
                                    SharedPrefsManager.setPhoneNumber(SignUpActivity.this, data.user.phone_number);
                                    SharedPrefsManager.setToken(SignUpActivity.this, Variables.AUTH + data.token.replace(data.user.token, ""));
                                    // Unlike the OTP path, the greeting uses the username returned
                                    // by the server.
                                    Utils.showDialog(SignUpActivity.this, "Sign Up Successful", "We Are Very Happy That You Have Joined Our App " + data.user.username, true, DialogType.SUCCESS, dialogInterface -> {
                                        startActivity(new Intent(SignUpActivity.this, MainActivity.class));
                                        finish();
                                    });
                                } else {
                                    Utils.showEmotionDialog(SignUpActivity.this, "Sign Up Failed", "Error Occurred : " + data.message, true, DialogType.ERROR, new OnDialogClickListener() {
                                        @Override
                                        public void onClick(AestheticDialog.Builder builder) {
                                            builder.dismiss();
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            // Only a JSONException from reading the reply lands here; it gets a
                            // generic failure dialog.
                            Utils.showEmotionDialog(SignUpActivity.this, "Login Failed", "Some Error Occurred", true, DialogType.ERROR, new OnDialogClickListener() {
                                @Override
                                public void onClick(AestheticDialog.Builder builder) {
                                    builder.dismiss();
                                }
                            });
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d(Variables.TAG, "onError: " + anError.getErrorBody());
                        Log.d(Variables.TAG, "onError: " + anError.getErrorDetail());
                        dialog.dismiss();
                        Toast.makeText(SignUpActivity.this, "Some Error Occurred While Creating Your Account : " + anError.getErrorDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Checks the fields in order and stops at the first failure, so only one error shows at a
     * time; the referral code is never checked. For example, password "ab cd12" fails on the space
     * before the length rule is reached.
     */
    private boolean validateData() {
        if (TextUtils.isEmpty(binding.usernameET.getText())) {
            binding.usernameET.setError("Please Enter Username");
            return false;
        }
        if (TextUtils.isEmpty(binding.phoneNumberET.getText())) {
            binding.phoneNumberET.setError("Please Enter Phone Number");
            return false;
        }
        // Counts the characters of the raw text, so exactly 10 characters are required whatever
        // they are.
        if (binding.phoneNumberET.getText().toString().length() != 10) {
            binding.phoneNumberET.setError("Phone Number Should Be Of 10 Digits");
            return false;
        }
        if (TextUtils.isEmpty(binding.passwordET.getText())) {
            binding.passwordET.setError("Please Enter Password");
            return false;
        }
        if (binding.passwordET.getText().toString().contains(" ")) {
            binding.passwordET.setError("Please Remove Whitespaces From Password");
            return false;
        }
        // Reached only for passwords with no spaces, so the six-character minimum counts non-space
        // characters.
        if (binding.passwordET.getText().toString().length() < 6) {
            binding.passwordET.setError("Password Should Be Of Atleast 6 Characters");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
