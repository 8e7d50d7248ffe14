/*
 * onCreate turns on scripts and DOM storage, registers a JsBridge as AppBridge, and loads either
 * the intent's link or the first entry of DownloadState.fbHosts. Page scripts then drive the app
 * through the bridge: the JSON they pass is parsed on the main thread and becomes a fragment over
 * the page, the quality dialog, or a request run by DownloadHelper. showFragment grows the
 * fragment container to full height, and onBackPressed shrinks it back. JSON that fails to parse
 * is shown in an alert instead of crashing the screen.
 */
package brivelin.app.lee.wvqwert;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import e.b.c.h;
import e.m.a.j;
import e.m.a.k;

import app.ads.Analytics;
import app.ads.AppUtils;
import app.ads.DownloadFragment;
import app.ads.DownloadState;
import app.ads.HttpRequest;
import app.ads.VideoListFragment;
import app.download.FileUtils;
import app.download.util.DownloadHelper;

import brivelin.app.lee.R;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The in-app browser. A page's script reaches the app through the JavaScript interface "AppBridge":
 * <ul>
 * <li>AppBridge.showVideoList(videosJson): a JSON array of videos, shown in a VideoListFragment;</li>
 * <li>AppBridge.showVideo(videoJson): one video, shown in a DownloadFragment (bundle_no_vid_list);</li>
 * <li>AppBridge.showQualities(link, qualitiesJson): a JSON array of {name, url, type (a second
 * stream's URL, or none)}, shown in the quality dialog for that page link;</li>
 * <li>AppBridge.request(url, requestJson): {method, headers, cookie, body, req_id}, run as an
 * http_cb_web request; the config's js_parser then gets {req_id, res_id};</li>
 * <li>AppBridge.takeData(key): returns and removes the Analytics.DATA_HOLDER entry of that key (a
 * res_id, or the dl_btn script's tag), null when there is none.</li>
 * </ul>
 * A video is {videoURL, name, from, duration, thumb, extra}. After each page load the config's
 * js_fab runs, then js_video_check with the link to look for (intent_fb_dl), or null, in place of
 * &lt;|link_replace|&gt;.
 */
public class WvqwertActivityQw extends h {

    public WebView webView;
    public FrameLayout fragmentContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wvqwert_activity_qw);
        fragmentContainer = findViewById(R.id.wvqwert_fragment);
        webView = findViewById(R.id.wvqwert_webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The WebView's own user agent string is copied into the static FileUtils.userAgent each
        // time this screen is created.
        FileUtils.userAgent = settings.getUserAgentString();
        // The interface is added before any page loads, so scripts on the first page can already
        // reach AppBridge.
        webView.addJavascriptInterface(new JsBridge(), "AppBridge");

        Intent intent = getIntent();
        String link = intent.getStringExtra("intent_uri_str");
        // JSONObject.quote turns the link into a quoted, escaped string literal, so a quote
        // character in the link can't end it early. Without a link or without the intent_fb_dl
        // flag, the bare word null is used instead.
        final String checkLink = link != null && intent.getBooleanExtra("intent_fb_dl", false) ? JSONObject.quote(link) : "null";
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Both scripts run after every finished load, js_fab first. Each one is skipped
                // while its DownloadState field is null.
                if (DownloadState.jsFab != null) view.loadUrl("javascript:" + DownloadState.jsFab);
                // String.replace swaps every occurrence of the placeholder, not just the first.
                if (DownloadState.jsVideoCheck != null) view.loadUrl("javascript:" + DownloadState.jsVideoCheck.replace("<|link_replace|>", checkLink));
            }
        });

        if (intent.getBooleanExtra("intent_fb_not_installed", false)) {
            Toast.makeText(this, "The Facebook app is not installed.", Toast.LENGTH_LONG).show();
        }
        // With no link extra, the first fbHosts entry is the start page; when fbHosts is null too,
        // nothing loads.
        if (link == null && DownloadState.fbHosts != null) link = DownloadState.fbHosts.get(0);
        if (link != null) webView.loadUrl(link);
    }

    /**
     * Shows the fragment over the page, with a back stack entry that Back pops.
     */
    public void showFragment(Fragment fragment) {
        // The container is made full height before the fragment is added, and onBackPressed sets
        // the height back to 0.
        fragmentContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        e.m.a.a transaction = new e.m.a.a((k) l());
        transaction.b(R.id.wvqwert_fragment, fragment);
        transaction.d(null);
        transaction.e();
    }

    @Override
    public void onBackPressed() {
        // count comes from fm.c() before fm.e() runs. It decides both whether Back stays in this
        // screen and whether the container is collapsed.
        j fm = l();
        int count = fm.c();
        if (0 < count) {
            fm.e();
            // Collapse the fragment container once the last fragment is popped
            if (1 == count) fragmentContainer.getLayoutParams().height = 0;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and the field cleared before super.onDestroy runs.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    /**
     * Page scripts call these on a background thread, so the work is handed to the main thread.
     */
    public final class JsBridge {

        @JavascriptInterface
        public void showVideoList(final String videosJson) {
            // Each bridge method parses its JSON inside the Runnable, so a parse error is caught
            // on the main thread, where the alert can be shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        VideoListFragment fragment = new VideoListFragment();
                        fragment.videoArray = new JSONArray(videosJson);
                        showFragment(fragment);
                    } catch (JSONException e) {
                        AppUtils.showAlert(WvqwertActivityQw.this, "Error", e.getMessage());
                    }
                }
            });
        }

        @JavascriptInterface
        public void showVideo(final String videoJson) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DownloadFragment fragment = new DownloadFragment();
                        Bundle args = new Bundle();
                        args.putBoolean("bundle_no_vid_list", true);
                        fragment.setArguments(args);
                        fragment.setVideoInfo(new JSONObject(videoJson));
                        showFragment(fragment);
                    } catch (JSONException e) {
                        AppUtils.showAlert(WvqwertActivityQw.this, "Error", e.getMessage());
                    }
                }
            });
        }

        @JavascriptInterface
        public void showQualities(final String link, final String qualitiesJson) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DownloadHelper.showDownloadOptionsDialog(WvqwertActivityQw.this, link, new JSONArray(qualitiesJson));
                    } catch (JSONException e) {
                        AppUtils.showAlert(WvqwertActivityQw.this, "Error", e.getMessage());
                    }
                }
            });
        }

        @JavascriptInterface
        public void request(final String url, final String requestJson) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject json = new JSONObject(requestJson);
                        HttpRequest request = new HttpRequest();
                        // optString with a null default leaves each missing field null on the
                        // HttpRequest instead of an empty string.
                        request.method = json.optString("method", null);
                        request.cookie = json.optString("cookie", null);
                        request.body = json.optString("body", null);
                        request.requestId = json.optString("req_id", null);
                        JSONObject headers = json.optJSONObject("headers");
                        if (headers != null) {
                            request.headers = new HashMap<>();
                            // Every header from the JSON object is copied into a new map; when
                            // there is no headers object, request.headers is not touched.
                            for (Iterator<String> keys = headers.keys(); keys.hasNext();) {
                                String key = keys.next();
                                request.headers.put(key, headers.getString(key));
                            }
                        }
                        // The page gets nothing back from request itself; the request runs after
                        // this call returns.
                        DownloadHelper.runDownloadTask(WvqwertActivityQw.this, url, "http_cb_web", request, null);
                    } catch (JSONException e) {
                        AppUtils.showAlert(WvqwertActivityQw.this, "Error", e.getMessage());
                    }
                }
            });
        }

        @JavascriptInterface
        public String takeData(String key) {
            // Unlike the other bridge methods, this one isn't posted to the main thread, so the
            // page gets its answer directly. Because of remove, a second call with the same key
            // returns null.
            return Analytics.DATA_HOLDER.remove(key);
        }
    }
}
