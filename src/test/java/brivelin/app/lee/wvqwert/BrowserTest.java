/*
 * Tests, under Robolectric, the in-app browser WvqwertActivityQw as MainActivity opens it. Each
 * test runs against a StubServer that setUp starts afresh and tearDown stops. A test gets a
 * browser through browse(), then plays the page's part by calling the JavaScript interface
 * registered as "AppBridge". It checks the outcome in the WebView shadow's last loaded URL, the
 * fragment in R.id.wvqwert_fragment, toasts, dialogs and started services. Fragments, thumbnails,
 * downloads and page requests can finish after the call returns, so checks go through
 * TestApp.idleUntil or shown(), which wait on a condition with a 5000 limit.
 */
package brivelin.app.lee.wvqwert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.DownloadFragment;
import app.ads.DownloadState;
import app.ads.VideoListFragment;
import app.download.DownloadManager;
import app.download.FileUtils;

import brivelin.app.lee.MainActivity;
import brivelin.app.lee.R;
import brivelin.app.lee.TestApp;
import brivelin.app.lee.dlqwert.DlqwertServiceQw;

import devserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // A new process: the config is fetched again from this test's server.
        MainActivity.isPurchasing = false;
        // Static fields live on from one test to the next, so earlier download records are dropped
        // here; assertDownloadAsked looks records up in this collection by id.
        DownloadManager.downloads = null;
        server = TestApp.startServer(TestApp.WWW);
        main = TestApp.startMain().get();
    }

    @After
    public void tearDown() {
        // setUp starts a new server for every test, so each one is stopped here.
        server.stop();
    }

    /** The main screen's Download button with this link in the URL field (none: its Browser button). */
    private WvqwertActivityQw browse(String link) {
        if (link != null) {
            main.urlBar.input.setText(link);
            main.findViewById(R.id.download_input_go).performClick();
        } else {
            main.browse_fb(null);
        }
        // The click only records the started intent with the activity's shadow; open() builds the
        // browser from that intent.
        return open(shadowOf(main).getNextStartedActivity());
    }

    private static WvqwertActivityQw open(Intent intent) {
        // Fails here, before anything is built, if the click started some other screen.
        assertEquals(WvqwertActivityQw.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its WebView and bridge
        // exist when this returns.
        return Robolectric.buildActivity(WvqwertActivityQw.class, intent).setup().get();
    }

    private static WvqwertActivityQw.JsBridge bridge(WvqwertActivityQw browser) {
        // Calling this object here imitates a page script calling into the app.
        return (WvqwertActivityQw.JsBridge) shadowOf(browser.webView).getJavascriptInterface("AppBridge");
    }

    private static String lastUrl(WvqwertActivityQw browser) {
        // Injected scripts go through loadUrl as javascript: URLs too, so this is either the last
        // page or the last script run.
        return shadowOf(browser.webView).getLastLoadedUrl();
    }

    private static <T> T shown(WvqwertActivityQw browser, Class<T> type) {
        // On timeout the cast gives null if the container is empty and throws ClassCastException
        // if another fragment is there, so the caller fails either way.
        TestApp.idleUntil(() -> type.isInstance(browser.getFragmentManager().findFragmentById(R.id.wvqwert_fragment)), 5000);
        return type.cast(browser.getFragmentManager().findFragmentById(R.id.wvqwert_fragment));
    }

    private JSONObject video(String file) throws Exception {
        // Every URL points at this test's server, so thumbnails and downloads are fetched from its
        // /static files.
        return new JSONObject().put("videoURL", server.url("/static/" + file)).put("name", file)
                .put("from", server.url("/static/page.html")).put("duration", "0:02").put("thumb", server.url("/static/thumb1.png"));
    }

    private JSONArray videos(int count) throws Exception {
        JSONArray list = new JSONArray();
        // Each entry is a fresh object; durations cycle from 0:00 to 0:09, e.g. i = 12 gives "0:0"
        // + 2 = "0:02".
        for (int i = 0; i < count; i++) list.put(video("clip1.mp4").put("duration", "0:0" + (i % 10)));
        return list;
    }

    @Test
    public void opensTheGivenLinkOrTheFirstFacebookHost() {
        String link = server.url("/static/page.html#v1");
        WvqwertActivityQw browser = browse(link);
        // The link is loaded unchanged, #v1 fragment included.
        assertEquals(link, lastUrl(browser));
        assertTrue(browser.webView.getSettings().getJavaScriptEnabled());
        assertEquals(browser.webView.getSettings().getUserAgentString(), FileUtils.userAgent);

        // Without a link, page.html is expected; it is also the first fb_host entry of
        // app_init4.json on this server.
        assertEquals(server.url("/static/page.html"), lastUrl(browse(null)));

        // Robolectric has no Facebook app installed, so the browser opens in its place, with the
        // intent_fb_not_installed flag and a toast.
        main.launch_fb(null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("intent_fb_not_installed", false));
        assertEquals(server.url("/static/page.html"), lastUrl(open(intent)));
        assertEquals("The Facebook app is not installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void runsTheConfigScriptsAfterEachPageLoad() {
        String link = server.url("/static/page.html#v1");
        WvqwertActivityQw browser = browse(link);
        WebViewClient client = shadowOf(browser.webView).getWebViewClient();
        // The shadow WebView loads nothing and fires no callbacks, so the finished page load is
        // reported to the client by hand.
        client.onPageFinished(browser.webView, link);
        // The check script gets the loaded link as a JSON string literal in place of
        // <|link_replace|>.
        assertEquals("javascript:" + DownloadState.jsVideoCheck.replace("<|link_replace|>", JSONObject.quote(link)), lastUrl(browser));

        WvqwertActivityQw plain = browse(null);
        client = shadowOf(plain.webView).getWebViewClient();
        client.onPageFinished(plain.webView, server.url("/static/page.html"));
        // Opened without a link, the placeholder becomes the literal null, so the script ends in
        // })(null).
        assertTrue(lastUrl(plain).endsWith("})(null)"));
        String check = DownloadState.jsVideoCheck;
        // With no check script, the page-finished step falls back to jsFab. The static is put back
        // before the assertion, so a failure there cannot leave it null for later tests.
        DownloadState.jsVideoCheck = null;
        client.onPageFinished(plain.webView, server.url("/static/page.html"));
        DownloadState.jsVideoCheck = check;
        assertEquals("javascript:" + DownloadState.jsFab, lastUrl(plain));
    }

    @Test
    public void showsSeveralVideosInAGridAndOneOnTap() throws Exception {
        WvqwertActivityQw browser = browse(null);
        // The three videos arrive as one JSON array string, the way the page passes them.
        bridge(browser).showVideoList(videos(3).toString());
        VideoListFragment list = shown(browser, VideoListFragment.class);
        assertTrue(TestApp.idleUntil(() -> "Downloadable Videos: 3".equals(list.titleView.getText().toString()), 5000));
        // The list's only child is its content layout, with one child per grid row: three videos
        // in two columns make rows of 2 and 1, so there are two rows.
        ViewGroup rows = (ViewGroup) list.recyclerView.getChildAt(0);
        assertEquals(2, rows.getChildCount());
        View first = ((ViewGroup) rows.getChildAt(0)).getChildAt(0);
        assertEquals("0:00", ((TextView) first.findViewById(R.id.vlist_item_duration)).getText().toString());
        // The thumbnail is fetched from the server, so its drawable arrives later.
        assertTrue(TestApp.idleUntil(() -> ((ImageView) first.findViewById(R.id.vlist_item_thumb)).getDrawable() != null, 5000));

        // Tapping an item replaces the list with a DownloadFragment for that video.
        first.performClick();
        DownloadFragment one = shown(browser, DownloadFragment.class);
        assertEquals("0:00", one.durationView.getText().toString());

        // The first back press returns to the list. The second empties the container and collapses
        // it to height 0 while the activity stays open; only the third finishes it.
        browser.onBackPressed();
        assertTrue(shown(browser, VideoListFragment.class) != null);
        browser.onBackPressed();
        TestApp.idleUntil(() -> browser.getFragmentManager().findFragmentById(R.id.wvqwert_fragment) == null, 5000);
        assertNull(browser.getFragmentManager().findFragmentById(R.id.wvqwert_fragment));
        assertEquals(0, browser.fragmentContainer.getLayoutParams().height);
        assertFalse(browser.isFinishing());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void usesThreeColumnsFromSixtyVideos() throws Exception {
        WvqwertActivityQw browser = browse(null);
        // 59 videos in two columns fill 30 rows; at 60 the grid switches to three columns, and 60
        // / 3 gives 20 rows.
        for (int count : new int[] {59, 60}) {
            bridge(browser).showVideoList(videos(count).toString());
            VideoListFragment list = shown(browser, VideoListFragment.class);
            // Waiting on this count keeps the first round's list from being read in the second
            // round.
            assertTrue(TestApp.idleUntil(() -> list.titleView.getText().toString().endsWith(": " + count), 5000));
            int rows = ((ViewGroup) list.recyclerView.getChildAt(0)).getChildCount();
            assertEquals(count == 60 ? 20 : 30, rows);
            // Back removes the list, so the next round starts from an empty container.
            browser.onBackPressed();
        }
    }

    @Test
    public void downloadsOneVideoAndRunsTheConfigButton() throws Exception {
        WvqwertActivityQw browser = browse(null);
        JSONObject clip = video("clip2.mp4");
        bridge(browser).showVideo(clip.toString());
        DownloadFragment one = shown(browser, DownloadFragment.class);
        // The bundle_no_vid_list argument is true because this video came alone, not from a list.
        assertTrue(one.g_4.getBoolean("bundle_no_vid_list"));
        assertEquals("0:02", one.durationView.getText().toString());
        assertTrue(TestApp.idleUntil(() -> one.thumbView.getDrawable() != null, 5000));

        // dl_btn: its script gets the tag of the video's data, which the page takes once.
        assertEquals(DownloadState.pair.name, one.secondaryButton.getText().toString());
        one.secondaryButton.performClick();
        String js = lastUrl(browser);
        // The tag is whatever sits between the last (" and "), e.g. a script ending ("abc") gives
        // abc.
        String tag = js.substring(js.lastIndexOf("(\"") + 2, js.lastIndexOf("\")"));
        // The button's script is pair.value with the quoted tag in place of <|max_replace|>.
        assertEquals("javascript:" + DownloadState.pair.value.replace("<|max_replace|>", "\"" + tag + "\""), js);
        assertEquals(clip.toString(), bridge(browser).takeData(tag));
        assertNull(bridge(browser).takeData(tag));

        one.downloadButton.performClick();
        // The toast can come after the click returns, so the test waits for it.
        assertTrue(TestApp.idleUntil(() -> "Download started...".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The record's path is the video's from page, not its file URL.
        assertDownloadAsked("clip2.mp4", server.url("/static/page.html"));
    }

    /** The record is made and the download service is asked for; DownloadEngineTest runs the download itself. */
    private void assertDownloadAsked(String name, String from) {
        Application app = RuntimeEnvironment.getApplication();
        // A one-slot array lets the lambda keep the service intent, since a local that a lambda
        // captures must be effectively final.
        Intent[] start = new Intent[1];
        assertTrue(TestApp.idleUntil(() -> {
            // Started services are taken from the queue one at a time, and any other than
            // DlqwertServiceQw is skipped.
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && DlqwertServiceQw.class.getName().equals(next.getComponent().getClassName())) start[0] = next;
            return start[0] != null;
        }, 5000));
        // The name is fully qualified because the simple name DownloadState is imported from
        // app.ads; the intent carries the record's id as intent_dl_id.
        app.download.DownloadState record = DownloadManager.downloads.get(start[0].getLongExtra("intent_dl_id", -1));
        assertEquals(name, record.title);
        assertEquals(from, record.path);
    }

    @Test
    public void saysWhatAVideoLacks() throws Exception {
        WvqwertActivityQw browser = browse(null);
        JSONObject clip = video("clip1.mp4");
        // Without videoURL, the download button only raises the alert checked below.
        clip.remove("videoURL");
        bridge(browser).showVideo(clip.toString());
        shown(browser, DownloadFragment.class).downloadButton.performClick();
        assertEquals("No Available Video To Download", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        browser.onBackPressed();
        clip = video("clip1.mp4");
        clip.remove("name");
        bridge(browser).showVideo(clip.toString());
        // Waits for the new video's back stack entry, so the button clicked belongs to that
        // video's fragment.
        TestApp.idleUntil(() -> browser.getFragmentManager().getBackStackEntryCount() == 1, 5000);
        shown(browser, DownloadFragment.class).downloadButton.performClick();
        assertEquals("Name is missin", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void downloadsTheChosenQuality() throws Exception {
        WvqwertActivityQw browser = browse(null);
        String page = server.url("/static/page.html");
        JSONArray qualities = new JSONArray().put(new JSONObject().put("name", "clip1.mp4").put("url", server.url("/static/clip1.mp4")))
                .put(new JSONObject().put("name", "clip1_hd.mp4").put("url", server.url("/static/clip1_hd.mp4")));
        bridge(browser).showQualities(page, qualities.toString());
        TestApp.idleUntil(() -> true, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View download = ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
        // With nothing selected, the positive button leaves the dialog open and shows the alert
        // below.
        download.performClick();
        assertEquals("Select a quality to begin downloading.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        RecyclerView list = dialog.findViewById(R.id.dl_options_rv);
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        download.performClick();
        // Once a quality is picked, the same button closes the dialog and asks for that file's
        // download.
        assertFalse(dialog.isShowing());
        assertDownloadAsked("clip1_hd.mp4", page);
    }

    @Test
    public void runsPageRequestsAndHandsTheAnswerToTheParser() throws Exception {
        WvqwertActivityQw browser = browse(null);
        // Holds everything the page passes for one request: method, cookie, an id to match the
        // answer, and headers.
        JSONObject request = new JSONObject().put("method", "GET").put("cookie", "c=1").put("req_id", "r7")
                .put("headers", new JSONObject().put("Accept", "application/json"));
        bridge(browser).request(server.url("/static/app_init4.json"), request.toString());
        // The answer comes back as a parser script call carrying the request id r7.
        assertTrue(TestApp.idleUntil(() -> lastUrl(browser).contains("req_id:\"r7\""), 5000));
        String js = lastUrl(browser);
        // res_id:" is 8 characters long, so the id runs from just after it up to the closing "}.
        String resId = js.substring(js.indexOf("res_id:\"") + 8, js.indexOf("\"}"));
        // The parser script gets {req_id, res_id} in place of <|lee_replace|>; the body waits
        // under res_id until it is taken.
        assertEquals("javascript:" + DownloadState.jsParser.replace("<|lee_replace|>", "{req_id:\"r7\",res_id:\"" + resId + "\"}"), js);
        String body = bridge(browser).takeData(resId);
        // The body is the served JSON, whose fb_host list starts with this server's page.html.
        assertEquals(server.url("/static/page.html"), new JSONObject(body).getJSONArray("fb_host").getString(0));
        assertNull(bridge(browser).takeData(resId));

        // The request's headers reach the host: a range gets a part, which is no answer.
        request.put("headers", new JSONObject().put("Range", "bytes=0-3"));
        bridge(browser).request(server.url("/static/app_init4.json"), request.toString());
        assertTrue(TestApp.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "HTTP response code - 206".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 5000));
    }
}
