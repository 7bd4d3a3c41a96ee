/*
 * Drives NavWebviewActivity and NavWebview through the WebViewClient and WebChromeClient that
 * YJWebView installs. The tests check link routing, the rewriting or local serving of requests,
 * the title and share text read back through the bridge, and which toolbar each kind of page gets.
 * PageShadow records every loadUrl, and answer searches those records for the scripts the view ran
 * and replies through receive. OUTSIDE stands for a host other than the app's, and
 * Configure.APP_URL stands for the stub server.
 */
package com.veltarix.youjiayuer;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.github.pwittchen.prefser.library.Prefser;
import com.veltarix.youjiayuer.activity.HomeActivity;
import com.veltarix.youjiayuer.activity.NavWebviewActivity;
import com.veltarix.youjiayuer.util.Configure;
import com.veltarix.youjiayuer.view.NavWebview;
import com.veltarix.youjiayuer.view.YJWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A WebView loads nothing under Robolectric, so these tests play the page's part: they call the
 * clients that YJWebView set and its yj_android_webview bridge, as a page would.
 */
@Config(shadows = WebTest.PageShadow.class)
public class WebTest extends AppTestBase {
    /**
     * A host other than Configure.APP_DOMAIN, for tests that need a page that is not the app's
     * own.
     */
    private static final String OUTSIDE = "http://outside.example/news";

