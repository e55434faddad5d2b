/*
 * Shows a payment page in a WebView under a title bar, opened with a title and URL passed as
 * intent extras. The first URL loads with a fixed Referer header. Links whose scheme is not http
 * or https go to other apps through ACTION_VIEW, and page script can call checkPayOrderState
 * through the JsInterface bridge. Both routes set needRefreshOnExit. After that, leaving the
 * screen sends a refresh_data broadcast: the back key, the title-bar back button, or the
 * confirmation call itself before its delayed finish.
 */
package com.ellano.duokai_box.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ellano.duokai_box.BaseActivity;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.customview.ProgressWebView;
import com.ellano.duokai_box.utils.LogUtil;
import com.ellano.duokai_box.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class PaymentWebActivity extends BaseActivity {
    @Bind(R.id.webView)
    ProgressWebView webView;
    @Bind(R.id.titlebar)
    LinearLayout titleBar;
    @Bind(R.id.titlebar_title)
    TextView titleView;
    @Bind(R.id.titlebar_back)
    ImageView titleBackView;
    @Bind(R.id.titlebar_refresh)
    ImageView titleRefreshView;

    /**
     * Created on the first checkPayOrderState call, bound to the main looper, and used to schedule
     * the delayed finish.
     */
    private Handler handler;
    /**
     * Only set to true, by the confirmation call or by handing a link to another app, and never
     * reset here, so every later exit broadcasts.
     */
    private boolean needRefreshOnExit;

    /**
     * A null title keeps the layout's default title text, and a null or empty URL leaves the
     * WebView blank.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, PaymentWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_commweb);
        ButterKnife.bind(this);
        // The bridge is registered before any page loads, so script on the first page can already
        // call checkPayOrderState.
        webView.addJavascriptInterface(new JavaScriptInterface(this), "JsInterface");
        //作用于WebSettings的
        WebSettings websettings = webView.getSettings();
        //允许使用javascript
        websettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode fits the page width to the screen; pinch zoom
        // stays allowed while the on-screen zoom controls are hidden.
        websettings.setUseWideViewPort(true);
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        websettings.setLoadWithOverviewMode(true);
        websettings.setSupportZoom(true);
        websettings.setBuiltInZoomControls(false);
        websettings.setDisplayZoomControls(false);
        websettings.setDomStorageEnabled(true);
        websettings.setSupportMultipleWindows(true);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            titleView.setText(title);
        }

        titleBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyRefresh();
                finish();
            }
        });
        titleRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });

        //WebChromeClient类 辅助WebView处理Javascript的对话框，网站图标，网站title，加载进度等
        webView.setWebChromeClient(new MyWebChomeClient());
        //设置Web视图
        webView.setWebViewClient(new MyWebViewClient());

        // INVISIBLE keeps the refresh button's space in the title bar; its reload listener above
        // stays attached.
        titleRefreshView.setVisibility(View.INVISIBLE);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url))
        {
            // These headers go only with this first request; pages the WebView navigates to
            // afterwards are requested without them.
            Map<String,String> headers = new HashMap<>();
            headers.put("Referer","http://www.payment-portal.example/");
            webView.loadUrl(url,headers);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (handler != null) {
            handler = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's own history first; only at the first page does it broadcast, if
        // needed, and close.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            notifyRefresh();
            finish();
        }
    }

    private void notifyRefresh() {
        if (needRefreshOnExit) {
            Intent i = new Intent();
            i.setAction("refresh_data");
            sendBroadcast(i);
        }
    }

    public class MyWebChomeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    public class JavaScriptInterface {
        Context context;

        JavaScriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void checkPayOrderState() {
            LogUtil.logError("PaymentWeb", "支付成功");
            if (handler == null) {
                // called on the JavaBridge thread, so post to the main looper
                handler = new Handler(Looper.getMainLooper());
            }
            needRefreshOnExit = true;
            notifyRefresh();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        }
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means this client took the URL and the WebView must not load it;
            // returning false lets the WebView load it. http and https links return false, so
            // normal navigation stays inside the WebView.
            boolean handled = true;
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                // A custom-scheme link is passed to whatever app handles ACTION_VIEW for it.
                // needRefreshOnExit is set before the start, so it stays set even if no app is
                // found.
                try {
                    needRefreshOnExit = true;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    handled = false;
                    ToastUtil.showToast(PaymentWebActivity.this, "未安装微信，请先安装后再支付");
                    finish();
                }
            } else {
                handled = false;
            }
            return handled;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }
}
