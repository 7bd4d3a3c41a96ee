package com.veltarix.youjiayuer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.veltarix.youjiayuer.activity.HomeActivity;
import com.veltarix.youjiayuer.util.Configure;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.URL;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Points the app at the stub server on this machine and gives each test a fresh EventBus. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void pointAppAtStubServer() throws Exception {
        Configure.APP_URL = StubServer.start();
        Configure.APP_DOMAIN = Configure.APP_SHORT_DOMAIN = new URL(Configure.APP_URL).getHost();
    }

    @After
    public void dropEventBus() throws Exception {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** How many messages under tag start with the given text. */
    protected static int logged(String tag, String start) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) count++;
        }
        return count;
    }

    /** Waits up to millis, running the main looper, for the activity to start another one. */
    protected static Intent waitForStart(Activity activity, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            Intent started = nextStarted(activity);
            if (started != null) return started;
        }
        return null;
    }

    /** The URL that the web view of home tab index loaded last. */
    protected static String tabUrl(HomeActivity home, int index) {
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index);
        View webview = ((ViewGroup) tab.getView().findViewById(R.id.webview_container)).getChildAt(0);
        return shadowOf((WebView) webview).getLastLoadedUrl();
    }

    protected static Intent nextStarted(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
