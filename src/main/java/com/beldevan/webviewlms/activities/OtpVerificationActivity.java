/*
 * Verifies the phone number passed in from the previous screen with a Firebase SMS code, then
 * either registers the user or logs them in against the app's own API. onCreate reads the intent
 * extras and calls sendOTP. Its otpCallback stores the verification id and resend token that the
 * verify button and resendOtp depend on. A typed or auto-retrieved code becomes a credential for
 * signInWithPhoneAuthCredential, whose success branches on isForgotPass into loginUser or
 * signUpNewUser. Both requests send encrypted JSON, decrypt the reply into a DefaultModel, save
 * the session through SharedPrefsManager and open MainActivity.
 */
package com.beldevan.webviewlms.activities;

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
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.otpview.OTPListener;
import com.thecode.aestheticdialogs.AestheticDialog;
import com.thecode.aestheticdialogs.DialogType;
import com.thecode.aestheticdialogs.OnDialogClickListener;
import com.beldevan.webviewlms.databinding.ActivityOtpVerificationBinding;
import com.beldevan.webviewlms.model.DefaultModel;
import com.beldevan.webviewlms.utils.SharedPrefsManager;
import com.beldevan.webviewlms.utils.Utils;
import com.beldevan.webviewlms.utils.Variables;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpVerificationActivity extends AppCompatActivity {
    private ActivityOtpVerificationBinding binding;
    /**
     * Filled from the intent extras in onCreate, except verificationCode, which holds the code
     * reported complete by the OTP view and stays null until one is entered in full.
     */
    private String username, number, password, verificationCode, referCodeUsed;
    private boolean isForgotPass;
    /**
     * Starts empty rather than null so the TextUtils.isEmpty check on the verify button rejects
     * taps made before onCodeSent has stored a real id.
     */
    private String verificationID = "";
    /**
     * Set only in onCodeSent; resendOtp refuses to run while it is still null.
     */
    private PhoneAuthProvider.ForceResendingToken resendToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOtpVerificationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        username = getIntent().getStringExtra("username");
        number = getIntent().getStringExtra("number");
        password = getIntent().getStringExtra("password");
        referCodeUsed = getIntent().getStringExtra("refer_code_used");
        // True routes a successful phone sign-in to loginUser; the default false routes it to
        // signUpNewUser.
        isForgotPass = getIntent().getBooleanExtra("isForgotPass", false);

        // These three extras feed the sign-up request, so the activity is asked to finish when any
        // of them is null; refer_code_used is allowed to be absent.
        if (username == null || number == null || password == null) {
            Toast.makeText(this, "Details Missing, Please Try Again!", Toast.LENGTH_SHORT).show();
            finish();
        }

        // The number extra is kept without a country code; +91 is prepended here for display and
        // again in sendOTP and resendOtp for Firebase.
        binding.otpHeadTxt.setText("Sending OTP To Phone Number\n+91 " + number);
        binding.otpET.requestFocusOTP();

        binding.otpET.setOtpListener(new OTPListener() {
            @Override
            public void onInteractionListener() {

            }

            @Override
            public void onOTPComplete(String otp) {
                // Recorded only when the view reports the code complete, so until then
                // verificationCode stays null and the verify button shows the error toast.
                verificationCode = otp;
            }
        });

        binding.verifyOtpBtn.setOnClickListener(view -> {
            // Both the id from onCodeSent and a complete code must exist; either one missing gives
            // the same toast without contacting Firebase.
            if (TextUtils.isEmpty(verificationID) || TextUtils.isEmpty(verificationCode)) {
                Toast.makeText(this, "Incorrect OTP!", Toast.LENGTH_SHORT).show();
                return;
            }
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationID, verificationCode);
            signInWithPhoneAuthCredential(credential);
        });

        binding.resendOtpTxt.setOnClickListener(view -> resendOtp());

        binding.backBtn.setOnClickListener(view -> onBackPressed());

        sendOTP();
    }

    // Send the OTP
    private void sendOTP() {
        // The loading overlay stays up until otpCallback cancels it in one of its three handlers,
        // and the resend link stays hidden until onCodeSent shows it.
        Utils.showLoading(this, false, false);
        binding.resendOtpTxt.setVisibility(View.GONE);
        String fullNumber = "+91" + number;
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                .setPhoneNumber(fullNumber)       // Phone number to verify
                .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                .setActivity(this)                 // Activity (for callback binding)
                .setCallbacks(otpCallback)          // OnVerificationStateChangedCallbacks
                .build();
        // Starts verification asynchronously; the outcome arrives later through otpCallback as
        // onCodeSent, onVerificationCompleted or onVerificationFailed. The 60-second timeout
        // bounds how long Firebase waits for automatic code retrieval.
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    // Verify the Sent OTP
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        Utils.showLoading(this, false, false);
        // Signs the credential into FirebaseAuth; the app's own account request is made only after
        // this succeeds. The overlay is cancelled as soon as the task completes, whatever the
        // outcome.
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(task -> {
                    Utils.cancelLoading();
                    if (task.isSuccessful()) {
                        Log.d(Variables.TAG, "signInWithCredential:success");
                        if (isForgotPass) {
                            loginUser();
                        } else {
                            signUpNewUser();
                        }
                    } else {
                        Log.w(Variables.TAG, "signInWithCredential:failure", task.getException());
                        // Only an invalid credential, such as a wrong code, gets a toast; other
                        // failures are only logged and the screen stays as it is.
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            Toast.makeText(this, "Incorrect OTP!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // Callbacks for the state of the phone number verification
    private final PhoneAuthProvider.OnVerificationStateChangedCallbacks otpCallback = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationCompleted(PhoneAuthCredential credential) {
            Log.d(Variables.TAG, "onVerificationCompleted:" + credential);
            Utils.cancelLoading();
            // Firebase can finish verification without any typing, either by instant validation,
            // where getSmsCode is null, or by reading the SMS; the OTP view is filled only in the
            // second case.
            if (credential.getSmsCode() != null) {
                binding.otpET.setOTP(credential.getSmsCode());
            }
            // Signs in directly, bypassing the verify button and its checks on verificationID and
            // verificationCode.
            signInWithPhoneAuthCredential(credential);
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Log.d(Variables.TAG, "onVerificationFailed", e);
            Utils.cancelLoading();
            // An invalid-credentials error at this stage means Firebase rejected the phone number
            // itself, so the screen closes; throttling and other failures only show a toast and
            // keep it open.
            if (e instanceof FirebaseAuthInvalidCredentialsException) {
                Toast.makeText(OtpVerificationActivity.this, "Invalid Phone Number", Toast.LENGTH_SHORT).show();
                finish();
            } else if (e instanceof FirebaseTooManyRequestsException) {
                Toast.makeText(OtpVerificationActivity.this, "Too Many OTP Requests, Try Again Later", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(OtpVerificationActivity.this, "OTP Verification Failed, Try Again Later", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            Log.d(Variables.TAG, "onCodeSent:" + verificationId);
            Utils.cancelLoading();
            // Stores what the verify button and resendOtp depend on; a later resend replaces both
            // with fresh values.
            verificationID = verificationId;
            resendToken = token;
            binding.resendOtpTxt.setVisibility(View.VISIBLE);
            binding.otpHeadTxt.setText("OTP Has Been Successfully Sent To\n+91 " + number);
            Toast.makeText(OtpVerificationActivity.this, "OTP Sent Successfully!", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Asks the app API for the account of the verified number, sending only phone_number. The JSON
     * travels encrypted as the data query parameter, while getRequestHeader receives the plain
     * JSON text. The reply's data field is decrypted and parsed into a DefaultModel whose message
     * decides the outcome.
     */
    private void loginUser() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone_number", number);
        } catch (JSONException e) {
            Log.d(Variables.TAG, "getData: " + e.getMessage());
        }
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
                                String encryptedData = response.getString("data");
                                String decryptedData = Utils.decrypt(encryptedData);

                                DefaultModel data = Utils.getGsonData(decryptedData, DefaultModel.class);
                                // Success is a case-insensitive substring test, so a message such
                                // as "Login Successful" lowercases to one containing "success".
                                if (data.message.toLowerCase().contains("success")) {
                                    // A blocked account gets an error dialog that goes back to the
                                    // previous screen, and nothing is written to
                                    // SharedPrefsManager.
                                    if (data.is_blocked) {
                                        Utils.showDialog(OtpVerificationActivity.this, "Account Blocked", "Your Account Has Been Blocked Due To Invalid Activity", false, DialogType.ERROR, dialogInterface -> {
                                            dialogInterface.dismiss();
                                            onBackPressed();
                                        });
                                        return;
                                    } else {
                                        SharedPrefsManager.setLoginStatus(OtpVerificationActivity.this, true);
                                        SharedPrefsManager.setReferCode(OtpVerificationActivity.this, data.user.my_refer_code);
                                        SharedPrefsManager.setPhoneNumber(OtpVerificationActivity.this, data.user.phone_number);
                                        // The stored token is Variables.AUTH followed by
                                        // data.token with every occurrence of data.user.token
                                        // removed; for example data.token "abcXYZ" with user token
                                        // "XYZ" stores AUTH plus "abc".
                                        SharedPrefsManager.setToken(OtpVerificationActivity.this, Variables.AUTH + data.token.replace(data.user.token, ""));
                                        Utils.showDialog(OtpVerificationActivity.this, "Login Successful", "Welcome Back " + data.user.username, true, DialogType.SUCCESS, dialogInterface -> {
                                            // MainActivity opens only when this dialog's callback
                                            // fires, and finishing here keeps back from returning
                                            // to the OTP screen.
                                            startActivity(new Intent(OtpVerificationActivity.this, MainActivity.class));
                                            finish();
                                        });
                                    }
                                } else {
                                    Utils.showEmotionDialog(OtpVerificationActivity.this, "Login Failed", "Error Occurred : " + data.message, true, DialogType.ERROR, new OnDialogClickListener() {
                                        @Override
                                        public void onClick(AestheticDialog.Builder builder) {
                                            builder.dismiss();
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            Utils.showEmotionDialog(OtpVerificationActivity.this, "Login Failed", "Some Error Occurred", true, DialogType.ERROR, new OnDialogClickListener() {
                                @Override
                                public void onClick(AestheticDialog.Builder builder) {
                                    builder.dismiss();
                                }
                            });
                        }
                        // Reached on every path of onResponse except the blocked-account branch,
                        // which returns early.
                        Utils.dialog.dismiss();
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.d(Variables.TAG, "onError: " + anError.getErrorBody());
                        Log.d(Variables.TAG, "onError: " + anError.getErrorDetail());
                        Toast.makeText(OtpVerificationActivity.this, "Some Error Occurred While Creating Your Account : " + anError.getErrorDetail(), Toast.LENGTH_SHORT).show();
                        Utils.dialog.dismiss();
                    }
                });
    }

    private void resendOtp() {
        // A resend needs the token from an earlier onCodeSent; without one the link is hidden so
        // it cannot be tapped again.
        if (resendToken == null) {
            Toast.makeText(this, "Cannot Resend OTP", Toast.LENGTH_SHORT).show();
            binding.resendOtpTxt.setVisibility(View.GONE);
            return;
        }

        Utils.showLoading(this, false, false);
        String fullNumber = "+91" + number;
        // Same options as sendOTP plus the resend token, which makes Firebase send a new SMS for
        // the same number; onCodeSent then replaces verificationID and resendToken.
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(FirebaseAuth.getInstance())
                .setPhoneNumber(fullNumber)       // Phone number to verify
                .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                .setActivity(this)                 // Activity (for callback binding)
                .setCallbacks(otpCallback)          // OnVerificationStateChangedCallbacks
                .setForceResendingToken(resendToken)  // ForceResendingToken from callbacks'
                .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Registers the user with the details carried in the intent, plus the device id and, under the
     * token key, its encrypted form. A null refer_code_used extra makes JSONObject.put drop that
     * key. On success the session is saved exactly as in loginUser, and the dialog greets the user
     * by the username from the intent rather than the server's.
     */
    private void signUpNewUser() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("phone_number", number);
            jsonObject.put("password", password);
            jsonObject.put("refer_code_used", referCodeUsed);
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
                                // Same lowercase success test as loginUser, but with no is_blocked
                                // check.
                                if (data.message.toLowerCase().contains("success")) {
                                    SharedPrefsManager.setLoginStatus(OtpVerificationActivity.this, true);
                                    SharedPrefsManager.setReferCode(OtpVerificationActivity.this, data.user.my_refer_code);
                                    SharedPrefsManager.setPhoneNumber(OtpVerificationActivity.this, data.user.phone_number);
                                    SharedPrefsManager.setToken(OtpVerificationActivity.this, Variables.AUTH + data.token.replace(data.user.token, ""));
                                    Utils.showDialog(OtpVerificationActivity.this, "Sign Up Successful", "We Are Very Happy That You Have Joined Our App " + username, true, DialogType.SUCCESS, dialogInterface -> {
                                        startActivity(new Intent(OtpVerificationActivity.this, MainActivity.class));
                                        finish();
                                    });
                                } else {
                                    Utils.showEmotionDialog(OtpVerificationActivity.this, "Sign Up Failed", "Error Occurred : " + data.message, true, DialogType.ERROR, new OnDialogClickListener() {
                                        @Override
                                        public void onClick(AestheticDialog.Builder builder) {
                                            builder.dismiss();
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            // A JSONException while reading the reply shows a generic failure
                            // dialog; a reply without a data field shows nothing at all.
                            Utils.showEmotionDialog(OtpVerificationActivity.this, "Login Failed", "Some Error Occurred", true, DialogType.ERROR, new OnDialogClickListener() {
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
                        Toast.makeText(OtpVerificationActivity.this, "Some Error Occurred While Creating Your Account : " + anError.getErrorDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
