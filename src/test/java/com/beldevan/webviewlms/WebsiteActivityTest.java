/*
 * Tests the in-app browser screen through Robolectric's WebView shadow: the page opened from the
 * url extra, the progress bar driven by the WebViewClient and WebChromeClient callbacks, back
 * navigation through history, full-screen video in a separate frame, and the location prompt. No
 * page really loads; each test calls the clients' callbacks itself and sets the shadow's canGoBack
 * flag to choose which branch a back press takes.
 */
package com.beldevan.webviewlms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beldevan.webviewlms.activities.WebsiteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebsiteActivityTest {
    private static final String PAGE = "http://localhost:8080/files/site.html";
    private static final String NEXT = "http://localhost:8080/files/site2.html";

    /**
     * Opens the screen with PAGE as its url extra, the way other screens start it.
     */
    private WebsiteActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebsiteActivity.class).putExtra("url", PAGE);
        return Robolectric.buildActivity(WebsiteActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheUrlAndPageEventsDriveTheProgressBar() {
        WebsiteActivity activity = open();
        WebView webView = activity.findViewById(R.id.webView);
        View progress = activity.findViewById(R.id.progress_horizontal);
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // Pages loaded over HTTPS may never pull in plain HTTP content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The bar hides on onPageFinished and shows again on onPageStarted, so the callbacks, not
        // the start-up state, set its visibility.
        client.onPageFinished(webView, PAGE);
        assertEquals(View.GONE, progress.getVisibility());
        client.onPageStarted(webView, NEXT, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        // The chrome client copies the reported percentage, here 40, into the bar.
        assertEquals(40, ((android.widget.ProgressBar) progress).getProgress());
    }

    @Test
    public void backWalksTheHistoryBeforeClosing() {
        WebsiteActivity activity = open();
        WebView webView = activity.findViewById(R.id.webView);
        // A link tapped on the page goes through the activity's client and loads in place.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, NEXT));
        assertEquals(NEXT, shadowOf(webView).getLastLoadedUrl());
        // With history available, back goes back one page and leaves the screen open.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // With no history left, back closes the screen.
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenVideoShowsInTheVideoFrame() {
        WebsiteActivity activity = open();
        WebView webView = activity.findViewById(R.id.webView);
        android.widget.FrameLayout frame = activity.findViewById(R.id.video_view_frame);
        View video = new View(activity);
        // A one-element array lets the lambda record that the hide callback ran.
        boolean[] hidden = new boolean[1];
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Showing the video puts it as the frame's first child, shows the frame and hides the
        // page.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(video, frame.getChildAt(0));
        assertEquals(View.GONE, webView.getVisibility());

        // canGoBack is true so the zero check below shows that leaving full screen takes no back
        // step even when one is possible.
        shadowOf(webView).setCanGoBack(true);
        chrome.onHideCustomView();
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(hidden[0]);
        // Leaving full screen stays on the page with the video.
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
    }

    /** Asks the page's location request twice, denying then allowing it, and returns the answers. */
    static List<Boolean> askForLocationTwice(WebView webView) {
        List<Boolean> answers = new ArrayList<>();
        // Denies first, then allows; the answers list gains one entry per click, so before each
        // click it holds 0 and then 1 answers, showing the prompt waits for the user.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://maps.example.com",
                    (origin, allow, retain) -> answers.add(allow));
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE ? 0 : 1, answers.size());
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            // Runs the main looper's queued work so the click's effects are done before the next
            // round.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers;
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() {
        assertEquals(Arrays.asList(false, true), askForLocationTwice(open().findViewById(R.id.webView)));
    }
}
