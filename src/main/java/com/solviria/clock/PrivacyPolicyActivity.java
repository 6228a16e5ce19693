/*
 * Shows the privacy policy page bundled in the app's assets in a WebView, after the base class
 * setup.
 */
package com.solviria.clock;

import android.os.Bundle;
import android.os.StrictMode;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PrivacyPolicyActivity extends BaseAdActivity {
    String pageUrl = "file:///android_asset/privacypolicy.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        try {
            // Relaxes StrictMode for this thread so no policy violation is raised while the page
            // loads; any failure in this block is printed and leaves the view blank.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            WebView m_webView = (WebView) findViewById(R.id.privacyPageSavedWeb);
            WebSettings m_webSettings = m_webView.getSettings();
            m_webSettings.setJavaScriptEnabled(true);
            m_webView.setVerticalScrollBarEnabled(true);
            m_webView.setHorizontalScrollBarEnabled(true);
            m_webView.loadUrl(pageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
