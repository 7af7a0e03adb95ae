/*
 * Logs a fresh user in and checks each part of the main screen. This covers the bottom bar and
 * page pager staying in step, the home grid and its links, and the auto-scrolling banner slider.
 * It also covers the website tab's web view and the refer tab's share text. setUp only starts the
 * server, resets globals and creates the user; each test calls openMain itself, so it can change
 * server data first. Server changes a test makes are undone in finally, because the server is
 * shared.
 */
package com.beldevan.webviewlms;

import static com.beldevan.webviewlms.AppTestSupport.nextStarted;
import static com.beldevan.webviewlms.AppTestSupport.server;
import static com.beldevan.webviewlms.AppTestSupport.settle;
import static com.beldevan.webviewlms.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.beldevan.webviewlms.activities.MainActivity;
import com.beldevan.webviewlms.activities.WebsiteActivity;
import com.beldevan.webviewlms.fragments.HomeFragment;
import com.beldevan.webviewlms.fragments.ProfileFragment;
import com.beldevan.webviewlms.fragments.ReferFragment;
import com.beldevan.webviewlms.imageslider.ImageSlider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import nl.joery.animatedbottombar.AnimatedBottomBar;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private String phone;
    private MainActivity main;
    /**
     * The main screen's page pager, set by openMain.
     */
    private ViewPager2 pages;

    @Before
    public void setUp() {
        server();
        AppTestSupport.resetApp();
        phone = AppTestSupport.newUser();
    }

    private void openMain() throws Exception {
        main = AppTestSupport.logInToMain(phone);
        pages = main.findViewById(R.id.viewPager);
    }

    /**
     * Selecting without animation and then settling lets the pager and the tab's fragment catch up
     * before any assertion.
     */
    private void showTab(int index) {
        ((AnimatedBottomBar) main.findViewById(R.id.bottomBar)).selectTabAt(index, false);
        settle();
    }

    /**
     * A ViewPager2 keeps its pages in a RecyclerView as its first child. The position must already
     * be laid out, or the holder is null.
     */
    private static View page(ViewPager2 pager, int position) {
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tabsAndPagesMoveTogether() throws Exception {
        openMain();
        AnimatedBottomBar bar = main.findViewById(R.id.bottomBar);
        assertEquals(0, pages.getCurrentItem());
        showTab(2);
        assertEquals(2, pages.getCurrentItem());
        // FragmentStateAdapter tags each fragment "f" plus its item ID, which by default is the
        // position, so "f2" is the third page.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("f2") instanceof ReferFragment);
        // A swipe to the next page moves the bar along.
        pages.beginFakeDrag();
        // Dragging left by 0.6 of a page width passes the halfway point, so the pager settles on
        // the next page, going from 2 to 3.
        pages.fakeDragBy(-pages.getWidth() * 0.6f);
        pages.endFakeDrag();
        // One second of looper time lets the settle animation and the bar update finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, pages.getCurrentItem());
        assertEquals(3, bar.getSelectedIndex());
    }

    @Test
    public void homeGridShowsOnlyHomeItemsAndOpensThem() throws Exception {
        openMain();
        RecyclerView grid = main.findViewById(R.id.recyclerView);
        // Four entries appear, one fewer than the five app-data items that LaunchTest sees after
        // the settings load.
        assertEquals(4, grid.getAdapter().getItemCount());
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mathematics", ((TextView) first.findViewById(R.id.titleTxt)).getText().toString());
        // Tapping the item's image opens its page inside the app, in WebsiteActivity, with the URL
        // passed as an extra.
        first.findViewById(R.id.image).performClick();
        Intent web = nextStarted();
        assertEquals(WebsiteActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://localhost:8080/files/site.html", web.getStringExtra("url"));
    }

    @Test
    public void bannersSlideWhileHomeIsShownAndOpenValidLinks() throws Exception {
        openMain();
        // The slider's first child is the ViewPager2 it adds in its constructor.
        ViewPager2 slider = (ViewPager2) ((ImageSlider) main.findViewById(R.id.imageSlider)).getChildAt(0);
        // Banners load asynchronously after the screen opens, so the test waits until both are
        // present.
        waitFor(() -> slider.getAdapter() != null && slider.getAdapter().getItemCount() == 2);
        settle();
        page(slider, 0).performClick();
        Intent offer = nextStarted();
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertEquals("https://example.com/offers", offer.getDataString());

        // Three seconds of looper time is enough for one automatic move, from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        settle();
        assertEquals(1, slider.getCurrentItem());
        // The second banner's link is not a URL, so a tap opens nothing.
        page(slider, 1).performClick();
        assertNull(nextStarted());

        // Leaving the home tab must stop the slider: six more seconds pass and it stays on page 1.
        showTab(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals(1, slider.getCurrentItem());
    }

    @Test
    public void noBannersOrAFailedRequestHidesOnlyTheTopBanner() throws Exception {
        JsonElement banners = server().data.remove("banners");
        try {
            // Both an empty banner list and a failed banner request must hide only the top banner,
            // not the grid below it.
            server().data.add("banners", new JsonArray());
            openMain();
            waitFor(() -> main.findViewById(R.id.topBanner).getVisibility() == View.GONE);
        } finally {
            server().data.add("banners", banners);
        }
        server().failing.add("getBannersData");
        try {
            openMain();
            waitFor(() -> main.findViewById(R.id.topBanner).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, main.findViewById(R.id.recyclerView).getVisibility());
        } finally {
            server().failing.remove("getBannersData");
        }
    }

    @Test
    public void answersArrivingAfterTheMainScreenClosesAreDropped() throws Exception {
        openMain();
        // Every answer is delayed by 300 ms, so the second main screen is destroyed before its
        // requests come back. The test passes if those late answers cause no crash.
        server().delay = 300;
        try {
            ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(again.get().getSupportFragmentManager().findFragmentByTag("f0") instanceof HomeFragment);
            assertTrue(again.get().getSupportFragmentManager().findFragmentByTag("f3") instanceof ProfileFragment);
            // Steps through pause and stop before destroy, in the order a real close follows.
            again.pause().stop().destroy();
            // The banners and the profile answer now, to pages that are gone.
            settle();
            settle();
        } finally {
            server().delay = 0;
        }
    }

    @Test
    public void websiteTabLoadsTheSettingsUrl() throws Exception {
        openMain();
        showTab(1);
        WebView web = main.findViewById(R.id.webView);
        assertEquals("http://localhost:8080/files/site.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The two location requests must be answered false and then true.
        assertEquals(Arrays.asList(false, true), WebsiteActivityTest.askForLocationTwice(web));
        // Full-screen video comes and goes without leaving the page.
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(main), () -> { });
        shadowOf(web).setCanGoBack(true);
        shadowOf(web).getWebChromeClient().onHideCustomView();
        assertEquals(View.VISIBLE, web.getVisibility());
        // Leaving full screen must not count as a back press, so goBack is never called even
        // though the page can go back.
        assertEquals(0, shadowOf(web).getGoBackInvocations());
    }

    @Test
    public void referTabSharesTheStoredCode() throws Exception {
        openMain();
        showTab(2);
        // newUser gives each user the refer code "R" plus their phone number, and the login stored
        // it.
        assertEquals("R" + phone, ((TextView) main.findViewById(R.id.myReferCodeTxt)).getText().toString());
        main.findViewById(R.id.inviteBtn).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, and that intent's text holds
        // the message.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Learn with me on this app, download it now"));
        assertTrue(text.contains("*My Refer Code R" + phone + "*"));
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.beldevan.webviewlms"));
    }
}
