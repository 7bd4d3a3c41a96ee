/*
 * Sets up process-wide services once, when the app starts. The Alibaba one-SDK starts
 * asynchronously, and the cloud push channel is registered only from its success callback. The
 * mobile analytics service starts with its crash handler off. The WeChat API is created and kept
 * in wxApi. Bugly crash reporting and KLog are also set up, and KLog output follows the LOG_DEBUG
 * build flag.
 */
package com.veltarix.youjiayuer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.socks.library.KLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class YJApplication extends Application {

    private static final String TAG = "AliyunPush";
    /**
     * Assigned in onCreate, before any activity runs; NavWebviewActivity casts the Application to
     * this class to reach it when sharing.
     */
    public IWXAPI wxApi;


    @Override
    public void onCreate() {
        super.onCreate();


        initOneSDK(this);

        MANService manService = MANServiceProvider.getService();
        manService.getMANAnalytics().init(this, getApplicationContext());
        // Analytics crash capture is turned off, so crashes go only to the Bugly reporter set up
        // below.
        manService.getMANAnalytics().turnOffCrashHandler();

        initWxShare();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        KLog.init(BuildConfig.LOG_DEBUG);
    }

    private void initWxShare() {

        final String APP_ID = "YOUR_WX_APP_ID";
        wxApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        wxApi.registerApp(APP_ID);
    }

    private void initOneSDK(final Context applicationContext) {
        // asyncInit returns at once; the rest of onCreate goes on while the SDK starts, and if
        // init fails push is never registered.
        AlibabaSDK.asyncInit(applicationContext, new InitResultCallback() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "init onesdk success");
                // 消息推送初始化
                initCloudChannel(applicationContext);
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e(TAG, "init onesdk failed : " + message);
            }
        });
    }

    private void initCloudChannel(final Context applicationContext) {
        // 注册消息推送
        CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
        // If the push service is missing, the result is only logged and registration is not
        // retried.
        if (pushService != null) {
            pushService.register(applicationContext, new CommonCallback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "init cloudchannel success");
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {
                    Log.d(TAG, "init cloudchannel failerr:" + errorCode + " - message:" + errorMessage);
                }
            });
        } else {
            Log.i(TAG, "CloudPushService is null");
        }
    }

}
