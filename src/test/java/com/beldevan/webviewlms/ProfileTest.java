/*
 * Checks the Profile tab of the main screen against the local API server: that a logged-in user's
 * details are filled in, that edits and a picked picture are stored, that invalid fields are
 * flagged without saving, and that a mismatched session leads to errors. Each test logs in a new
 * user, selects the fourth tab and waits until the username field has text, so the profile fetch
 * has landed before any assertion. Results are read straight from server().users, the server's
 * in-memory records.
 */
package com.beldevan.webviewlms;

import static com.beldevan.webviewlms.AppTestSupport.server;
import static com.beldevan.webviewlms.AppTestSupport.settle;
import static com.beldevan.webviewlms.AppTestSupport.text;
import static com.beldevan.webviewlms.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.beldevan.webviewlms.activities.MainActivity;
import com.beldevan.webviewlms.utils.SharedPrefsManager;
import com.github.dhaval2404.imagepicker.ImagePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private String phone;
    private MainActivity main;

    /** Logs in and opens the Profile tab, waiting for the profile to arrive. */
    @Before
    public void setUp() throws Exception {
        server();
        AppTestSupport.resetApp();
        phone = AppTestSupport.newUser();
        main = AppTestSupport.logInToMain(phone);
        ((nl.joery.animatedbottombar.AnimatedBottomBar) main.findViewById(R.id.bottomBar)).selectTabAt(3, false);
        // The field may not exist until the tab's view is built, so the null check comes first; a
        // non-empty username marks the fetched profile as applied.
        waitFor(() -> main.findViewById(R.id.usernameET) != null && field(R.id.usernameET).getText().length() > 0);
    }

    private EditText field(int id) {
        return main.findViewById(id);
    }

    /**
     * Changes the three editable fields and presses update; the phone field keeps its fetched
     * value.
     */
    private void update(String username, String email, String password) {
        field(R.id.usernameET).setText(username);
        field(R.id.emailET).setText(email);
        field(R.id.passwordET).setText(password);
        main.findViewById(R.id.updateBtn).performClick();
    }

    @Test
    public void showsTheProfileAndSavesChanges() {
        // A new user is named user<phone>, with email user<phone>@example.com and password
        // secret1, as these checks show; the password field shows it in plain text though the
        // server sends it Base64-encoded twice.
        assertEquals("user" + phone, field(R.id.usernameET).getText().toString());
        assertEquals("user" + phone + "@example.com", field(R.id.emailET).getText().toString());
        assertEquals(phone, field(R.id.numberET).getText().toString());
        assertEquals("secret1", field(R.id.passwordET).getText().toString());

        update("renamed", "renamed@example.com", "newsecret");
        waitFor(() -> "Profile Updated!".equals(ShadowToast.getTextOfLatestToast()));
        ApiServer.User user = server().users.get(phone);
        assertEquals("renamed", user.username);
        assertEquals("renamed@example.com", user.email);
        assertEquals("newsecret", user.password);
        // The field keeps the new password once the update answer has been applied.
        assertEquals("newsecret", field(R.id.passwordET).getText().toString());
    }

    @Test
    public void aPickedPictureIsUploadedWithTheProfile() throws Exception {
        main.findViewById(R.id.profilePicImg).performClick();
        // Clicking the picture opens a content picker for images.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        // An error result shows the picker's error extra as a toast, here No Camera.
        shadowOf(main).receiveResult(picker.intent, ImagePicker.RESULT_ERROR, new Intent().putExtra(ImagePicker.EXTRA_ERROR, "No Camera"));
        assertEquals("No Camera", ShadowToast.getTextOfLatestToast());

        // A real PNG is copied to a temp file so a file URI can come back as the picked image; the
        // source path is relative to the directory the tests run from.
        Path picture = Files.createTempFile("picked", ".png");
        Files.copy(Paths.get("stubs/api/files/banner1.png"), picture, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture.toFile())));
        update("withpicture", "pic@example.com", "secret1");
        waitFor(() -> "Profile Updated!".equals(ShadowToast.getTextOfLatestToast()));
        String url = server().users.get(phone).profile_pic;
        // The server keeps the extension of the uploaded file name, so a .jpg URL for a picked
        // .png means the app uploads the picture under a .jpg name.
        assertTrue(url, url.startsWith("http://localhost:8080/uploads/") && url.endsWith(".jpg"));
        try (InputStream stored = new URL(url).openStream()) {
            // The server writes the uploaded bytes unchanged, so equal bytes show the picture
            // reached it as picked.
            assertArrayEquals(Files.readAllBytes(picture), stored.readAllBytes());
        }
    }

    @Test
    public void eachRuleMarksItsFieldAndNothingIsSaved() {
        // Each row breaks one rule; marked and errors give, at the same index, the field that must
        // show the error and its text; abc has three characters, under six.
        String[][] cases = {
                {"", "a@example.com", "secret1"},
                {"name", "", "secret1"},
                {"name", "a@example.com", ""},
                {"name", "a@example.com", "abc"},
        };
        int[] marked = {R.id.usernameET, R.id.emailET, R.id.passwordET, R.id.passwordET};
        String[] errors = {"* Required", "* Required", "* Required", "Password Should Be At Least 6 Characters"};
        for (int i = 0; i < cases.length; i++) {
            update(cases[i][0], cases[i][1], cases[i][2]);
            assertEquals(errors[i], field(marked[i]).getError().toString());
        }
        // After settle, the server must still hold the original username, so none of the four
        // attempts saved anything.
        settle();
        assertEquals("user" + phone, server().users.get(phone).username);
    }

    @Test
    public void anExpiredSessionLeavesTheProfileUnfilled() throws Exception {
        // Another device logs in, so this device's token no longer fetches the profile.
        server().users.get(phone).auth_token = "other-device";
        // The new MainActivity fetches the profile with the old token, which no longer equals the
        // auth_token the server compares it to.
        MainActivity again = AppTestSupport.launch(new Intent(main, MainActivity.class));
        waitFor(() -> "Failed To Fetch Profile".equals(ShadowToast.getTextOfLatestToast()));
        // The refused fetch leaves the username field empty.
        assertEquals("", ((EditText) again.findViewById(R.id.usernameET)).getText().toString());
    }

    @Test
    public void aRefusedUpdateShowsTheServersMessage() {
        // The server takes the last word of the Authorization header as the session, so a stored
        // token ending in stale-session cannot match the user's auth token and the update gets the
        // session-expired answer.
        SharedPrefsManager.setToken(main, "Bearer stale-session");
        update("refused", "refused@example.com", "secret1");
        // Waits until the dialog is showing and its layout is in place before its description is
        // read.
        waitFor(() -> AppTestSupport.latestDialog() != null && AppTestSupport.latestDialog().isShowing()
                && AppTestSupport.latestDialog().findViewById(R.id.descriptionTxt) != null);
        assertEquals("Session Expired, Please Login Again", text(AppTestSupport.latestDialog().getWindow().getDecorView(), R.id.descriptionTxt));
        // The refused update leaves the stored username unchanged.
        assertEquals("user" + phone, server().users.get(phone).username);
    }
}
