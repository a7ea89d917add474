/*
 * Shows either a URL or an HTML string inside a WebView row. Each bind installs a fresh
 * WebViewClient that lets the first page load in place. Once that page has finished, the client
 * offers later navigations to an external app when one can open them. The holder configures the
 * WebView once and reports the first touch to the callback under the id from setAnalyticsCallback,
 * which bind sets before loading.
 */
package com.sylavel.api.article.component;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylavel.api.article.R;
import com.sylavel.api.article.fragment.RendererModuleCallback;

public class RowWebview extends Row {

  public final RendererModuleCallback mCallback;
  private final String mCapiId;
  private boolean isUrl;
  private String mContent;

  public RowWebview(Context context, String webContent, boolean isUrl, RowTheme theme,
      String capiId, RendererModuleCallback callback) {
    super(context, TypeList.WEBVIEW, R.layout.row_web, theme);
    this.isUrl = isUrl;
    this.mContent = webContent;
    this.mCapiId = capiId;
    this.mCallback = callback;
  }

  @Override
  public void bind(RecyclerView.ViewHolder holder) {
    RowWebviewHolder rowHolder = (RowWebviewHolder) holder;

    rowHolder.setAnalyticsCallback(mCallback, mCapiId);

    rowHolder.webView.setWebViewClient(new WebViewClient() {

      // Until the first onPageFinished every navigation stays inside the WebView; afterwards
      // navigations are offered to other apps first.
      private boolean isLoadingFinished = false;

      @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        isLoadingFinished = true;
      }

      @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // This overload acts only from Lollipop; on older versions returning false lets the
        // WebView load the URL itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          if (isLoadingFinished) {
            Uri uri = request.getUrl();
            return handleUrlLoading(view, uri);
          }
        }
        return false;
      }

      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isLoadingFinished) {
          Uri uri = Uri.parse(url);
          return handleUrlLoading(view, uri);
        }
        return super.shouldOverrideUrlLoading(view, url);
      }
    });
    if (isUrl) {
      rowHolder.webView.loadUrl(mContent);
    } else {
      // HTML content is loaded with a fixed base URL, so relative links and resources inside it
      // resolve against that origin.
      rowHolder.webView.loadDataWithBaseURL("http://www.google.com/", mContent, "text/html", "UTF-8",
          null);
    }
  }

  private boolean handleUrlLoading(WebView view, Uri uri) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.addCategory(Intent.CATEGORY_BROWSABLE);
    intent.setData(uri);

    PackageManager packageManager = view.getContext().getPackageManager();

    // Checking that at least one activity resolves the intent avoids ActivityNotFoundException
    // from startActivity. When none does, returning false lets the WebView load the link itself,
    // while true cancels the in-view load.
    if (packageManager != null
        && packageManager.queryIntentActivities(intent, 0).size() > 0) {
      view.getContext().startActivity(intent);
      return true;
    }

    return false;
  }

  @Override
  protected RecyclerView.ViewHolder getViewHolder(View v) {
    return new RowWebviewHolder(v);
  }

  @Override
  public void prepare() {

  }

  /**
   * Not clickable as a row, so taps are left to the WebView and its touch listener.
   */
  @Override public boolean isClickable() {
    return false;
  }

  public static class RowWebviewHolder extends RecyclerView.ViewHolder {

    public WebView webView;
    /**
     * Lives on the holder and is not cleared by setAnalyticsCallback, so a reused holder reports
     * at most once in its lifetime.
     */
    private boolean mHasRecordedClick = false;
    private RendererModuleCallback mCallback;
    private String mCapiId;

    public RowWebviewHolder(View v) {
      super(v);
      webView = (WebView) v.findViewById(R.id.webviewrow);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.setInitialScale(1);
      webView.getSettings().setUseWideViewPort(true);
      webView.getSettings().setLoadWithOverviewMode(true);
      webView.setVerticalScrollBarEnabled(false);
      webView.setHorizontalScrollBarEnabled(false);
      // Settings are applied once when the holder is created, so every row reusing this holder
      // shares them, including the cache at the app cache directory path with _webview_cache
      // appended.
      webView.getSettings().setAppCacheEnabled(true);
      webView.getSettings()
          .setAppCachePath(v.getContext().getCacheDir().getPath() + "_webview_cache");
      webView.getSettings().setDomStorageEnabled(true);
      webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
      }

      // Reports only the first ACTION_DOWN, and the flag is set only when a callback exists, so
      // touches before setAnalyticsCallback are not counted. Returning false leaves scrolling and
      // taps to the WebView.
      webView.setOnTouchListener((view, event) -> {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !mHasRecordedClick) {
          if (mCallback != null) {
            mCallback.onEmbeddedAssetClicked(mCapiId, "iframe");
            mHasRecordedClick = true;
          }
        }

        return false;
      });
    }

    public void setAnalyticsCallback(RendererModuleCallback callback, String capiId) {
      mCallback = callback;
      mCapiId = capiId;
    }
  }
}
