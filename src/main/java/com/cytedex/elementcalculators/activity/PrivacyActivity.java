/*
 * Shows a privacy policy web page, with a back image that finishes the activity.
 */
package com.cytedex.elementcalculators.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.cytedex.elementcalculators.R;
import com.cytedex.elementcalculators.base.BaseActivity;

public class PrivacyActivity extends BaseActivity {

    private WebView webView = null;
    private ImageView backImg = null;

    @Override
    protected void initView() {
        webView = findViewById(R.id.webview);
        backImg = findViewById(R.id.privacy_back_img);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The page is loaded once in initView from a fixed http address; no WebView settings are
        // changed here, so they stay at their defaults.
        webView.loadUrl("http://privacy.example/privacy-policy/");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }
}
