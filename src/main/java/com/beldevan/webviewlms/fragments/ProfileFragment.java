/*
 * Loads the user's profile from the server, lets them edit username, email and password and pick a
 * new picture, and saves the changes. onCreateView wires the picker and the update button, then
 * starts getUserProfile. Each request body is a JSON object keyed by the phone number stored in
 * SharedPrefsManager. It goes through Utils.getRequestHeader and is sent encrypted as the "data"
 * query parameter, and each reply's "data" field is decrypted into ProfileResponseModel. A picked
 * image is copied to cache and its path kept in profilePic; updateUserProfile then chooses a
 * multipart upload when that file exists, or a plain post otherwise. Both save paths end in
 * handleUpdateResponse, which on success refills the form through handleProfileData, the same
 * method used after the first fetch.
 */
package com.beldevan.webviewlms.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.dhaval2404.imagepicker.ImagePicker;
import com.thecode.aestheticdialogs.DialogType;
import com.beldevan.webviewlms.R;
import com.beldevan.webviewlms.databinding.FragmentProfileBinding;
import com.beldevan.webviewlms.model.ProfileModel;
import com.beldevan.webviewlms.model.ProfileResponseModel;
import com.beldevan.webviewlms.utils.SharedPrefsManager;
import com.beldevan.webviewlms.utils.Utils;
import com.beldevan.webviewlms.utils.Variables;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    private FragmentProfileBinding binding;
    /**
     * Empty until an image is picked; updateUserProfile treats an empty value as meaning no new
     * picture.
     */
    private String profilePic = "";
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; registering it later would throw.
     */
    private final ActivityResultLauncher<Intent> startForProfileImageResult =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        int resultCode = result.getResultCode();
                        Intent data = result.getData();

                        if (resultCode == Activity.RESULT_OK && data != null) {
                            Uri fileUri = data.getData();
                            // The picked content is copied to a cache file with a ".jpg" suffix.
                            // Its absolute path, not the content URI, is what updateUserProfile
                            // later checks and uploads.
                            File file = Utils.copyFileToCache(requireActivity(), fileUri, ".jpg");
                            profilePic = file.getAbsolutePath();
                            binding.profilePicImg.setImageURI(fileUri);
                        } else if (resultCode == ImagePicker.RESULT_ERROR) {
                            Toast.makeText(requireActivity(), ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other outcome lands here, such as a cancelled picker or
                            // RESULT_OK with no data.
                            Toast.makeText(requireActivity(), "Failed To Pick Image", Toast.LENGTH_SHORT).show();
                        }
                    });

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentProfileBinding.inflate(inflater, container, false);
        binding.profilePicImg.setOnClickListener(v -> {
            // The picked image is limited to 512 by 512. createIntent hands the intent to the
            // registered launcher, so the result arrives in the callback above.
            ImagePicker.with(this)
                    .maxResultSize(512, 512)
                    .createIntent(intent -> {
                        startForProfileImageResult.launch(intent);
                        return null;
                    });
        });
        // The profile is fetched each time the view is created, so a recreated view is refilled
        // from the server.
        getUserProfile();
        binding.updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every field passes validateData.
                if (validateData()) {
                    updateUserProfile();
                }
            }
        });
        return binding.getRoot();
    }

    private void getUserProfile() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone_number", SharedPrefsManager.getPhoneNumber(requireActivity()));
        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out with whatever the object
            // holds.
            Log.d(Variables.TAG, "getData: " + e.getMessage());
        }
        AndroidNetworking.post(Variables.getUserProfile_api)
                .addHeaders(Utils.getRequestHeader(requireActivity(), jsonObject.toString()))
                .addQueryParameter("data", Utils.encrypt(jsonObject.toString()))
                .setTag("getUserProfile")
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded()) return;
                        try {
                            if (response.has("data")) {
                                String encryptedResponse = response.getString("data");
                                String decryptedResponse = Utils.decrypt(encryptedResponse);
                                ProfileResponseModel profileData = Utils.getGsonData(decryptedResponse, ProfileResponseModel.class);
                                // A reply without a user object shows the failure toast, while a
                                // JSONException is only logged and shows nothing.
                                if (profileData.user != null) {
                                    handleProfileData(profileData.user);
                                } else {
                                    Toast.makeText(requireActivity(), "Failed To Fetch Profile", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(requireActivity(), "Failed To Fetch Profile", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Log.d(Variables.TAG, "onResponse: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (!isAdded()) return;
                        Log.d(Variables.TAG, "onError: " + anError.getErrorBody());
                        Toast.makeText(requireActivity(), "Failed To Fetch Profile", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void updateUserProfile() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone_number", SharedPrefsManager.getPhoneNumber(requireActivity()));
            jsonObject.put("username", binding.usernameET.getText().toString());
            jsonObject.put("email", binding.emailET.getText().toString());
            // The password is sent as typed. Because handleProfileData decodes the stored value
            // before showing it, the field normally holds the decoded text.
            jsonObject.put("password", binding.passwordET.getText().toString());
        } catch (JSONException e) {
            Log.d(Variables.TAG, "getData: " + e.getMessage());
        }
        // An empty path, or a path whose file no longer exists, falls back to the post without a
        // picture.
        if (!profilePic.isEmpty()) {
            File profile = new File(profilePic);
            if (profile.exists()) {
                Map<String, File> multiPartFileMap = new HashMap<>();
                // The picture is sent as the multipart part named "profile".
                multiPartFileMap.put("profile", profile);
                updateWithUserProfile(jsonObject, multiPartFileMap);
            } else {
                updateWithoutUserProfile(jsonObject);
            }
        } else {
            updateWithoutUserProfile(jsonObject);
        }
    }

    private void updateWithoutUserProfile(JSONObject jsonObject) {
        // The loading indicator shown here is dismissed on every reply path below.
        Utils.showLoading(requireActivity(), false);
        AndroidNetworking.post(Variables.saveProfile_api)
                .addHeaders(Utils.getRequestHeader(requireActivity(), jsonObject.toString()))
                .addQueryParameter("data", Utils.encrypt(jsonObject.toString()))
                .setTag("saveProfile")
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded()) return;
                        try {
                            if (response.has("data")) {
                                String encryptedResponse = response.getString("data");
                                String decryptedResponse = Utils.decrypt(encryptedResponse);
                                ProfileResponseModel responseModel = Utils.getGsonData(decryptedResponse, ProfileResponseModel.class);
                                // The indicator is dismissed before handleUpdateResponse, so any
                                // result dialog does not appear under it.
                                Utils.cancelLoading();
                                handleUpdateResponse(responseModel);
                            } else {
                                Toast.makeText(requireActivity(), "Some Error Occurred, Please Try Again Later", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.d(Variables.TAG, "onResponse: " + e.getMessage());
                            Toast.makeText(requireActivity(), "Some Error Occurred, Please Try Again Later", Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both the try and catch branches, covering the paths that did
                        // not dismiss the indicator earlier.
                        Utils.cancelLoading();
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (!isAdded()) return;
                        Log.d(Variables.TAG, "onError: " + anError.getErrorBody());
                        Log.d(Variables.TAG, "onError: " + anError.getErrorDetail());
                        Utils.cancelLoading();
                        // A network failure dismisses the indicator and shows an error dialog
                        // whose dismiss listener only closes it.
                        Utils.showDialog(requireActivity(), "User Profile", "Some Error Occurred, Please Try Again Later", true, DialogType.ERROR, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        });
                    }
                });
    }

    private void updateWithUserProfile(JSONObject jsonObject, Map<String, File> multiPartFileMap) {
        Utils.showLoading(requireActivity(), false);
        // Uses a multipart upload instead of a post. The headers and the encrypted "data"
        // parameter are still built only from the JSON, not from the file.
        AndroidNetworking.upload(Variables.saveProfile_api)
                .addHeaders(Utils.getRequestHeader(requireActivity(), jsonObject.toString()))
                .addMultipartFile(multiPartFileMap)
                .addQueryParameter("data", Utils.encrypt(jsonObject.toString()))
                .setTag("saveProfile")
                .setPriority(Priority.MEDIUM)
                .build()
                .setUploadProgressListener((bytesUploaded, totalBytes) -> {
                    // The product is taken as a long before dividing so large byte counts do not
                    // overflow; 256000 of 512000 bytes gives 50. The value is only logged.
                    final int progressPercent = (int) ((bytesUploaded * 100L) / totalBytes);
                    Log.d(Variables.TAG, "onProgress: " + progressPercent);
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!isAdded()) return;
                        try {
                            if (response.has("data")) {
                                String encryptedResponse = response.getString("data");
                                String decryptedResponse = Utils.decrypt(encryptedResponse);
                                ProfileResponseModel responseModel = Utils.getGsonData(decryptedResponse, ProfileResponseModel.class);
                                Utils.cancelLoading();
                                handleUpdateResponse(responseModel);
                            } else {
                                Toast.makeText(requireActivity(), "Some Error Occurred, Please Try Again Later", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.d(Variables.TAG, "onResponse: " + e.getMessage());
                            Toast.makeText(requireActivity(), "Some Error Occurred, Please Try Again Later", Toast.LENGTH_SHORT).show();
                        }
                        Utils.cancelLoading();
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (!isAdded()) return;
                        Log.d(Variables.TAG, "onError: " + anError.getErrorBody());
                        Log.d(Variables.TAG, "onError: " + anError.getErrorDetail());
                        Utils.cancelLoading();
                        Utils.showDialog(requireActivity(), "User Profile", "Some Error Occurred, Please Try Again Later", true, DialogType.ERROR, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        });
                    }
                });
    }

    private void handleUpdateResponse(ProfileResponseModel response) {
        // Only a non-empty message without "success" in any case counts as an error. "Email
        // already exists" opens the dialog, while "Updated Successfully", an empty message or a
        // null message all count as success.
        if (response.message != null && !response.message.isEmpty()
                && !response.message.toLowerCase().contains("success")) {
            Utils.showDialog(requireActivity(), "User Profile", response.message, true, DialogType.ERROR, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialogInterface.dismiss();
                }
            });
        } else {
            Toast.makeText(requireActivity(), "Profile Updated!", Toast.LENGTH_SHORT).show();
            // On success, the form is refilled from the user object the server returned, not from
            // what was typed.
            handleProfileData(response.user);
        }
    }

    private void handleProfileData(ProfileModel profileData) {
        // The phone number is shown in numberET but is never read back; requests always take it
        // from SharedPrefsManager.
        binding.usernameET.setText(profileData.username);
        binding.emailET.setText(profileData.email);
        binding.numberET.setText(profileData.phone_number);
        String decodedPassword;
        // The password arrives Base64-encoded twice; fall back to the raw value if decoding fails
        try {
            decodedPassword = new String(Base64.decode(Base64.decode(profileData.password, Base64.DEFAULT), Base64.DEFAULT));
        } catch (Exception e) {
            decodedPassword = profileData.password;
        }
        binding.passwordET.setText(decodedPassword);
        // Glide shows the man_profile placeholder while loading and first shows a thumbnail at 8
        // percent size. RGB_565 uses 2 bytes per pixel instead of 4, and RESOURCE caches only the
        // decoded result on disk.
        Glide.with(requireActivity()).load(profileData.profile_pic)
                .apply(new RequestOptions()
                        .centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.man_profile)
                        .format(DecodeFormat.PREFER_RGB_565))
                .thumbnail(0.08f)
                .into(binding.profilePicImg);
    }

    private boolean validateData() {
        // Checks stop at the first failing field, so only one error shows at a time.
        if (TextUtils.isEmpty(binding.usernameET.getText())) {
            binding.usernameET.setError("* Required");
            return false;
        } else if (TextUtils.isEmpty(binding.emailET.getText())) {
            binding.emailET.setError("* Required");
            return false;
        } else if (TextUtils.isEmpty(binding.passwordET.getText())) {
            binding.passwordET.setError("* Required");
            return false;
        } else if (binding.passwordET.getText().toString().length() < 6) {
            binding.passwordET.setError("Password Should Be At Least 6 Characters");
            return false;
        }
        return true;
    }
}
