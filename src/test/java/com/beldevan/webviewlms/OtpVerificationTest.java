/*
 * Drives phone-number verification end to end: each test starts from a sign-up that requires OTP,
 * types codes read back from the PhoneAuth log into the verification screen, and checks the toasts
 * and whether the server's users map gained the phone. The setup order matters, since the OTP
 * setting must be on before the sign-up button is clicked, and codes are read only after the
 * resend link has appeared.
 */
package com.beldevan.webviewlms;

import static com.beldevan.webviewlms.AppTestSupport.awaitStarted;
import static com.beldevan.webviewlms.AppTestSupport.click;
import static com.beldevan.webviewlms.AppTestSupport.freshPhone;
import static com.beldevan.webviewlms.AppTestSupport.latestDialog;
import static com.beldevan.webviewlms.AppTestSupport.launch;
import static com.beldevan.webviewlms.AppTestSupport.server;
import static com.beldevan.webviewlms.AppTestSupport.type;
import static com.beldevan.webviewlms.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.beldevan.webviewlms.activities.MainActivity;
import com.beldevan.webviewlms.activities.OtpVerificationActivity;
import com.beldevan.webviewlms.activities.SignUpActivity;
import com.beldevan.webviewlms.utils.Variables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtpVerificationTest {
    /**
     * A number the tests expect the server not to know yet, as the null lookups below check;
     * registration stores the user under it.
     */
    private String phone;
    private OtpVerificationActivity otp;

    /** Signs up with OTP required and opens the verification screen the sign-up leads to. */
    @Before
    public void setUp() throws Exception {
        server();
        AppTestSupport.resetApp();
        // With this on, the sign-up button starts the verification screen instead of registering
        // at once, so it must be set before the click below.
        Variables.settingsModel.require_otp_verification = 1;
        phone = freshPhone();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.usernameET, "otpuser");
        type(signUp, R.id.phoneNumberET, phone);
        type(signUp, R.id.passwordET, "secret1");
        click(signUp, R.id.sendOtpBtn);
        // The verification screen is built from the intent the sign-up click started, so it
        // carries the typed username, number and password as extras.
        otp = launch(awaitStarted());
        // The resend link becoming visible is taken as the sign that sending finished, so sentCode
        // in each test finds a log entry.
        waitFor(() -> otp.findViewById(R.id.resendOtpTxt).getVisibility() == View.VISIBLE);
    }

    /**
     * Takes the final six characters of the newest PhoneAuth log message as the code; with no such
     * message, sms.get(-1) throws IndexOutOfBoundsException.
     */
    private static String sentCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuth");
        String last = sms.get(sms.size() - 1).msg;
        return last.substring(last.length() - 6);
    }

    @Test
    public void theSentCodeSignsUpAndOpensMain() throws Exception {
        assertEquals("OTP Sent Successfully!", ShadowToast.getTextOfLatestToast());
        // The first PhoneAuth entry holds the number with the +91 prefix.
        assertTrue(ShadowLog.getLogsForTag("PhoneAuth").get(0).msg.contains("+91" + phone));
        type(otp, R.id.otpET, sentCode());
        click(otp, R.id.verifyOtpBtn);
        assertEquals("Sign Up Successful", AppTestSupport.awaitDialogTitle());
        // The server holds the new user under the phone, with the typed username.
        assertEquals("otpuser", server().users.get(phone).username);
        latestDialog().findViewById(R.id.okBtn).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void aWrongCodeIsRefusedAndResendSendsANewOne() throws Exception {
        String first = sentCode();
        // Picks a code that cannot equal the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        type(otp, R.id.otpET, first.equals("000000") ? "111111" : "000000");
        click(otp, R.id.verifyOtpBtn);
        waitFor(() -> "Incorrect OTP!".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code must not register the user.
        assertNull(server().users.get(phone));

        click(otp, R.id.resendOtpTxt);
        // The resend adds a second PhoneAuth entry, whose code sentCode now returns.
        waitFor(() -> ShadowLog.getLogsForTag("PhoneAuth").size() == 2);
        // The first code is replaced by the new one.
        type(otp, R.id.otpET, first);
        click(otp, R.id.verifyOtpBtn);
        // Waits on the toast count, not the text, because the latest toast already read Incorrect
        // OTP! before this attempt and a text check would pass at once.
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("Incorrect OTP!", ShadowToast.getTextOfLatestToast());
        assertNotEquals(first, sentCode());
        type(otp, R.id.otpET, sentCode());
        click(otp, R.id.verifyOtpBtn);
        waitFor(() -> server().users.containsKey(phone));
    }

    @Test
    public void verifyWithoutACodeAsksForIt() {
        click(otp, R.id.verifyOtpBtn);
        // No wait is needed: an empty code is refused as soon as the button is clicked.
        assertEquals("Incorrect OTP!", ShadowToast.getTextOfLatestToast());
        assertNull(server().users.get(phone));
    }

    @Test
    public void backClosesTheScreen() {
        click(otp, R.id.backBtn);
        assertTrue(otp.isFinishing());
    }
}
