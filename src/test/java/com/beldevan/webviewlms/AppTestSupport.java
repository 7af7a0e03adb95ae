package com.beldevan.webviewlms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.beldevan.webviewlms.activities.LoginActivity;
import com.beldevan.webviewlms.activities.MainActivity;
import com.beldevan.webviewlms.model.SettingsModel;
import com.beldevan.webviewlms.utils.Variables;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Shared by the tests and the launcher: the API server stand-in, waiting for answers on the main
 * thread, and following the activities the app starts.
 */
public class AppTestSupport {
    /**
     * One server per JVM, shared by all tests; each test adds its own users instead of restarting
     * it.
     */
    private static ApiServer server;
    /**
     * This counter is never reset, so phone numbers stay unique across every test in a run.
     */
    private static final AtomicLong users = new AtomicLong();

    public static synchronized ApiServer server() {
        try {
            // Port 8080 matches GetConstants.getApi; the data path is relative to the working
            // directory.
            if (server == null) server = ApiServer.start(8080, Paths.get("stubs/api/data.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return server;
    }

    /** A phone number that no user has yet. */
    public static String freshPhone() {
        // The first call gives 7000000001, well below 9000000001, which LoginTest expects to be a
        // blocked account.
        return String.valueOf(7_000_000_000L + users.incrementAndGet());
    }

    /** Adds a user with password secret1 to the server and returns its phone number. */
    public static String newUser() {
        ApiServer.User user = new ApiServer.User();
        user.phone_number = freshPhone();
        user.username = "user" + user.phone_number;
        user.email = user.username + "@example.com";
        user.password = "secret1";
        user.my_refer_code = "R" + user.phone_number;
        // Users are keyed by phone number, the same key tests use to reach and change a user
        // later.
        server().users.put(user.phone_number, user);
        return user.phone_number;
    }

    /** Logs the user in on the login screen and opens the main screen it leads to. */
    public static MainActivity logInToMain(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phoneNumberET, phone);
        type(login, R.id.passwordET, "secret1");
        click(login, R.id.signInBtn);
        // Robolectric only records started activities, so the queued intent is launched by hand.
        MainActivity main = launch(awaitStarted());
        settle();
        return main;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses wall-clock time because the server answers on other threads, which
        // idling the looper cannot hurry.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The pause gives server threads time to post their callbacks before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending requests finish without waiting for anything in particular. */
    public static void settle() {
        // 25 rounds of 20 ms give about half a second, for cases where nothing observable marks
        // completion.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static Intent nextStarted() {
        // Each call removes the intent it returns, so a later call gives the next intent or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity and returns its intent. */
    public static Intent awaitStarted() {
        Intent[] started = new Intent[1];
        // The lambda keeps the intent it sees, since a second nextStarted call would skip it.
        waitFor(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // This cast is unchecked: if the caller's T differs from the named class,
        // ClassCastException is thrown at the call site.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, and the activity gets this
        // intent from getIntent.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for one of the app's own dialogs (Utils.showDialog) and returns its title. */
    public static String awaitDialogTitle() {
        // The titleTxt check tells the app's own dialog apart from the wait spinner.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && latestDialog().findViewById(R.id.titleTxt) != null);
        return text(latestDialog().getWindow().getDecorView(), R.id.titleTxt);
    }

    /** Waits for an alert dialog other than the "Please Wait.." spinner, which is an AlertDialog too. */
    public static ShadowAlertDialog awaitAlertDialog() {
        // ProgressDialog extends AlertDialog, so it has to be excluded explicitly.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Gives the device an id, puts it online and clears what an earlier test left in the app's globals. */
    public static void resetApp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Marks the active network as having internet access.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        // A fixed device id, the same in every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // These globals outlive activities within one JVM, so each test starts with empty settings
        // and app data.
        Variables.settingsModel = new SettingsModel();
        Variables.appDataList = new ArrayList<>();
    }
}
