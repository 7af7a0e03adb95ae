/*
 * Shows the configured website inside a WebView and mirrors its loading state in a horizontal
 * progress bar. onCreateView configures the WebView's settings and cookies, installs a full-screen
 * chrome client and a WebViewClient, then loads the URL. The AdvancedWebView listener callbacks
 * show the bar when a page starts and hide it when the page finishes or fails, while the chrome
 * client feeds percentage progress into the same bar. The inner chrome client swaps the WebView
 * for a full-screen video container and back, and asks the user before a page gets location
 * access.
 */
package com.beldevan.webviewlms.fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.beldevan.webviewlms.R;
import com.beldevan.webviewlms.databinding.FragmentWebsiteBinding;
import com.beldevan.webviewlms.utils.Variables;

import im.delight.android.webview.AdvancedWebView;

@SuppressLint({"NewApi", "SetJavaScriptEnabled", "SourceLockedOrientationActivity"})
public class WebsiteFragment extends Fragment implements AdvancedWebView.Listener {

    // Set in onCreateView; every listener callback and the inner chrome client read the progress
    // bar, WebView and video container through it, so they assume the view already exists.
    FragmentWebsiteBinding binding;

    public WebsiteFragment() {
    }


    public static WebsiteFragment newInstance() {
        return new WebsiteFragment();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with the fragment's own inflater and not attached to container; the root
        // returned at the end is what the host attaches.
        binding = FragmentWebsiteBinding.inflate(getLayoutInflater());
        // Registers this fragment for AdvancedWebView's page callbacks (start, finish, error,
        // download, external page), tied to the hosting activity.
        binding.webView.setListener(requireActivity(), this);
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
        // An alpha of 1 out of 255 makes the background nearly transparent, so whatever lies
        // behind shows until the page paints.
        binding.webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setDatabaseEnabled(true);
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.webView,true);
        // HTTPS pages are not allowed to load HTTP subresources.
        binding.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        binding.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // Pages loaded from file URLs may not reach other files or other origins, while the plain
        // file access enabled further down still lets file URLs load.
        binding.webView.getSettings().setAllowFileAccessFromFileURLs(false);
        binding.webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // This is a static call, so remote inspection is turned off for every WebView in the
        // process, not just this one.
        AdvancedWebView.setWebContentsDebuggingEnabled(false);

        binding.webView.getSettings().setAllowFileAccess(true);
        binding.webView.setHapticFeedbackEnabled(false);
        // The activity is the dialog context for location prompts, videoViewFrame receives
        // full-screen video, and the WebView is what gets hidden while it plays.
        binding.webView.setWebChromeClient(new ChromeClientFullScreen(requireActivity(), binding.videoViewFrame, binding.webView));


        binding.webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String urlNewString) {
                Log.d(Variables.TAG, "shouldOverrideUrlLoading: " + urlNewString);
                binding.progressHorizontal.setVisibility(View.VISIBLE);
                view.loadUrl(urlNewString);
                return true;
            }
        });

        // Reads the URL from the shared settings model, so that model must be filled before this
        // view is created.
        binding.webView.loadUrl(Variables.settingsModel.website_url);
        return binding.getRoot();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        Log.d(Variables.TAG, "onPageStarted: " + url);
        binding.progressHorizontal.setVisibility(View.VISIBLE);

    }

    @Override
    public void onPageFinished(String url) {
        // Hides the bar that onProgressChanged has been filling.
        Log.d(Variables.TAG, "onPageFinished: ");
        binding.progressHorizontal.setVisibility(View.GONE);
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        Log.d(Variables.TAG, "onPageError" + errorCode + " " + description + " " + failingUrl);
        // The toast text is the fixed prefix with the WebView's description appended directly.
        Toast.makeText(requireActivity(), "Some Error Occurred" + description, Toast.LENGTH_SHORT).show();
        // The bar is touched only while the activity is not finishing.
        if (!requireActivity().isFinishing()) {
            binding.progressHorizontal.setVisibility(View.GONE);
        }
    }

    // Download requests from the page are ignored; nothing is fetched.
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    // Requests for external pages are ignored here.
    @Override
    public void onExternalPageRequest(String url) {

    }

    // Inner (non-static) class, so onProgressChanged can reach the fragment's binding.
    public class ChromeClientFullScreen extends WebChromeClient {
        /**
         * Inflated once in the constructor and handed back for every video load.
         */
        private View videoProgressView;
        private Context context;
        private CustomViewCallback customViewCallback;
        private FrameLayout container;
        private View customView;
        private WebView webView;
        private Bitmap defaultPoster;
        /**
         * Only set through setFullScreenView; while null, show and hide skip the action bar.
         */
        private ActionBar actionBar;


        public ChromeClientFullScreen(Context context, FrameLayout container, WebView webView) {
            this.container = container;
            this.webView = webView;
            this.context = context;
            // Inflated with a null parent, so the layout root's params take effect only when the
            // WebView adds it to a parent.
            videoProgressView = LayoutInflater.from(this.container.getContext()).inflate(R.layout.loading_dialog, null);
        }

        /**
         * Swaps in another container and supplies an action bar to hide during full-screen video.
         */
        public void setFullScreenView(ActionBar actionBar, FrameLayout container) {
            this.actionBar = actionBar;
            this.container = container;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Log.d(Variables.TAG, "on show custom view, hide webview");

            // The WebView is hidden before the check below runs.
            webView.setVisibility(View.GONE);

            // If a custom view is already shown, the new one is declined at once through its own
            // callback and the existing one is kept.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            container.addView(view);
            container.setVisibility(View.VISIBLE);
            customView = view;
            // Kept so onHideCustomView can tell the WebView that full screen has ended.
            customViewCallback = callback;

            if (actionBar != null) {
                actionBar.hide();
            }
        }

        @Override
        public void onHideCustomView() {
            Log.d(Variables.TAG, "on hide custom view, show webview");

            // Nothing is shown, so there is nothing to undo; repeated hide calls return here.
            if (customView == null) {
                return;
            }
            customView.setVisibility(View.GONE);
            container.removeView(customView);
            customView = null;
            container.setVisibility(View.GONE);
            // Notifies the WebView only after the view is removed and the container hidden.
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
            // Returns the framework default poster unchanged.
            defaultPoster = super.getDefaultVideoPoster();
            Log.d(Variables.TAG, "getbitmap");
            return defaultPoster;
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Allow grants location for this request only; Deny, back or an outside tap refuses;
            // retain is false, so the choice is not remembered and the prompt returns next time.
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
            Log.d(Variables.TAG, "onProgressChanged: "+newProgress);
            // The WebView reports 0 to 100, which is passed to the bar unscaled.
            binding.progressHorizontal.setProgress(newProgress);
        }
    }
}
