/*
 * Static helpers shared across the app: they build and close dialogs on an Activity, copy content
 * URIs into the external cache, check network and VPN state, derive device ids, wrap strings in
 * Base64, sign API requests, and format numbers and screen units. The loading dialog is the one
 * piece of shared state. showLoading stores it in a static field and cancelLoading closes and
 * clears it, so only one loading dialog is tracked at a time. Request headers join the HMAC helper
 * with the Bearer prefix from Variables and the stored token. The Base64 helpers come in matched
 * pairs: encrypt with decrypt, and encryptCode with decryption.
 */
package com.beldevan.webviewlms.utils;

import static android.provider.Settings.Secure.ANDROID_ID;
import static com.beldevan.webviewlms.utils.GetConstants.getSecretToken;
import static com.beldevan.webviewlms.utils.Variables.AUTH;
import static com.beldevan.webviewlms.utils.Variables.TAG;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.thecode.aestheticdialogs.AestheticDialog;
import com.thecode.aestheticdialogs.DialogAnimation;
import com.thecode.aestheticdialogs.DialogStyle;
import com.thecode.aestheticdialogs.DialogType;
import com.thecode.aestheticdialogs.OnDialogClickListener;
import com.beldevan.webviewlms.App;
import com.beldevan.webviewlms.R;
import com.beldevan.webviewlms.databinding.CustomAlertDialogLayoutBinding;
import com.beldevan.webviewlms.databinding.CustomDialogLayoutBinding;
import com.beldevan.webviewlms.databinding.LoadingDialogBinding;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Utils {

    /**
     * loadingDialog holds the single loading dialog that showLoading creates and cancelLoading
     * closes and clears.
     */
    public static Dialog loadingDialog, dialog;

    /**
     * Replaces any visible loading dialog with a new full-screen one that has a transparent window
     * background. Returns at once if the Activity is finishing, because a dialog window cannot be
     * shown for it then.
     */
    public static void showLoading(Activity context, boolean cancelable, boolean cancelOnTouchOutside) {
        if (context.isFinishing()) return;

        // Closing the old dialog first keeps only one loading dialog on screen and in the static
        // field.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            cancelLoading();
        }

        loadingDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LoadingDialogBinding binding = LoadingDialogBinding.inflate(LayoutInflater.from(loadingDialog.getContext()));
        loadingDialog.setContentView(binding.getRoot());

        try {
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Window animations are read from the attributes when the dialog is shown, so the
                // style is set before show().
                loadingDialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation_Dialog;
            }
        } catch (Exception e) {
            Log.d(TAG, "showLoading: " + e.getMessage());
        }

        // Outside touch is turned off before setCancelable, because
        // setCanceledOnTouchOutside(true) would also turn cancelable on. Only back can dismiss it,
        // and only when cancelable is true.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(cancelable);

        loadingDialog.show();
    }

    /**
     * Same steps as the three-argument form, without the outside-touch argument.
     */
    public static void showLoading(Activity context, boolean cancelable) {
        if (context.isFinishing()) return;

        if (loadingDialog != null && loadingDialog.isShowing()) {
            cancelLoading();
        }

        loadingDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LoadingDialogBinding binding = LoadingDialogBinding.inflate(LayoutInflater.from(loadingDialog.getContext()));
        loadingDialog.setContentView(binding.getRoot());

        try {
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                loadingDialog.getWindow().getAttributes().windowAnimations = R.style.MyDialogAnimation_Dialog;
            }
        } catch (Exception e) {
            Log.d(TAG, "showLoading: " + e.getMessage());
        }

        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(cancelable);

        loadingDialog.show();
    }

    /**
     * Does nothing when no loading dialog is showing, so it may be called at any time. The field
     * is cleared only after cancel succeeds.
     */
    public static void cancelLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.cancel();
                loadingDialog = null;
            } catch (Exception e) {
                Log.d(TAG, "cancelLoading: " + e.getMessage());
            }
        }
    }

    public static void showEmotionDialog(Activity activity, String title, String message, boolean isCancelable, DialogType dialogType,
                                         OnDialogClickListener dialogClickListener) {

        // Builds an emotion-style dialog from the dialog library, centred, in light mode, with a
        // shrink animation. The listener receives the button click.
        if (activity == null || activity.isFinishing()) return;

        AestheticDialog.Builder builder = new AestheticDialog.Builder(activity, DialogStyle.EMOTION, dialogType);

        builder
                .setTitle(title)
                .setMessage(message)
                .setCancelable(isCancelable)
                .setDarkMode(false)
                .setGravity(Gravity.CENTER)
                .setAnimation(DialogAnimation.SHRINK)
                .setOnClickListener(dialogClickListener)
                .show();
    }

    /**
     * Shows the custom one-button dialog. dialogCallback runs on dismiss, whether that comes from
     * OK, back or an outside touch.
     */
    public static void showDialog(Activity activity, String title, String message, boolean isCancelable, DialogType dialogType,
                                  DialogInterface.OnDismissListener dialogCallback) {

        if (activity.isFinishing()) return;

        Dialog dialog = new Dialog(activity);
        CustomDialogLayoutBinding binding = CustomDialogLayoutBinding.inflate(LayoutInflater.from(dialog.getContext()));
        dialog.setContentView(binding.getRoot());

        try {
            dialog.getWindow().setDimAmount(0.5f);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            Log.d(TAG, "showLoading: " + e.getMessage());
        }

        // setCancelable runs last so that isCancelable false also stops outside touches, which
        // Dialog only honours while cancelable.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(isCancelable);

        binding.titleTxt.setText(title);
        binding.descriptionTxt.setText(message);

        // Only SUCCESS and ERROR swap the icon; other types keep the layout's default.
        if (dialogType == DialogType.SUCCESS) {
            binding.iconTxt.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.smiley_success));
        } else if (dialogType == DialogType.ERROR) {
            binding.iconTxt.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.smiley_error));
        }

        binding.okBtn.setOnClickListener(view -> dialog.dismiss());

        if (dialogCallback != null) dialog.setOnDismissListener(dialogCallback);

        dialog.show();

    }

    /**
     * Two-button variant of showDialog. OK dismisses the dialog and then calls onYes, while cancel
     * calls onCancel without dismissing it.
     */
    public static void showAlertDialog(Activity activity, String title, String message, boolean isCancelable, DialogType dialogType,
                                       AlertDialogCallbacks dialogCallback) {

        if (activity.isFinishing()) return;

        Dialog dialog = new Dialog(activity);
        CustomAlertDialogLayoutBinding binding = CustomAlertDialogLayoutBinding.inflate(LayoutInflater.from(dialog.getContext()));
        dialog.setContentView(binding.getRoot());

        try {
            dialog.getWindow().setDimAmount(0.5f);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            Log.d(TAG, "showLoading: " + e.getMessage());
        }

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(isCancelable);

        binding.titleTxt.setText(title);
        binding.descriptionTxt.setText(message);

        if (dialogType == DialogType.SUCCESS) {
            binding.iconTxt.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.smiley_success));
        } else if (dialogType == DialogType.ERROR) {
            binding.iconTxt.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.smiley_error));
        }

        binding.okBtn.setOnClickListener(view -> {
            dialog.dismiss();
            if (dialogCallback != null) dialogCallback.onYes();
        });

        binding.cancelBtn.setOnClickListener(view -> {
            if (dialogCallback != null) dialogCallback.onCancel();
        });

        dialog.show();
    }

    /**
     * Names the copy by the current time in milliseconds plus ext, so ext ".pdf" gives
     * <cache>/1234567.pdf, and ext must include its dot. Failures are only logged and the File is
     * returned anyway; it may be missing or empty.
     */
    public static File copyFileToCache(Context context, Uri uri, String ext) {
        File toFile = new File(context.getExternalCacheDir() + "/" + System.currentTimeMillis() + ext);

        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
            FileDescriptor fileDescriptor = descriptor.getFileDescriptor();

            if (!toFile.exists()) toFile.createNewFile();

            try (FileChannel fromChannel = new FileInputStream(fileDescriptor).getChannel();
                 FileChannel toChannel = new FileOutputStream(toFile).getChannel()) {

                // transferFrom copies the full source length, starting at position 0, in one call.
                toChannel.transferFrom(fromChannel, 0, fromChannel.size());
            } catch (Exception e) {
                Log.d(TAG, "copyFileToCache: " + e.getMessage());
            }
        } catch (Exception e) {
            Log.d(TAG, "copyFileToCache: " + e.getMessage());
        }

        return toFile;
    }


    /**
     * Matches interface names by substring, so names such as tun0 or ppp0 count. Any exception
     * while listing interfaces yields false.
     */
    public static boolean isVpnConnected() {
        try {
            String iface = "";
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp()) {
                    iface = networkInterface.getName();
                }
                if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "isVpnConnected: " + e.getMessage());
            return false;
        }

        return false;
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null) {
                    // NET_CAPABILITY_INTERNET means the active network is set up to reach the
                    // internet, not that a request has succeeded. A missing manager, network or
                    // capabilities yields false.
                    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                }
            }
        }
        return false;
    }

    public static String getDeviceId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), ANDROID_ID);
    }

    /**
     * Returns the MD5 of the Android ID as 32 upper-case hex digits, cased in the default locale.
     */
    public static String getEncryptedDeviceId(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        return md5(id).toUpperCase(Locale.getDefault());
    }

    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuilder hexString = new StringBuilder();
            // %02x gives each byte two lowercase hex digits as an unsigned value, so byte -1
            // becomes ff and the 16 digest bytes give 32 characters.
            for (byte aMessageDigest : messageDigest) hexString.append(String.format("%02x", aMessageDigest));
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable.
        return null;
    }

    /**
     * Applies Base64 twice with DEFAULT flags, which add a trailing newline. For example, "abc"
     * becomes YWJj plus a newline, and that five-byte string becomes WVdKago= plus a newline.
     * decrypt reverses both layers.
     */
    public static String encrypt(String code) {
        byte[] encodeValue = Base64.encode(encryptCode(code).getBytes(), Base64.DEFAULT);
        return new String(encodeValue);
    }

    public static String encryptCode(String code) {
        byte[] encodeValue = Base64.encode(code.getBytes(), Base64.DEFAULT);
        return new String(encodeValue);
    }

    public static String decryption(String code) {
        // Null yields an empty string. DEFAULT decoding accepts the line breaks that DEFAULT
        // encoding inserts.
        if (code == null) return "";
        byte[] valueDecoded = new byte[0];
        try {
            valueDecoded = Base64.decode(code.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, "decryption: " + e.getMessage());
        }
        return new String(valueDecoded);
    }

    public static String decrypt(String code) {
        if (code == null) return "";
        // Removes the outer layer with decryption, then decodes the result again, which undoes
        // encrypt.
        String data = decryption(code);

        byte[] valueDecoded = new byte[0];
        try {
            valueDecoded = Base64.decode(data.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            Log.d(TAG, "decrypt: " + e.getMessage());
        }
        return new String(valueDecoded);
    }

    /**
     * Signs the body followed by the Unix time in seconds, so body "{}" at second 1000 signs
     * "{}1000". The same timestamp is sent in X-Timestamp, so the signed text can be rebuilt from
     * the request.
     */
    public static Map<String, String> getRequestHeader(Context context, String body) {
        long timestamp = System.currentTimeMillis() / 1000;

        String stringToSign = body + timestamp;

        String signature = generateHmacSHA256(stringToSign, getSecretToken());

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("X-Signature", signature);
        headers.put("X-Timestamp", String.valueOf(timestamp));
        // AUTH is "Bearer ", so the value is that prefix followed by the stored token.
        headers.put("Authorization", AUTH + SharedPrefsManager.getToken(context));

        return headers;
    }

    /**
     * Uses the same signing as getRequestHeader. Only the first header differs: it asks for
     * multipart/form-data in Accept rather than setting a JSON Content-Type.
     */
    public static Map<String, String> getRequestFileHeader(Context context, String body) {
        long timestamp = System.currentTimeMillis() / 1000;

        String stringToSign = body + timestamp;

        String signature = generateHmacSHA256(stringToSign, getSecretToken());

        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "multipart/form-data");
        headers.put("X-Signature", signature);
        headers.put("X-Timestamp", String.valueOf(timestamp));
        headers.put("Authorization", AUTH + SharedPrefsManager.getToken(context));

        return headers;
    }

    /**
     * Returns the 32-byte HMAC-SHA256 as 44 Base64 characters with no line break. Both strings are
     * encoded in the platform default charset. Any failure, including a null secret, surfaces as a
     * RuntimeException.
     */
    public static String generateHmacSHA256(String data, String secret) {
        String HMAC_ALGORITHM = "HmacSHA256";
        try {
            SecretKeySpec keySpec = new SecretKeySpec(secret.getBytes(), HMAC_ALGORITHM);
            Mac mac = Mac.getInstance(HMAC_ALGORITHM);
            mac.init(keySpec);
            byte[] hmacBytes = mac.doFinal(data.getBytes());
            return Base64.encodeToString(hmacBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException("Failed to calculate HMAC SHA256", e);
        }
    }

    public static float convertDpToPixels(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by densityDpi over 160, so at 480 dpi, 16 dp gives 48 px.
        return dp * ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static void setStatusBarTransparent(Activity activity) {
        Window w = activity.getWindow();
        // The translucent status flag must be cleared and bar backgrounds enabled for
        // setStatusBarColor to take effect.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View content = w.getDecorView();
        // Content is laid out under the status bar, and the bar's icons are drawn dark to suit a
        // light background.
        content.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        w.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void updateMetadataInManifest(Activity activity, String keyName, String value) {
        try {
            // The app's own ApplicationInfo; the package manager only hands out copies
            ApplicationInfo appInfo = activity.getApplicationInfo();

            // metaData is null when the manifest declares none, and the resulting exception is
            // only logged. Changes stay in this process's memory.
            Bundle metaData = appInfo.metaData;
            metaData.putString(keyName, value); // you can also put other data types

            // Use reflection to replace the `metaData` field in `ApplicationInfo`
            Field field = ApplicationInfo.class.getDeclaredField("metaData");
            field.setAccessible(true);
            field.set(appInfo, metaData);
        } catch (Exception e) {
            Log.d(TAG, "updateMetadataInManifest: " + e.getMessage());
        }
    }

    /**
     * Builds a new Gson on each call with App.booleanAsIntAdapter registered for boxed Boolean,
     * then parses data into mClass.
     */
    public static <T> T getGsonData(String data, Class<T> mClass) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Boolean.class, App.booleanAsIntAdapter)
                .create();

        return gson.fromJson(data, mClass);
    }

    /**
     * value is the power of ten at or below the number, and base is its group of three. 15300
     * gives 4 and 1, so it prints 15.3k, while 999 gives 2 and prints 999. Zero and negative
     * numbers also fall to the grouped branch, so index 0 of suffix is never used. Both formats
     * follow the default locale.
     */
    public static String prettyCount(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(numValue);
        }
    }

    /**
     * Both methods default to no-ops, so a caller overrides only the button it needs.
     */
    public interface AlertDialogCallbacks {
        default void onYes() {
        }

        default void onCancel() {
        }
    }

}
