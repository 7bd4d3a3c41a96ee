/*
 * Finds the launcher activity through the package manager instead of naming it, builds it with the
 * launch intent, and waits up to 15 seconds for it to start another activity. It prints the stored
 * jsbundle and cities whether or not anything started. If an activity was started, it builds home
 * from that intent and clicks each tab in turn, printing its label, the nav title and the URL that
 * tab loaded.
 */
package com.veltarix.youjiayuer;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.pwittchen.prefser.library.Prefser;
import com.veltarix.youjiayuer.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test (Surefire runs it only when named): starts the app from its launcher intent against
 * the stub server, as `mvn -B test -Dtest=StartApp`, and prints what the home screen then shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        System.out.println("launcher activity: " + launcher);
        // asSubclass throws at once if the resolved launcher class is not an Activity.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();

        Intent next = waitForStart(splash, 15000);
        Prefser pref = new Prefser(app);
        // Newlines are flattened so the bundle prints on one line, and "(none)" marks a preference
        // that was never stored, as after a failed download.
        System.out.println("stored jsbundle: " + pref.get("jsbundle", String.class, "(none)").trim().replace("\n", " "));
        System.out.println("stored cities: " + pref.get("cities", String.class, "(none)").trim());
        // null means the wait ran out, so there is no home to inspect and the run ends without
        // failing.
        if (next == null) {
            System.out.println("the splash stays: it opened nothing");
            return;
        }
        System.out.println("splash opened: " + next.getComponent().getClassName());

        // Home is built from the intent the splash produced, so it gets the same extras and flags.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        System.out.println("city: " + ((TextView) home.findViewById(R.id.nav_return_text)).getText());
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The click comes before the print so that the nav title shown is the one for this
            // tab.
            tabs.getChildAt(i).performClick();
            System.out.println("tab " + ((TextView) ((LinearLayout) tabs.getChildAt(i)).getChildAt(1)).getText()
                    + " | title " + ((TextView) home.findViewById(R.id.nav_title)).getText()
                    + " | page " + tabUrl(home, i));
        }
    }
}
