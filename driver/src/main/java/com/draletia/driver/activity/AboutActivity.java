/*
 * Shows a web page inside the app. startActivity packs a URL and a title into the intent, and
 * initView reads both back, puts the title in the header and loads the URL.
 */
package com.draletia.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.draletia.driver.R;
import com.draletia.driver.base.BaseActivity;

/**
 * A web page under the given title (the About page, a system message, an agreement).
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.web_view)
    WebView webView;

    /**
     * The extra keys "url" and "title" must match the ones initView reads. A missing extra comes
     * back as null.
     */
    public static void startActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getIntent().getStringExtra("title"));
        // With a WebViewClient set, links followed in the page load inside this WebView instead of
        // being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }
}
