/*
 * Robolectric tests that drive the whole app against the stub server that AppTestBase points it
 * at. They cover SDK start-up logs, the splash's downloads and hand-off to home, the five home
 * tabs, choosing a city through SelectCityActivity and EventBus, routing of opened push
 * notifications, and the schema deep link. Each test builds real activities and idles the main
 * looper so posted work runs. It then reads the outcome from started intents, stored preferences,
 * views or ShadowLog.
 */
package com.veltarix.youjiayuer;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.github.pwittchen.prefser.library.Prefser;
import com.veltarix.youjiayuer.activity.HomeActivity;
import com.veltarix.youjiayuer.activity.NavWebviewActivity;
import com.veltarix.youjiayuer.activity.SchemaActivity;
import com.veltarix.youjiayuer.activity.SelectCityActivity;
import com.veltarix.youjiayuer.activity.SplashActivity;
import com.veltarix.youjiayuer.service.UserService;
import com.veltarix.youjiayuer.util.Configure;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppTest extends AppTestBase {

    @Test
    public void appStartInitialisesTheSdks() {
        YJApplication app = (YJApplication) RuntimeEnvironment.getApplication();
        // AlibabaSDK.asyncInit posts its success callback to the main looper, so the push log
        // lines checked below need this idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(app.wxApi);
        // Each count must be exactly one, so a second registration or init fails the test just as
        // a missing one does.
        assertEquals(1, logged("WXAPI", "registerApp YOUR_WX_APP_ID"));
        assertEquals(1, logged("AliyunPush", "init onesdk success"));
        assertEquals(1, logged("AliyunPush", "init cloudchannel success"));
        assertEquals(1, logged("MAN", "crash handler off"));
    }

    @Test
    public void splashStoresBothFilesThenOpensHome() throws Exception {
        long start = System.currentTimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = waitForStart(splash, 10000);

        // Home must not open sooner than 1500 ms after the splash is built, however quickly the
        // stub server replies.
        assertTrue(System.currentTimeMillis() - start >= 1500);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TASK together with NEW_TASK leaves home as the only activity in its task, so back
        // cannot return to the splash.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
        Prefser pref = new Prefser(splash);
        assertTrue(pref.get("jsbundle", String.class, "").contains("yj_dianping"));
        assertTrue(pref.get("cities", String.class, "").contains("\"name\":\"北京\""));
    }

    @Test
    public void splashOpensHomeWhenTheServerIsUnreachable() throws Exception {
        // Port 0 makes the system pick a free loopback port, and closing the socket at once leaves
        // a port nothing listens on, so the splash's requests are refused rather than left to time
        // out.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        Configure.APP_URL = "http://" + Configure.APP_DOMAIN + ":" + closed.getLocalPort();
        closed.close();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(HomeActivity.class.getName(), waitForStart(splash, 10000).getComponent().getClassName());
        // A failed download must leave "cities" unset rather than store an empty or partial list.
        assertNull(new Prefser(splash).get("cities", String.class, null));
    }

    @Test
    public void homeShowsFiveTabsAndSwitchesBetweenThem() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String[] paths = {"/goods", "/place", "/find", "/hospital", "/my"};
        for (int i = 0; i < 5; i++) {
            // Each tab loads its path with refresh=no ahead of the shared query, and cityId is 460
            // before any city has been chosen.
            assertEquals(Configure.APP_URL + paths[i] + "?refresh=no&cityId=460&ua=android&v=122", tabUrl(home, i));
        }

        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tab_bar);
        // Child 3 is the fourth tab, /hospital; clicking it must set the title, switch its icon to
        // the selected mipmap and redden its label, while tab 0 keeps its plain icon.
        tabs.getChildAt(3).performClick();

        assertEquals("健康管理", ((TextView) home.findViewById(R.id.nav_title)).getText().toString());
        assertEquals(R.mipmap.health_s, iconOf(tabs, 3));
        assertEquals(R.mipmap.goods, iconOf(tabs, 0));
        TextView label = (TextView) ((LinearLayout) tabs.getChildAt(3)).getChildAt(1);
        assertEquals(home.getResources().getColor(R.color.colorYJRed), label.getCurrentTextColor());
    }

    @Test
    public void choosingACityRenamesTheNavBarAndReloadsEveryTab() {
        // Two cities are stored before home is built, so the picker shows exactly two rows, and
        // position 1 is 北京 with id 1.
        new Prefser(RuntimeEnvironment.getApplication()).put("cities", "[{\"id\":460,\"name\":\"重庆\"},{\"id\":1,\"name\":\"北京\"}]");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.nav_left_container).performClick();
        Intent pick = nextStarted(home);
        assertEquals(SelectCityActivity.class.getName(), pick.getComponent().getClassName());

        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        ListView list = (ListView) select.findViewById(R.id.city_list);
        assertEquals(2, list.getCount());
        // The asserts that follow run without idling, so home has to handle city_has_changed
        // inside the post made by the click listener.
        shadowOf(list).performItemClick(1);

        assertTrue(select.isFinishing());
        assertEquals(1, UserService.getCity(home).id);
        assertEquals("北京", ((TextView) home.findViewById(R.id.nav_return_text)).getText().toString());
        // After a city change the goods tab reloads without refresh=no; tab 4 only has to carry
        // the new cityId.
        assertEquals(Configure.APP_URL + "/goods?cityId=1&ua=android&v=122", tabUrl(home, 0));
        assertTrue(tabUrl(home, 4).contains("cityId=1&"));
    }

    @Test
    public void openedNotificationRoutesItsSchemaUrlOnce() throws Exception {
        String page = Configure.APP_URL + "/article?id=7";
        // The page URL is encoded inside p1 so that its own ? and = don't merge into the schema
        // link's query.
        notificationOpened("{\"action\":\"open_schema_url\",\"p1\":\"dzyjye://system/openWebView?url="
                + URLEncoder.encode(page, "UTF-8") + "\"}");
        // Home is built only after the broadcast, yet it is home that starts the web page, so the
        // opened notification has to be held until home runs.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Intent opened = nextStarted(home);
        assertEquals(NavWebviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(page, opened.getStringExtra("url"));

        // A notification with a different action must start nothing, and the earlier route must
        // not replay, which is what "once" in the test name checks.
        notificationOpened("{\"action\":\"show_message\",\"p1\":\"dzyjye://system/openWebView?url=x\"}");
        assertNull(nextStarted(home));
    }

    @Test
    public void schemaLinkOpensSchemaActivityWithoutLayout() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dzyjye://system/openWebView?url=x"));
        // The manifest must resolve the dzyjye scheme to SchemaActivity.
        assertEquals(SchemaActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

        SchemaActivity schema = Robolectric.buildActivity(SchemaActivity.class, link).setup().get();
        // SchemaActivity sets no content view, so the content frame has no children.
        assertEquals(0, ((ViewGroup) schema.findViewById(android.R.id.content)).getChildCount());
    }

    /**
     * Sends the broadcast the push receiver listens for, with the extra map as a JSON string, then
     * idles so the receiver and anything it posts have run.
     */
    private static void notificationOpened(String extraMap) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_OPENED)
                .putExtra("title", "优家育儿").putExtra("summary", "新活动").putExtra("extraMap", extraMap));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int iconOf(ViewGroup tabs, int index) {
        ImageView icon = (ImageView) ((LinearLayout) tabs.getChildAt(index)).getChildAt(0);
        // Gives the resource id the drawable was created from, which tells the selected mipmap
        // apart from the plain one.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
