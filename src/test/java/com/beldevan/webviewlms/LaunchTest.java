/*
 * Starts the app from its launcher intent against the shared API server and checks where the
 * splash screen leads. The outcomes covered are login, main, an external notice page, or nothing
 * at all when the network is off or the settings request fails. setUp starts the server and resets
 * the device and app globals before each test. Each test then reads the next started activity's
 * intent.
 */
package com.beldevan.webviewlms;

import static com.beldevan.webviewlms.AppTestSupport.awaitStarted;
import static com.beldevan.webviewlms.AppTestSupport.launch;
import static com.beldevan.webviewlms.AppTestSupport.nextStarted;
import static com.beldevan.webviewlms.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.beldevan.webviewlms.activities.LoginActivity;
import com.beldevan.webviewlms.activities.MainActivity;
import com.beldevan.webviewlms.activities.SplashActivity;
import com.beldevan.webviewlms.utils.Variables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        AppTestSupport.resetApp();
    }

    private Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void launchWithoutLoginLoadsSettingsThenOpensLogin() throws Exception {
        // The launcher activity must be the splash screen; otherwise the rest of the test launches
        // the wrong screen.
        assertEquals(SplashActivity.class.getName(), launcherIntent().getComponent().getClassName());
        launch(launcherIntent());
        Intent next = awaitStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Loading the settings fills these app globals as a side effect, with values taken from
        // the server's data.
        assertEquals("http://localhost:8080/files/site.html", Variables.settingsModel.website_url);
        assertEquals(5, Variables.appDataList.size());
    }

    @Test
    public void launchWithoutNetworkOnlySaysSo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports the default network as inactive, so the app sees no connection.
        shadowOf(cm).setDefaultNetworkActive(false);
        launch(launcherIntent());
        settle();
        assertEquals("Turn On The Internet Please", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
    }

    @Test
    public void loggedInLaunchSignsInAgainWithTheStoredToken() throws Exception {
        // Logging in stores the session that the later launch reuses.
        AppTestSupport.logInToMain(AppTestSupport.newUser());
        launch(launcherIntent());
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void loggedInLaunchOfABlockedOrExpiredAccount() throws Exception {
        String phone = AppTestSupport.newUser();
        AppTestSupport.logInToMain(phone);
        // The server's user object is live, so blocking it takes effect on the next request
        // without a restart.
        AppTestSupport.server().users.get(phone).is_blocked = true;
        launch(launcherIntent());
        assertEquals("Account Blocked", AppTestSupport.awaitDialogTitle());
        assertNull(nextStarted());

        // Another device logging in makes this device's token stale.
        AppTestSupport.server().users.get(phone).is_blocked = false;
        // Replacing the server-side token means the token stored on the device no longer matches.
        AppTestSupport.server().users.get(phone).auth_token = "other-device";
        launch(launcherIntent());
        assertEquals(LoginActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("Please Login Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeUrlOpensThePage() throws Exception {
        launch(launcherIntent().putExtra(Variables.NOTICE_URL, "https://example.com/notice"));
        Intent view = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/notice", view.getDataString());
        // Only the page opens: no other screen is put over it.
        settle();
        assertNull(nextStarted());
    }

    @Test
    public void aFailedSettingsRequestIsShown() throws Exception {
        // The server is shared by all tests, so the failure is removed in finally, even if an
        // assertion fails.
        AppTestSupport.server().failing.add("getSettings");
        try {
            launch(launcherIntent());
            // String.valueOf turns a missing toast into "null", so startsWith cannot throw while
            // waiting.
            AppTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Some Error Occurred"));
            assertNull(nextStarted());
        } finally {
            AppTestSupport.server().failing.remove("getSettings");
        }
    }
}
