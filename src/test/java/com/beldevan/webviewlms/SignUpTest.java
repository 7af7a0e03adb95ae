/*
 * Tests the sign-up screen: registration without the OTP setting, field checks that stop before
 * any request, refusal of a number the server already has, the hand-off to OTP verification when
 * the setting is on, and the link to login. fillIn builds a new sign-up activity on each call and
 * types the three fields plus the DEMO01 referral code, so every case starts from an empty screen.
 * The OTP setting must be changed before fillIn, since the button label is checked right after the
 * screen is built.
 */
package com.beldevan.webviewlms;

import static com.beldevan.webviewlms.AppTestSupport.awaitStarted;
import static com.beldevan.webviewlms.AppTestSupport.click;
import static com.beldevan.webviewlms.AppTestSupport.freshPhone;
import static com.beldevan.webviewlms.AppTestSupport.latestDialog;
import static com.beldevan.webviewlms.AppTestSupport.nextStarted;
import static com.beldevan.webviewlms.AppTestSupport.server;
import static com.beldevan.webviewlms.AppTestSupport.settle;
import static com.beldevan.webviewlms.AppTestSupport.text;
import static com.beldevan.webviewlms.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.beldevan.webviewlms.activities.LoginActivity;
import com.beldevan.webviewlms.activities.MainActivity;
import com.beldevan.webviewlms.activities.OtpVerificationActivity;
import com.beldevan.webviewlms.activities.SignUpActivity;
import com.beldevan.webviewlms.utils.SharedPrefsManager;
import com.beldevan.webviewlms.utils.Variables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private SignUpActivity signUp;

    @Before
    public void setUp() throws Exception {
        server();
        AppTestSupport.resetApp();
    }

    private void fillIn(String username, String phone, String password) {
        // A new activity per call keeps one case's field errors from carrying into the next.
        signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.usernameET, username);
        type(signUp, R.id.phoneNumberET, phone);
        type(signUp, R.id.passwordET, password);
        // Every sign-up here uses DEMO01, which the server stores as refer_code_used.
        type(signUp, R.id.referCodeET, "DEMO01");
    }

    @Test
    public void signUpCreatesTheUserAndOpensMain() throws Exception {
        String phone = freshPhone();
        fillIn("New Learner", phone, "secret1");
        assertEquals("Create Account", text(signUp.getWindow().getDecorView(), R.id.sendOtpBtn));
        click(signUp, R.id.sendOtpBtn);
        assertEquals("Sign Up Successful", AppTestSupport.awaitDialogTitle());
        ApiServer.User user = server().users.get(phone);
        // The typed name New Learner is stored as newlearner and the server stores the name it
        // receives, so the app lowercases the name and drops the space before sending; Otp User
        // becomes otpuser the same way.
        assertEquals("newlearner", user.username);
        assertEquals("DEMO01", user.refer_code_used);
        // The refer code the server generated is also saved by the app on the device.
        assertEquals(user.my_refer_code, SharedPrefsManager.getReferCode(signUp));
        assertFalse(user.my_refer_code.isEmpty());

        latestDialog().findViewById(R.id.okBtn).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void eachRuleMarksItsField() {
        // Each row holds username, phone, password, the resource name of the field that must show
        // the error, and the error text; 98765 has five digits, sec ret1 has a space and abc has
        // three characters.
        String[][] cases = {
                {"", "9876543210", "secret1", "usernameET", "Please Enter Username"},
                {"someone", "", "secret1", "phoneNumberET", "Please Enter Phone Number"},
                {"someone", "98765", "secret1", "phoneNumberET", "Phone Number Should Be Of 10 Digits"},
                {"someone", "9876543210", "", "passwordET", "Please Enter Password"},
                {"someone", "9876543210", "sec ret1", "passwordET", "Please Remove Whitespaces From Password"},
                {"someone", "9876543210", "abc", "passwordET", "Password Should Be Of Atleast 6 Characters"},
        };
        for (String[] c : cases) {
            fillIn(c[0], c[1], c[2]);
            click(signUp, R.id.sendOtpBtn);
            // The id is looked up by its resource name, so the table can hold ids as strings.
            int id = signUp.getResources().getIdentifier(c[3], "id", signUp.getPackageName());
            assertEquals(c[4], ((EditText) signUp.findViewById(id)).getError().toString());
        }
        settle();
        // No dialog and no started screen means none of the invalid forms got past the checks.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(nextStarted());
    }

    @Test
    public void knownPhoneNumberIsRefused() throws Exception {
        // 9876543210 belongs to a user named demo who exists before the test, as the final check
        // shows.
        fillIn("again", "9876543210", "secret1");
        click(signUp, R.id.sendOtpBtn);
        ShadowAlertDialog error = AppTestSupport.awaitAlertDialog();
        assertEquals("Sign Up Failed", error.getTitle().toString());
        // The server's refusal text appears after the Error Occurred : prefix.
        assertEquals("Error Occurred : Phone Number Already Registered", error.getMessage().toString());
        assertEquals("demo", server().users.get("9876543210").username);
    }

    @Test
    public void otpSettingSendsTheDetailsToVerification() {
        // Set before fillIn builds the screen, since the label is checked right after building.
        Variables.settingsModel.require_otp_verification = 1;
        String phone = freshPhone();
        fillIn("Otp User", phone, "secret1");
        assertEquals("Send OTP", text(signUp.getWindow().getDecorView(), R.id.sendOtpBtn));
        click(signUp, R.id.sendOtpBtn);
        Intent otp = nextStarted();
        assertEquals(OtpVerificationActivity.class.getName(), otp.getComponent().getClassName());
        // The username reaches the OTP screen already lowercased and without spaces.
        assertEquals("otpuser", otp.getStringExtra("username"));
        assertEquals(phone, otp.getStringExtra("number"));
        assertEquals("secret1", otp.getStringExtra("password"));
        assertEquals("DEMO01", otp.getStringExtra("refer_code_used"));
    }

    @Test
    public void alreadyHaveAnAccountOpensLogin() {
        signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        click(signUp, R.id.alreadyHaveAnAccountTxt);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opening login also finishes the sign-up screen.
        assertTrue(signUp.isFinishing());
    }
}
