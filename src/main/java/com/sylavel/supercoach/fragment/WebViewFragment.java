/*
 * Hosts a WebView that loads one page with the app's base headers, shows a progress bar while
 * pages load, and swaps to a retry button with an error dialog when the main page fails. Links are
 * intercepted: internal ones load in place, others go to another app through a view intent or an
 * intent URI limited to browsable activities. Whether a URL is internal comes from a remote
 * UrlConfig fetched in onCreate, or from a bundled domain list until it arrives. Back presses walk
 * the page history through goBack, skipping blank and POST entries.
 */
package com.sylavel.supercoach.fragment;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.volley.VolleyError;
import com.annimon.stream.Stream;
import com.sylavel.api.supercoach.ServiceUtil;
import com.sylavel.api.supercoach.UrlConfigService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.UrlConfig;
import com.sylavel.supercoach.playereditor.AppDialog;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.Locale;

public class WebViewFragment extends Fragment implements View.OnClickListener, BackNavigable {
    /**
     * Set directly by newInstance, and restored from the arguments in onCreate when the field is
     * null, e.g. after recreation.
     */
    private String url;
    private WebView webView;
    /**
     * Null until the remote config arrives, and for good if that request fails.
     */
    private UrlConfig urlConfig;
    private View retryButton;
    /**
     * Kept so that only one error dialog shows at a time.
     */
    private AppDialog errorDialog;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setUrl(url);
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ( url == null && getArguments() != null ) {
            url = getArguments().getString("url");
        }
        // The request is asynchronous; links tapped before its response use the bundled domain
        // list.
        fetchUrlConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is made, so onViewCreated does not run and webView stays
        // null, which the lifecycle callbacks check for.
        if ( container == null ) {
            return null;
        }

        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupWebView(view);
        loadUrl();
        retryButton = view.findViewById(R.id.fabRetry);
        retryButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if ( webView != null ) {
            // Forwards the fragment's lifecycle to the WebView.
            webView.onResume();
        }

    }

    @Override
    public void onPause() {
        if ( webView != null ) {
            webView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if ( webView != null ) {
            // The WebView must not be used after destroy.
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Retry shows the WebView again and reloads the original url, replacing the about:blank
        // page that showRetry left.
        if ( view == retryButton ) {
            showWebView();
            loadUrl();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean goBack() {
        // Only handles back while the page is showing; with the retry view up it returns false so
        // the caller handles the press.
        if ( webView != null && webView.getVisibility() == View.VISIBLE ) {

            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            int startIndex = webBackForwardList.getCurrentIndex();
            // The offset moves further back past skipped entries; e.g. at index 4 with entry 3
            // about:blank and entry 2 a normal page, offset -1 is skipped and goBackOrForward(-2)
            // lands on entry 2.
            int offset = -1;
            do {
                // No entry at this offset means no usable history, so the caller handles back.
                if( !webView.canGoBackOrForward(offset)) {
                    return false;
                }
                WebHistoryItem backItem = webBackForwardList.getItemAtIndex(startIndex + offset);
                String url = backItem.getUrl();
                String title = backItem.getTitle();
                if ( "about:blank".equals(url) || "POST data".equals(title) ) {
                    // skip these states
                    --offset;
                    continue;
                }
                webView.goBackOrForward(offset);
                return true;
            } while( true );
        }
        return false;
    }

    private void setupWebView(View view) {
        webView = (WebView)view.findViewById(R.id.webViewMainContent);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(webViewClient);

        WebSettings webSettings = webView.getSettings();
        // JavaScript, file access and the app cache are enabled, with the cache kept in the
        // activity's cache directory.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCachePath(getActivity().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Pinch zoom works while the on-screen zoom buttons stay hidden; overview mode zooms out
        // so the page's width fits.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true);
    }

    private void loadUrl() {
        if ( url != null ) {
            // A null url loads nothing. The base headers go with this first request, and cookies
            // are cleared after it is issued, using removeAllCookie before Lollipop and
            // removeAllCookies from Lollipop on.
            webView.loadUrl(url, ServiceUtil.getBaseHeaders());

            // clear cookies
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().removeAllCookie();
            } else {
                CookieManager.getInstance().removeAllCookies(null);
            }
        }
    }

    private void setProgressVisible(boolean visible) {
        // getView is null once the view is gone, so a late page callback does nothing.
        View view = getView();
        if ( view != null ) {
            View progressBarLoading = view.findViewById(R.id.progressBarLoading);
            progressBarLoading.setVisibility(( visible ) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Kept in one field so onPageStarted can cancel a hide still pending from the page before;
     * otherwise the bar could vanish during the next load.
     */
    private Runnable hideProgressRunnable = () -> setProgressVisible(false);

    WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            view.removeCallbacks(hideProgressRunnable);
            setProgressVisible(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // If another page starts within the 300 ms, onPageStarted cancels this hide and the
            // bar stays up.
            view.postDelayed(hideProgressRunnable, 300);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This older callback passes every error on without checking the frame.
            super.onReceivedError(view, errorCode, description, failingUrl);
            handleError(errorCode);
        }


        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures count, so a failed image or script does not replace the
            // page with the retry view.
            if ( request.isForMainFrame() ) {
                handleError(error.getErrorCode());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load and is handled as a failed handshake.
            handler.cancel();
            handleError(WebViewClient.ERROR_FAILED_SSL_HANDSHAKE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if ( isInternalUrl(url) ) {
                // internal urls are opened in the WebView widget
                view.loadUrl(url, ServiceUtil.getBaseHeaders());
            } else {

                // non-internal urls are opened by other app
                try {
                    // first try a plain VIEW intent
                    Intent actionView = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ActivityCompat.startActivity(getActivity(), actionView, null);
                } catch (ActivityNotFoundException ex) {
                    // not found, try parsing the url as an intent uri
                    try {
                        Intent intentUrl = Intent.parseUri(url, 0);
                        // only let web content reach browsable activities
                        intentUrl.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector stops the parsed URI from naming a
                        // specific target, so intent resolution with the browsable category picks
                        // the app.
                        intentUrl.setComponent(null);
                        intentUrl.setSelector(null);
                        ActivityCompat.startActivity(getActivity(), intentUrl, null);
                    } catch (Exception ex2) {
                        // Any failure here, such as a malformed URI or no matching activity, is
                        // logged and the link goes nowhere.
                        ex2.printStackTrace();
                        // unsupported url
                    }
                }
            }
            // Returning true stops the WebView from loading the url itself in every branch;
            // internal urls were already loaded above with headers.
            return true;
        }

    };

    private void handleError(int errorCode)
    {
        // Nothing happens while a dialog is showing, so a burst of errors gives one dialog and one
        // switch to the retry view.
        if(errorDialog==null || !errorDialog.isShowing()) {
            // Codes not listed show no dialog but still switch to the retry view; timeout, bad url
            // and SSL failures share one message.
            switch (errorCode) {
                case WebViewClient.ERROR_CONNECT:
                case WebViewClient.ERROR_HOST_LOOKUP: {
                    errorDialog = AppDialog.showNoNetwork(getActivity());
                    break;
                }
                case WebViewClient.ERROR_TIMEOUT: {
                    errorDialog = AppDialog.showErrorRes(getActivity(), R.string.dialog_title_app_name, R.string.dialog_msg_unexpected_network);
                    break;
                }
                case WebViewClient.ERROR_BAD_URL:
                case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE: {
                    errorDialog = AppDialog.showErrorRes(getActivity(), R.string.dialog_title_app_name, R.string.dialog_msg_unexpected_network);
                    break;
                }
            }
            showRetry();
        }
    }

    private void showRetry()
    {
        // History is cleared and about:blank loaded so the failed page stays off screen; goBack
        // skips about:blank entries.
        retryButton.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        webView.clearHistory();
        webView.loadUrl("about:blank");
    }

    private void showWebView() {
        retryButton.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    private void fetchUrlConfig() {
        // The request uses the application context rather than the activity.
        UrlConfigService.getInstance(getActivity().getApplicationContext()).getUrlConfig("http://urlconfig.example", new VolleyResponseListener<UrlConfig>() {
            @Override
            public void onResponse(UrlConfig urlConfig) {
                setUrlConfig(urlConfig);
            }

            // On error urlConfig stays null, so the bundled domain list keeps deciding.
            @Override
            public void onErrorResponse(VolleyError error) {

            }

            public void setUrlConfig(UrlConfig urlConfig) {
                WebViewFragment.this.urlConfig = urlConfig;
            }
        });
    }

    private boolean isInternalUrl(String url) {
        // A null url or one with no host counts as external; otherwise the host is tested against
        // each bundled domain.
        if ( urlConfig == null ) {
            // without a loaded config, fall back to the bundled domain list
            String host = url == null ? null : Uri.parse(url).getHost();
            if ( host == null ) {
                return false;
            }
            return (
                Stream.of(getResources().getStringArray(R.array.url_config_domains))
                .filter(domain -> hostMatchesDomain(host, domain))
                .count() > 0
                );
        }
        // Once loaded, the config's whitelist decides on its own.
        return urlConfig.isUrlInWhiteList(url);
    }

    /**
     * Case-insensitive match on the exact domain or a subdomain at a dot boundary: host
     * "News.Example.com" with domain "example.com" matches, "badexample.com" does not, and a null
     * or empty domain never matches.
     */
    private static boolean hostMatchesDomain(String host, String domain) {
        if ( domain == null || domain.isEmpty() ) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        return h.equals(d) || h.endsWith("." + d);
    }
}