    /** Keeps every URL a web view is told to load, so that a test can answer each script. */
    @Implements(WebView.class)
    public static class PageShadow extends ShadowWebView {
        /**
         * ShadowWebView exposes only the last loaded URL, but answer needs every script, because
         * later loads push earlier scripts out of that last slot.
         */
        final List<String> loaded = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url) {
            loaded.add(url);
            // Calling super keeps getLastLoadedUrl working for the other assertions.
            super.loadUrl(url);
        }
    }

    @Test
    public void linksInAPageAreRoutedByKind() throws Exception {
        NavWebviewActivity activity = open(Configure.APP_URL + "/place");
        YJWebView webview = webviewOf(activity.findViewById(R.id.webview_container));
        WebViewClient client = shadowOf(webview).getWebViewClient();

        // Schema links are handled in place and return true; showTips with callback=done calls
        // done('null') back in the page.
        assertTrue(client.shouldOverrideUrlLoading(webview, "dzyjye://system/showTips?type=error&title=t&msg=m&callback=done"));
        assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        assertEquals("javascript:done('null');", shadowOf(webview).getLastLoadedUrl());
        // type selects the dialog kind: error gives ERROR_TYPE and warn gives WARNING_TYPE, and
        // showDialogue gives a NORMAL_TYPE dialog.
        client.shouldOverrideUrlLoading(webview, "dzyjye://system/showTips?type=warn&title=t&msg=m");
        assertEquals(SweetAlertDialog.WARNING_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        client.shouldOverrideUrlLoading(webview, "dzyjye://system/showDialogue?title=t&msg=m");
        assertEquals(SweetAlertDialog.NORMAL_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType());
        client.shouldOverrideUrlLoading(webview, "dzyjye://system/openWebView?url=" + URLEncoder.encode(OUTSIDE, "UTF-8"));
        assertEquals(OUTSIDE, nextStarted(activity).getStringExtra("url"));

        // tel: links leave the web view as an ACTION_VIEW intent carrying the same URI.
        client.shouldOverrideUrlLoading(webview, "tel:10086");
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // An app URL opens a new NavWebviewActivity with the city query appended, so /goods/9
        // becomes /goods/9?cityId=460&ua=android&v=122.
        assertTrue(client.shouldOverrideUrlLoading(webview, Configure.APP_URL + "/goods/9"));
        assertEquals(Configure.APP_URL + "/goods/9?cityId=460&ua=android&v=122", nextStarted(activity).getStringExtra("url"));
        assertTrue(client.shouldOverrideUrlLoading(webview, OUTSIDE));
        assertEquals(OUTSIDE, nextStarted(activity).getStringExtra("url"));
        // inplace=1 keeps either kind of URL in the current view, so false is returned and nothing
        // starts, which the final null confirms.
        assertFalse(client.shouldOverrideUrlLoading(webview, OUTSIDE + "?inplace=1"));
        assertFalse(client.shouldOverrideUrlLoading(webview, Configure.APP_URL + "/goods/9?inplace=1"));
        assertNull(nextStarted(activity));
    }

    @Test
    public void pageRequestsAreSupplementedOrServedFromAssets() throws Exception {
        NavWebviewActivity activity = open(OUTSIDE);
        YJWebView webview = webviewOf(activity.findViewById(R.id.webview_container));
        WebViewClient client = shadowOf(webview).getWebViewClient();

        // An app GET gets the city query joined with & after an existing query
        // (page=2&cityId=460…) or with ? when there is none, and this holds for both overloads.
        assertTrue(read(client.shouldInterceptRequest(webview, Configure.APP_URL + "/ajax/list?page=2"))
                .contains("/ajax/list?page=2&cityId=460&ua=android&v=122"));
        assertTrue(read(client.shouldInterceptRequest(webview, request("GET", Configure.APP_URL + "/ajax/list")))
                .contains("/ajax/list?cityId=460&ua=android&v=122"));
        // A POST is not intercepted; null leaves the web view to send it unchanged.
        assertNull(client.shouldInterceptRequest(webview, request("POST", Configure.APP_URL + "/ajax/save")));
        // Zepto and FastClick come from bundled files, whichever host they are requested from.
        assertTrue(read(client.shouldInterceptRequest(webview, "http://cdn.example/lib/zepto.js")).contains("Zepto"));
        assertTrue(read(client.shouldInterceptRequest(webview, "http://cdn.example/lib/fastclick.js")).contains("FastClick"));

        // The bundle is stored after the page opens, so the injection at progress 100 uses the
        // preference as it stands at that moment.
        new Prefser(activity).put("jsbundle", "var yj_dianping = 1;");
        chrome(webview).onProgressChanged(webview, 100);
        // Full progress injects app_webview_url set to the page, followed by the stored bundle, in
        // a single javascript: URL.
        assertEquals("javascript:var app_webview_url='" + OUTSIDE + "';var yj_dianping = 1;", shadowOf(webview).getLastLoadedUrl());
    }

    @Test
    public void appPageLoadsWithCityAndTakesItsTitleFromThePage() throws Exception {
        String page = Configure.APP_URL + "/article?id=1";
        NavWebviewActivity activity = open(page);
        YJWebView webview = webviewOf(activity.findViewById(R.id.webview_container));
        // An app page that already has a query gets the city query joined with &, and it gets no
        // browser toolbar.
        assertEquals(page + "&cityId=460&ua=android&v=122", shadowOf(webview).getLastLoadedUrl());
        assertNull(activity.findViewById(R.id.webview_toolbar));

        MaterialRefreshLayout refresher = (MaterialRefreshLayout) webview.getParent();
        // The refresh listener is a private field of SwipeRefreshLayout, so reflection is used to
        // fire a pull as a user would.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(refresher)).onRefresh();
        assertEquals(1, shadowOf(webview).getReloadInvocations());
        refresher.setRefreshing(true);
        View tip = activity.findViewById(R.id.loading_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Any progress report hides the loading tip and ends a refresh in progress; 50 is enough
        // to trigger it.
        chrome(webview).onProgressChanged(webview, 50);
        assertEquals(View.INVISIBLE, tip.getVisibility());
        assertFalse(refresher.isRefreshing());

        chrome(webview).onProgressChanged(webview, 100);
        // The reply is cut to ten characters for the nav bar, so 宝宝辅食添加全攻略第二期 shows as 宝宝辅食添加全攻略第.
        answer(webview, "return document.title", "宝宝辅食添加全攻略第二期");
        assertEquals("宝宝辅食添加全攻略第", ((TextView) activity.findViewById(R.id.nav_title)).getText().toString());

        ((ViewGroup) activity.findViewById(R.id.nav_right_container)).getChildAt(0).performClick();
        // The first right button goes home with only CLEAR_TOP set, dropping the activities
        // stacked above home.
        Intent home = nextStarted(activity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
    }

    @Test
    public void outsidePageGetsTheBrowserToolbar() {
        // An outside page opened with refresh=no sits directly in webview_container, with no
        // pull-to-refresh layout around it.
        NavWebviewActivity activity = open(OUTSIDE + "?refresh=no");
        YJWebView webview = webviewOf(activity.findViewById(R.id.webview_container));
        assertEquals(activity.findViewById(R.id.webview_container), webview.getParent());

        // The two history entries give back and forward something to act on, and each button press
        // must reach the web view exactly once.
        shadowOf(webview).pushEntryToHistory(OUTSIDE + "/1");
        shadowOf(webview).pushEntryToHistory(OUTSIDE + "/2");
        activity.findViewById(R.id.toolbar_back).performClick();
        activity.findViewById(R.id.toolbar_forward).performClick();
        activity.findViewById(R.id.toolbar_refresh).performClick();
        assertEquals(1, shadowOf(webview).getGoBackInvocations());
        assertEquals(1, shadowOf(webview).getGoForwardInvocations());
        assertEquals(1, shadowOf(webview).getReloadInvocations());
    }

    @Test
    public void shareSendsThePageToTheWeChatTimeline() throws Exception {
        String page = Configure.APP_URL + "/article?id=2";
        NavWebviewActivity activity = open(page);
        YJWebView webview = webviewOf(activity.findViewById(R.id.webview_container));
        chrome(webview).onProgressChanged(webview, 100);
        // The share title and description are read from page variables through the bridge, the
        // same way the title is.
        answer(webview, "return yj_share_title", "春季亲子游");
        answer(webview, "return yj_share_desc", "周末去哪儿");

        ((ViewGroup) activity.findViewById(R.id.nav_right_container)).getChildAt(1).performClick();
        // The second right button opens a share menu, and item 1 chooses the timeline, which
        // appears as scene=1 in the logged request.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        // The first check allows only one send, and the second requires the share text plus a
        // /share URL wrapping the encoded page.
        assertEquals(1, logged("WXAPI", "sendReq"));
        assertEquals(1, logged("WXAPI", "sendReq scene=1 title=春季亲子游 description=周末去哪儿 webpageUrl="
                + Configure.APP_URL + "/share?url=" + URLEncoder.encode(page, "UTF-8") + " thumb="));
    }

    @Test
    public void navWebviewFollowsItsOwnWebView() {
        // NavWebview is placed in a plain AppCompatActivity holding the url extra, which shows it
        // works outside NavWebviewActivity.
        Intent intent = new Intent().putExtra("url", Configure.APP_URL + "/find?refresh=no");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class, intent).setup().get();
        NavWebview nav = new NavWebview(host);
        host.setContentView(nav);
        YJWebView webview = webviewOf(nav.findViewById(R.id.webview_container));

        // The view hides its own loading tip and sets its own title, which is short enough here to
        // show in full.
        chrome(webview).onProgressChanged(webview, 50);
        assertEquals(View.INVISIBLE, nav.findViewById(R.id.loading_tip).getVisibility());
        chrome(webview).onProgressChanged(webview, 100);
        answer(webview, "return document.title", "发现精彩");
        assertEquals("发现精彩", ((TextView) nav.findViewById(R.id.nav_title)).getText().toString());
    }

    private static NavWebviewActivity open(String url) {
        return Robolectric.buildActivity(NavWebviewActivity.class, new Intent().putExtra("url", url)).setup().get();
    }

    /**
     * Searches depth-first for the first YJWebView, because it may sit inside a refresh layout.
     */
    private static YJWebView webviewOf(View view) {
        if (view instanceof YJWebView) return (YJWebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            YJWebView found = webviewOf(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static WebChromeClient chrome(YJWebView webview) {
        return shadowOf(webview).getWebChromeClient();
    }

    /** Answers, through the page bridge, each script the web view ran that returns code. */
    private static void answer(YJWebView webview, String code, String result) {
        // The object registered under yj_android_webview is the one that page scripts call.
        YJWebView.WebAppInterface bridge = (YJWebView.WebAppInterface) shadowOf(webview).getJavascriptInterface("yj_android_webview");
        for (String url : ((PageShadow) Shadow.extract(webview)).loaded) {
            // A script is recognised by its body in braces, and the key lies between "webview_" (8
            // characters) and "()", so a URL holding webview_abc() yields abc.
            if (url.contains("{" + code + ";}")) {
                bridge.receive(url.substring(url.indexOf("webview_") + 8, url.indexOf("()")), result);
            }
        }
    }

    /**
     * A minimal request: the client reads only its method and URL, and the other answers are
     * fixed.
     */
    private static WebResourceRequest request(final String method, final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    private static String read(WebResourceResponse response) {
        // The \A delimiter matches only at the start of the input, so next returns the whole body
        // as one token.
        return new Scanner(response.getData(), "UTF-8").useDelimiter("\\A").next();
    }
}
