/*
 * A WebView that decides where each navigation goes, rewrites some requests and relays script
 * results back to Java. Links with the app schema go to H5Router, tel: links open the dialer, and
 * links on the app domain, or off it when the first page loaded was on it, open in a new
 * NavWebviewActivity unless they contain "inplace". Ajax GETs to the app domain are fetched again
 * through UserService.supplementUrl, and two script names are served from assets. Progress
 * milestones are posted on EventBus under getOwnerId(). executeJsCodes stores a callback under a
 * generated id, and receive, reached from page script, runs that callback.
 */
package com.veltarix.youjiayuer.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltarix.youjiayuer.activity.NavWebviewActivity;
import com.veltarix.youjiayuer.pojo.MessageEvent;
import com.veltarix.youjiayuer.service.UserService;
import com.veltarix.youjiayuer.util.Configure;
import com.veltarix.youjiayuer.util.H5Router;
import com.github.pwittchen.prefser.library.Prefser;
import com.socks.library.KLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class YJWebView extends WebView {
    /**
     * File names matched against the end of a request URL by shouldReplaceWithLocal.
     */
    private ArrayList<String> localAssetNames;
    /**
     * Pending callbacks keyed by transaction id. Concurrent because receive is invoked from the
     * JavaScript bridge thread, not the UI thread.
     */
    private ConcurrentHashMap<String, JSCallback> jsCallStack;
    /**
     * First URL passed through loadUrl; shouldOverrideUrlLoading uses its host to decide whether
     * off-domain links leave this view.
     */
    public String rootUrl;
    private String ownerId;
    public String getOwnerId(){
        // Falls back to the context's toString(), so views sharing one context report the same
        // owner unless setOwnerId was called.
        return ownerId==null? getContext().toString(): ownerId;
    }
    public void setOwnerId(String id){
        this.ownerId = id;
    }

    public YJWebView(Context context) {
        super(context);
        init();
    }

    public YJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YJWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void openNew(String url) {
        Intent i = new Intent(getContext(), NavWebviewActivity.class);
        i.putExtra("url", url);
        getContext().startActivity(i);
    }

    private static boolean isAppHost(String url, String domain) {
        if (url == null || domain == null) return false;
        // A domain with a scheme is parsed for its host; otherwise the text before the first '/'
        // or ':' is taken, which drops any path or port.
        String expected = domain.contains("://") ? Uri.parse(domain).getHost() : domain.split("[/:]")[0];
        String host = Uri.parse(url).getHost();
        if (expected == null || expected.isEmpty() || host == null) return false;
        host = host.toLowerCase(Locale.ROOT);
        expected = expected.toLowerCase(Locale.ROOT);
        // A leading dot is dropped so ".example.com" behaves like "example.com".
        if (expected.startsWith(".")) expected = expected.substring(1);
        return host.equals(expected) || host.endsWith("." + expected);
    }

    /**
     * Short-domain URLs without a cityId get UserService.supplementUrl applied. javascript: URLs
     * have no host under Uri.parse, so isAppHost rejects them and evaluateJsCode calls pass
     * through unchanged.
     */
    public void loadUrl(String url) {
        String newUrl = url;
        if (isAppHost(newUrl, Configure.APP_SHORT_DOMAIN) && !newUrl.contains("cityId")) {
            newUrl = UserService.supplementUrl(getContext(), url);
        }
        // Set only by the first call, whatever it loads; later navigations never update it.
        if (rootUrl == null)
            rootUrl = newUrl;
        KLog.d("start loading url:" + newUrl);
        super.loadUrl(newUrl);
    }

    private void init() {
        jsCallStack = new ConcurrentHashMap<>();
        initLocalResource();
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                KLog.d("yjwebview is on error:" + description);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the web view's own load. Every branch that doesn't set
                // this to false has handled the URL elsewhere.
                boolean stopLoad = true;
                KLog.d("start overrideurlloading url:" + url);
                if (url.startsWith(Configure.APP_SCHEMA)) {
                    //let App handle the request
                    H5Router h5Router = new H5Router(getContext(), YJWebView.this);
                    h5Router.route(url);
                } else if (url.startsWith("tel:")) {
                    view.stopLoading();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                } else if (url.startsWith("javascript:")) {
                    stopLoad = false;
                } else if (!isAppHost(url, Configure.APP_DOMAIN)) {
                    if (url.contains("inplace")) {//打开外连接
                        stopLoad = false;
                    } else if (isAppHost(rootUrl, Configure.APP_DOMAIN)) {
                        view.stopLoading();
                        openNew(url);
                    } else
                        stopLoad = false;
                } else {
                    // App-domain link: the short domain is supplemented before the "inplace"
                    // check, so that check also sees any text supplementUrl adds.
                    String newUrl = url;
                    if (isAppHost(url, Configure.APP_SHORT_DOMAIN)) {
                        newUrl = UserService.supplementUrl(getContext(), url);
                    }
                    if (newUrl.contains("inplace")) {
                        stopLoad = false;
                    } else {
                        view.stopLoading();
                        openNew(newUrl);
                    }
                }
                return stopLoad;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response;
                // Pre-API-21 path, which cannot see the request method. The supplemented URL is
                // fetched directly; on any exception it falls through to local assets and then the
                // default.
                if (isAppHost(url, Configure.APP_DOMAIN) && url.contains("ajax")) {
                    KLog.d("start supplement url:" + url);
                    try {
                        URL supplementedUrl = new URL(UserService.supplementUrl(getContext(), url));
                        URLConnection connection = supplementedUrl.openConnection();
                        // The response's "encoding" header is passed as the charset argument; a
                        // missing header gives null.
                        response = new WebResourceResponse(connection.getContentType(), connection.getHeaderField("encoding"), connection.getInputStream());
                        return response;
                    } catch (Exception e) {
                        KLog.e(e.getMessage());
                    }
                }
                response = shouldReplaceWithLocal(url);
                if (response == null) {
                    response = super.shouldInterceptRequest(view, url);
                }
                return response;
            }

            @Override
            @TargetApi(21)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse response;
                String url = request.getUrl().toString();
                // API-21 path with the same flow, except that a non-GET returns null at once and
                // skips the asset lookup.
                if (isAppHost(url, Configure.APP_DOMAIN) && url.contains("ajax")) {
                    // Only a GET can be fetched again here; other methods go out from the web view with their body.
                    if (!"GET".equals(request.getMethod())) return null;
                    KLog.d("start supplement url:" + url);
                    try {
                        URL supplementedUrl = new URL(UserService.supplementUrl(getContext(), url));
                        URLConnection connection = supplementedUrl.openConnection();
                        response = new WebResourceResponse(connection.getContentType(), connection.getHeaderField("encoding"), connection.getInputStream());
                        return response;
                    } catch (Exception e) {
                        KLog.e(e.getMessage());
                    }
                }
                response = shouldReplaceWithLocal(url);
                if (response == null) {
                    response = super.shouldInterceptRequest(view, request);
                }
                return response;
            }

        });
        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Posted on every progress callback at or above 50, so listeners may receive the
                // half event more than once per page.
                if (newProgress >= 50) {
                    EventBus.getDefault().post(new MessageEvent(getOwnerId(), "wv_progress_half"));
                }
                if (newProgress == 100) {
                    EventBus.getDefault().post(new MessageEvent(getOwnerId(), "wv_progress_end"));
                    // At full progress, pages off the short domain get app_webview_url defined and
                    // the stored "jsbundle" script run; with nothing stored, the default is the
                    // no-op "void(0);".
                    if (!view.getUrl().contains(Configure.APP_SHORT_DOMAIN)) {
                        Prefser pref = new Prefser(getContext());
                        String jsbundle = pref.get("jsbundle", String.class, "void(0);");
                        loadUrl("javascript:var app_webview_url='" + view.getUrl() + "';" + jsbundle);
                    }
                }
            }
        });
        // Page script reaches WebAppInterface.receive under the name yj_android_webview.
        this.addJavascriptInterface(new WebAppInterface(getContext()), "yj_android_webview");
    }

    public void evaluateJsCode(String code) {
        loadUrl("javascript:" + code);
    }

    /**
     * Suffix match against the lowercased URL, so a URL with a query string after the file name is
     * not replaced. For example, ".../zepto.js" is served from assets "js/zepto.js" as
     * application/javascript. An IOException stops the search and yields null, leaving the request
     * to the network.
     */
    private WebResourceResponse shouldReplaceWithLocal(String url) {
        WebResourceResponse response = null;
        for (String each : localAssetNames) {
            if (url.toLowerCase().endsWith(each)) {
                try {
                    if (each.endsWith(".js")) {
                        InputStream jsStream = getContext().getAssets().open("js/" + each);
                        response = new WebResourceResponse("application/javascript", "UTF-8", jsStream);
                    } else if (each.endsWith(".css")) {
                        InputStream cssStream = getContext().getAssets().open("css/" + each);
                        response = new WebResourceResponse("text/css", "UTF-8", cssStream);
                    } else if (each.endsWith(".html")) {
                        InputStream htmlStream = getContext().getAssets().open("html/" + each);
                        response = new WebResourceResponse("text/html", "UTF-8", htmlStream);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    response = null;
                    break;
                }
            }
        }
        return response;
    }

    private void initLocalResource() {
        localAssetNames = new ArrayList<>();
        localAssetNames.add("zepto.js");
        localAssetNames.add("fastclick.js");
    }

    public void executeJsCodes(String codes, JSCallback callback) {
        // The first 16 characters of a UUID are 8 hex, '-', 4 hex, '-', 2 hex. Replacing the
        // hyphens makes an id that is valid inside a JavaScript function name.
        String transId = UUID.randomUUID().toString()
                .substring(0, 16).replace("-", "_");
        // With no callback nothing is stored, and receive ignores the result for this id.
        if (callback != null)
            jsCallStack.put(transId, callback);
        // The code is wrapped in a function so that its return value can be handed to
        // yj_send_to_webview, which the page must define.
        String innerFunc = "function webview_" + transId + "(){" + codes + ";};";
        loadUrl("javascript:" + innerFunc + ";yj_send_to_webview('" + transId + "', webview_" + transId + "());");
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void receive(String transId, final String result) {
            // Removing the entry makes each id fire at most once. The callback is moved to the UI
            // thread, which requires mContext to be an Activity or the cast fails.
            final JSCallback callback = jsCallStack.get(transId);
            if (callback != null) {
                jsCallStack.remove(transId);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.execute(result);
                    }
                });
            }
        }
    }

    /**
     * Receives the result string that page script returns for one executeJsCodes call, run on the
     * UI thread.
     */
    public interface JSCallback {
        void execute(String result);
    }
}
