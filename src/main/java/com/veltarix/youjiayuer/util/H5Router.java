/*
 * Maps app-scheme URLs to controller methods and parses query strings into Bundles. route turns
 * the first path segment after // into a class name under the controller package, capitalizing its
 * first letter and adding Controller. It takes the second segment as the method name and invokes
 * that method on a new instance with the parsed parameters and the stored context and web view.
 * When a callback parameter is present, the result is passed back to the page by loading a
 * javascript: URL.
 */
package com.veltarix.youjiayuer.util;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.veltarix.youjiayuer.view.YJWebView;
import com.socks.library.KLog;

import java.lang.reflect.Method;
import java.net.URLDecoder;

public class H5Router {
    private Context context;
    private YJWebView webview;

    public H5Router(Context context, YJWebView webview) {
        this.context = context;
        this.webview = webview;
    }

    public void route(String path) {
        String[] leftRight = path.split("//", 2);
        String[] schema = leftRight[1].split("\\?");
        String methodInfo = schema[0];
        String[] methodInfoArray = methodInfo.split("/");
        String controllerName = methodInfoArray[0].substring(0, 1).toUpperCase() + methodInfoArray[0].substring(1);
        String methodName = methodInfoArray[1];
        try {
            Bundle params = parseParams(path);
            Class controllerCls = Class.forName("com.veltarix.youjiayuer.controller." + controllerName + "Controller");

            Method m = controllerCls.getDeclaredMethod(methodName, Bundle.class, Context.class, WebView.class);
            // The target must be declared on the controller itself with exactly the parameters
            // (Bundle, Context, WebView) and return a String. The class needs a no-argument
            // constructor for newInstance.
            String result = (String) m.invoke(controllerCls.newInstance(), params, context, webview);

            if (params.getString("callback", null) != null) {
                // The result is wrapped in single quotes, so a callback named cb receiving ok runs
                // javascript:cb('ok');.
                webview.loadUrl("javascript:" + params.get("callback")+ "('" + result + "');");
            }
        } catch (Exception e) {
            // Failures in class or method lookup, in invocation, or inside the handler are only
            // logged.
            KLog.d(e.toString());
        }

    }

    public static Bundle parseParams(String path) {
        Bundle params = new Bundle();

        String[] schema = path.split("\\?");
        // A path without ? yields an empty Bundle; text after a second ? is ignored.
        if (schema.length == 1)     return params;

        String queryString = schema[1];
        String[] paramsInfo = queryString.split("&");
        for (String info : paramsInfo) {
            // Only the value is URL-decoded. A pair without a value, such as a or a=, stores an
            // empty string, and so does a pair with extra = signs, since a=b=c splits into three
            // parts.
            String[] arr = info.split("=");
            if (arr.length == 2) {
                params.putString(arr[0], URLDecoder.decode(arr[1]));
            } else {
                params.putString(arr[0], "");
            }
        }

        return params;
    }
}
