/*
 * Handlers that H5Router finds by reflection. Each public method takes the parsed query
 * parameters, the calling context and the page's WebView, and returns the string handed to an
 * optional JavaScript callback. showTips and showDialogue show a SweetAlertDialog built from the
 * title and msg parameters. openWebView starts NavWebviewActivity with the url parameter.
 */
package com.veltarix.youjiayuer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.veltarix.youjiayuer.activity.NavWebviewActivity;

public class SystemController {
    public String showTips (Bundle params, final Context context, WebView webview) {
        int dialogType = SweetAlertDialog.SUCCESS_TYPE;
        // The type parameter must be present because equals is called on it directly. Any value
        // other than error or warn keeps the success style.
        if (params.getString("type").equals("error")) {
            dialogType = SweetAlertDialog.ERROR_TYPE;
        } else if (params.getString("type").equals("warn")) {
            dialogType = SweetAlertDialog.WARNING_TYPE;
        }

        new SweetAlertDialog(context, dialogType)
                .setTitleText(params.getString("title"))
                .setContentText(params.getString("msg"))
                .show();
        // H5Router concatenates the result into its callback script, so a callback receives the
        // text null here.
        return null;
    }

    public String openWebView (Bundle params, final Context context, WebView webview) {
       final Intent intent = new Intent(context, NavWebviewActivity.class);
        // The cast to Activity means this handler needs an Activity context. The launch itself is
        // posted to the UI thread with runOnUiThread.
        intent.putExtra("url", params.getString("url"));
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });

        return null;
    }

    public String showDialogue (Bundle params, Context context, WebView webview) {

        new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(params.getString("title"))
                .setContentText(params.getString("msg"))
                .show();

        return null;
    }
}
