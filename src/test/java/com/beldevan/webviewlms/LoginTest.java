/*
 * Exercises the login screen against the shared API server. A good login stores the session and
 * opens the main screen. A wrong password or a blocked account is refused, empty fields are
 * flagged without sending a request, and the sign-up link switches screens. Each test gets a fresh
 * LoginActivity after the server and app globals are reset.
 */
package com.beldevan.webviewlms;

import static com.beldevan.webviewlms.AppTestSupport.awaitStarted;
import static com.beldevan.webviewlms.AppTestSupport.click;
import static com.beldevan.webviewlms.AppTestSupport.latestDialog;
import static com.beldevan.webviewlms.AppTestSupport.nextStarted;
import static com.beldevan.webviewlms.AppTestSupport.server;
import static com.beldevan.webviewlms.AppTestSupport.settle;
import static com.beldevan.webviewlms.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.beldevan.webviewlms.activities.LoginActivity;
import com.beldevan.webviewlms.activities.MainActivity;
import com.beldevan.webviewlms.activities.SignUpActivity;
import com.beldevan.webviewlms.utils.SharedPrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        server();
        AppTestSupport.resetApp();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and taps sign in. The outcome arrives asynchronously, so the caller waits
     * for it.
     */
    private void logIn(String phone, String password) {
        type(login, R.id.phoneNumberET, phone);
        type(login, R.id.passwordET, password);
        click(login, R.id.signInBtn);
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        String phone = AppTestSupport.newUser();
        logIn(phone, "secret1");
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
        assertTrue(SharedPrefsManager.getLoginStatus(app));
        assertEquals(phone, SharedPrefsManager.getPhoneNumber(app));
        assertEquals("R" + phone, SharedPrefsManager.getReferCode(app));
        // The stored token is the server's raw token with a "Bearer " prefix.
        assertEquals("Bearer " + server().users.get(phone).auth_token, SharedPrefsManager.getToken(app));
    }

    @Test
    public void wrongPasswordAndBlockedAccountAreRefused() throws Exception {
        logIn(AppTestSupport.newUser(), "wrong-password");
        // awaitAlertDialog skips the progress spinner, which is an AlertDialog too, so the dialog
        // returned here is the error itself.
        ShadowAlertDialog error = AppTestSupport.awaitAlertDialog();
        assertEquals("Login Failed", error.getTitle().toString());
        assertEquals("Error Occurred : Incorrect Password", error.getMessage().toString());

        // This number is not created by newUser; the test expects the server's data to hold it as
        // a blocked account. The refusal comes through the app's own dialog rather than an
        // AlertDialog.
        logIn("9000000001", "secret1");
        assertEquals("Account Blocked", AppTestSupport.awaitDialogTitle());
        assertNull(nextStarted());
        // A refused login must leave no stored session behind.
        assertFalse(SharedPrefsManager.getLoginStatus(app));
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() {
        // The phone field is checked first. The password error is checked only after a phone
        // number has been typed.
        click(login, R.id.signInBtn);
        assertEquals("Please Enter Phone Number", ((EditText) login.findViewById(R.id.phoneNumberET)).getError().toString());
        type(login, R.id.phoneNumberET, "9876543210");
        click(login, R.id.signInBtn);
        assertEquals("Please Enter Password", ((EditText) login.findViewById(R.id.passwordET)).getError().toString());
        // Settling first gives any stray request time to answer. A null dialog and no started
        // screen then show that nothing was sent.
        settle();
        assertNull(latestDialog());
        assertNull(nextStarted());
    }

    @Test
    public void createNewAccountOpensSignUp() {
        click(login, R.id.createNewAccountTxt);
        assertEquals(SignUpActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The login screen finishes as sign-up opens, so it is no longer on the back stack.
        assertTrue(login.isFinishing());
    }
}
