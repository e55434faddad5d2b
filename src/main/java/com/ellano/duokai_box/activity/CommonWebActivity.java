/*
 * Shows either a remote page or an inline HTML string in a ProgressWebView under a title bar,
 * driven entirely by the extras that the three static starters put into the Intent. onCreate binds
 * the views first, so ButterKnife.bind must run before any field is touched. It then reads
 * "title", "content", "isurl" and "about" from the Intent. The "about" extra switches to a variant
 * with a contact bar and no refresh button. Back presses walk the WebView history before closing,
 * and onDestroy releases the bound views.
 */
package com.ellano.duokai_box.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ellano.duokai_box.BaseActivity;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.customview.ProgressWebView;
import com.ellano.duokai_box.utils.ToastUtil;

public class CommonWebActivity extends BaseActivity {
    @Bind(R.id.titlebar)
    LinearLayout titleBar;
    @Bind(R.id.titlebar_title)
    TextView titleView;
    @Bind(R.id.titlebar_back)
    ImageView titleBackView;
    @Bind(R.id.titlebar_refresh)
    ImageView titleRefresh;
    @Bind(R.id.webView)
    ProgressWebView webView;
    @Bind(R.id.search_service)
    LinearLayout servicer;

    /**
     * The caller decides with isUrl whether content is a URL to load or raw HTML to render. The
     * extra keys must match the ones read in onCreate.
     */
    public static void startPage(Context context, String title, String content, boolean isUrl) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("isurl", isUrl);
        context.startActivity(intent);
    }

    /**
     * Casts context to Activity, so this must be called from an Activity or it throws
     * ClassCastException. EnterActivity relies on request code 111 to learn that the page was
     * closed.
     */
    public static void startPageForResult(Context context, String title, String content, boolean isUrl) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("isurl", isUrl);
        ((Activity)context).startActivityForResult(intent, 111);
    }

    /**
     * Same extras plus "about" = true, which onCreate uses to show the contact bar and hide
     * refresh.
     */
    public static void startAboutPage(Context context, String title, String content, boolean isUrl) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("isurl", isUrl);
        intent.putExtra("about", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_commweb);
        ButterKnife.bind(this);

        // JavaScript and DOM storage are on, and pages are fitted to the screen width through wide
        // viewport plus overview mode. Zoom works by gesture only, because the on-screen controls
        // are hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        //对WebView进行缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        //启用H5缓存
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);

        String title = getIntent().getStringExtra("title");
        if (title != null) {
            titleView.setText(title);
        }
        titleBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });

        // isurl defaults to true, so an Intent without it treats content as a URL. When content is
        // null nothing is loaded and the WebView stays blank.
        boolean isUrl = getIntent().getBooleanExtra("isurl", true);
        String content = getIntent().getStringExtra("content");
        if (isUrl && content != null) {
            webView.loadUrl(content);
        } else if (!isUrl && content != null) {
            Log.e("about", "content=" + content);
            // With a null base URL, relative links and resources inside the HTML have no origin to
            // resolve against.
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }

        boolean isAbout = getIntent().getBooleanExtra("about", false);
        if (isAbout) {
            servicer.setVisibility(View.VISIBLE);
            servicer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The deep link opens a chat in QQ. When nothing handles the scheme,
                        // startActivity throws ActivityNotFoundException and a toast is shown
                        // instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
                    } catch (ActivityNotFoundException e){
                        ToastUtil.showToast(CommonWebActivity.this, "未找到QQ");
                    }
                }
            });
            // In about mode refresh is hidden and the title is moved to the left, centred
            // vertically.
            titleRefresh.setVisibility(View.GONE);
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages visited inside the WebView and only closes the screen
        // once no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
