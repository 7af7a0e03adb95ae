package im.delight.android.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.content.Context;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the AdvancedWebView library: a WebView that reports its page events and download
 * requests to a Listener, while a WebViewClient set by the app still decides which URLs it loads.
 */
public class AdvancedWebView extends WebView {
    private Listener listener;
    private WebViewClient customWebViewClient = new WebViewClient();

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) listener.onPageStarted(url, favicon);
                customWebViewClient.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.onPageFinished(url);
                customWebViewClient.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (listener != null && request.isForMainFrame()) {
                    listener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
                }
                customWebViewClient.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return customWebViewClient.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * The activity argument is ignored in this stub, whereas the library keeps it to handle file
     * uploads.
     */
    public void setListener(Activity activity, Listener listener) {
        this.listener = listener;
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                listener.onDownloadRequested(url, android.webkit.URLUtil.guessFileName(url, contentDisposition, mimeType),
                        mimeType, contentLength, contentDisposition, userAgent));
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        customWebViewClient = client;
    }

    public void onDestroy() {
        stopLoading();
        destroy();
    }

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        /**
         * This stub never calls onExternalPageRequest, whereas the library calls it when a link
         * leads to a host outside the hostnames the app has permitted.
         */
        void onExternalPageRequest(String url);
    }
}
