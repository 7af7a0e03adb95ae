/*
 * Shows the page named by the "url" intent extra in an AdvancedWebView with JavaScript, DOM
 * storage, cookies and geolocation enabled. Every link the page follows is loaded in the same
 * view. The horizontal progress bar is shown when a load starts, advanced by the chrome client's
 * progress callback, and hidden when the page finishes or fails. The inner ChromeClientFullScreen
 * swaps the web view for a full-screen video view in the videoViewFrame container and back again.
 * Back presses walk the web view history before closing the activity, and onDestroy releases the
 * web view.
 */
package com.beldevan.webviewlms.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.beldevan.webviewlms.R;
import com.beldevan.webviewlms.databinding.ActivityWebsiteBinding;
import com.beldevan.webviewlms.utils.Variables;

import im.delight.android.webview.AdvancedWebView;

public class WebsiteActivity extends AppCompatActivity implements AdvancedWebView.Listener {
    ActivityWebsiteBinding binding;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWebsiteBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Null when the extra is missing; the value is loaded as is at the end of onCreate.
        url = getIntent().getStringExtra("url");
        // Registers this activity for AdvancedWebView's page-started, page-finished and page-error
        // events, which drive the progress bar.
        binding.webView.setListener(this, this);
        binding.webView.setSoundEffectsEnabled(true);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        binding.webView.getSettings().setGeolocationEnabled(true);
        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.getSettings().setLoadWithOverviewMode(true);
        binding.webView.getSettings().setAllowContentAccess(true);
        binding.webView.getSettings().setDatabaseEnabled(true);
        binding.webView.getSettings().setLoadsImagesAutomatically(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // An alpha of 1 out of 255 makes the view's background nearly transparent black.
        binding.webView.setBackgroundColor(Color.argb(1, 0, 0, 0));

        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setDatabaseEnabled(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webView, true);
        // A page served over HTTPS may not load subresources over plain HTTP.
        binding.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        binding.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        binding.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        binding.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        AdvancedWebView.setWebContentsDebuggingEnabled(false);
        binding.webView.getSettings().setAllowFileAccess(true);
        binding.webView.setHapticFeedbackEnabled(false);
        // The chrome client gets the videoViewFrame container so that full-screen video can take
        // the web view's place.
        binding.webView.setWebChromeClient(new ChromeClientFullScreen(this, binding.videoViewFrame, binding.webView));
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
                Log.d(Variables.TAG, "shouldOverrideUrlLoading: " + urlNewString);
                binding.progressHorizontal.setVisibility(View.VISIBLE);
                view.loadUrl(urlNewString);
                return true;
            }

        });
        binding.webView.loadUrl(this.url);
    }

    /**
     * Hands a URL to another app through ACTION_VIEW and hides the progress bar first.
     */
    private void loadOutsideWebView(String url) {
        Log.d(Variables.TAG, "loadOutsideWebview: " + url);
        binding.progressHorizontal.setVisibility(View.GONE);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the web history first and closes the activity only at the first page.
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        Log.d(Variables.TAG, "onPageStarted: " + url);
        binding.progressHorizontal.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(String url) {
        Log.d(Variables.TAG, "onPageFinished: ");
        binding.progressHorizontal.setVisibility(View.GONE);

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        Log.d(Variables.TAG, "onPageError" + errorCode + " " + description + " " + failingUrl);
        Toast.makeText(this, "Some Error Occurred" + description, Toast.LENGTH_SHORT).show();
        // The progress bar is hidden only while the activity is not finishing.
        if (!isFinishing()) {
            binding.progressHorizontal.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {
    }

    @Override
    public void onExternalPageRequest(String url) {
    }

    /**
     * Switches full-screen video in and out. onShowCustomView hides the web view and places the
     * player view in the container; onHideCustomView reverses this. A non-null customView marks
     * full-screen mode, and customViewCallback must be called when it ends so WebView can return
     * to inline playback.
     */
    public class ChromeClientFullScreen extends WebChromeClient {
        private View customView;
        private FrameLayout container;
        private WebChromeClient.CustomViewCallback customViewCallback;
        /**
         * Set only through setFullScreenView; while it is null the action bar is left alone.
         */
        private ActionBar actionBar;
        private View videoProgressView;
        private WebView webView;
        private Bitmap defaultPoster;
        private Context context;

        public ChromeClientFullScreen(Context context, FrameLayout container, WebView webView) {
            this.container = container;
            this.webView = webView;
            this.context = context;
            // Inflated once in the constructor and returned on every video-loading request.
            videoProgressView = LayoutInflater.from(container.getContext()).inflate(R.layout.loading_dialog, null);
        }

        public void setFullScreenView(ActionBar actionBar, FrameLayout container) {
            this.actionBar = actionBar;
            this.container = container;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.d(Variables.TAG, "on show custom view, hide webview");
            webView.setVisibility(View.GONE);

            // Only one custom view is shown at a time; a second request is refused at once through
            // its own callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            container.addView(view);
            container.setVisibility(View.VISIBLE);
            customView = view;
            customViewCallback = callback;
            if (actionBar != null) {
                actionBar.hide();
            }

        }

        @Override
        public void onHideCustomView() {
            Log.d(Variables.TAG, "on hide custom view, show webview");
            if (customView == null) {
                return;
            }
            customView.setVisibility(View.GONE);
            container.removeView(customView);
            customView = null;
            container.setVisibility(View.GONE);
            // Tells WebView that the full-screen view is gone so the page's player can return
            // inline.
            customViewCallback.onCustomViewHidden();
            webView.setVisibility(View.VISIBLE);
            if (actionBar != null) {
                actionBar.show();
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            Log.d(Variables.TAG, "get video loading view");
            return videoProgressView;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            defaultPoster = super.getDefaultVideoPoster();
            Log.d(Variables.TAG, "getbitmap");
            return defaultPoster;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Each choice answers with retain set to false, so the page is asked again next time;
            // cancelling the dialog counts as Deny.
            new AlertDialog.Builder(context)
                    .setMessage(origin + " Wants To Use Your Location")
                    .setPositiveButton("Allow", (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton("Deny", (dialog, which) -> callback.invoke(origin, false, false))
                    .setOnCancelListener(dialog -> callback.invoke(origin, false, false))
                    .show();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.d(Variables.TAG, "onProgressChanged: " + newProgress);
            // Updates the outer activity's progress bar, which this inner (non-static) class can
            // reach through binding.
            binding.progressHorizontal.setProgress(newProgress);
        }
    }


    @Override
    protected void onDestroy() {
        if(binding != null){
            // AdvancedWebView's own onDestroy releases the web view before the activity is torn
            // down.
            binding.webView.onDestroy();
        }
        super.onDestroy();
    }
}
