/*
 * A WebView with a thin horizontal progress bar drawn over its top edge. The chrome client drives
 * the bar from load progress and passes page titles to an optional listener. The view client lets
 * the WebView load only http and https links and cancels pages with SSL errors. Downloads are
 * handed to another app through an ACTION_VIEW intent. onScrollChanged moves the bar with the
 * scroll offset so it stays at the visible top.
 */
package com.ellano.duokai_box.customview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.ellano.duokai_box.R;

public class ProgressWebView extends WebView {

	private ProgressBar progressBar;
	private OnRefreshTitleListener refreshTitleListener;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// WebView extends AbsoluteLayout, so the bar takes absolute params: full width, 5 px high,
		// at x 0 and y 0.
		AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, 5, 0, 0);
		progressBar.setLayoutParams(params);
		progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_bar_states));
		addView(progressBar);
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient());
		setDownloadListener(new DownloadListener());
	}

	public void setOnRefreshTitleListener(OnRefreshTitleListener refreshTitleListener) {
		this.refreshTitleListener = refreshTitleListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		AbsoluteLayout.LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
		// Matching the bar's position to the scroll offset pins it to the visible top; scrolled
		// 400 px down, it sits at y 400.
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public class WebViewClient extends android.webkit.WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A link such as tel: or mailto: stops loading and returns true, so the WebView does
			// not navigate; http and https links return false and load in place.
			if (!url.startsWith("http:") && !url.startsWith("https:")) {
				view.stopLoading();
				Log.e("webview","stopLoading...");
				return true;
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			String url = view.getUrl();
			String message = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				message = url + " " + error.getErrorCode();
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling the handler stops the load of any page with a certificate error.
			handler.cancel();
		}
	}
	public class DownloadListener implements android.webkit.DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
			// No download happens here; the URL goes to whichever app handles ACTION_VIEW for it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW,uri);
			getContext().startActivity(intent);
		}
	}

	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; any lower value, such as 10 when a new page starts, shows
			// the bar again and sets its progress.
			if (newProgress == 100) {
				progressBar.setVisibility(GONE);
			} else {
				if (progressBar.getVisibility() == GONE)
					progressBar.setVisibility(VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if(refreshTitleListener != null) refreshTitleListener.onRefreshTitle(title);
		}
	}

	public interface OnRefreshTitleListener {
		void onRefreshTitle(String title);
	}

}
