/*
 * Splash screen that fetches the script bundle and the list of open cities at the same time and
 * saves each response to preferences. It then opens HomeActivity no sooner than about two seconds
 * after starting. Both requests run on new threads and are merged, so startApp runs once the
 * merged stream completes or fails.
 */
package com.veltarix.youjiayuer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.veltarix.youjiayuer.R;
import com.veltarix.youjiayuer.util.Configure;
import com.veltarix.youjiayuer.util.NetUtil;
import com.github.pwittchen.prefser.library.Prefser;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        final long startTime = System.currentTimeMillis();


        Observable<Object> jsbundleObservable = new NetUtil().get(Configure.APP_URL + "/bundle.js", null).subscribeOn(Schedulers.newThread());
        Observable<Object> openCitiesObservable = new NetUtil().get(Configure.APP_URL + "/city/get-open-cities", null).subscribeOn(Schedulers.newThread());

        Observable<Object> merge = Observable.merge(jsbundleObservable, openCitiesObservable);

        merge.subscribe(new Observer<Object>() {
            @Override
            public void onCompleted() {
                startApp(startTime);
            }

            @Override
            public void onError(Throwable e) {
                // An error ends the merged stream early, so the other response may never be saved,
                // but the app still starts.
                startApp(startTime);
            }

            @Override
            public void onNext(Object o) {
                // Responses are told apart by content, since merge order is not fixed: text
                // containing "yj_dianping" is stored as jsbundle and anything else as cities.
                if (o.toString().contains("yj_dianping")) {
                    Prefser pref = new Prefser(getApplicationContext());
                    pref.put("jsbundle", o.toString());
                } else {
                    Prefser pref = new Prefser(getApplicationContext());
                    pref.put("cities", o.toString());
                }
            }
        });

    }

    private void startApp(long startTime) {
        long endTime = System.currentTimeMillis();

        // Integer division: 1500 ms elapsed gives 1, under 2, so it sleeps 500 ms; 2300 ms gives 2
        // and there is no wait. With no observeOn, this runs on a request thread, not the UI
        // thread.
        if ((endTime - startTime) / 1000 < 2) {
            try {
                Thread.sleep(2000 - (endTime - startTime));
            } catch (Exception e) {
            }
        }


        Intent mainIntent = new Intent(this, HomeActivity.class);
        // CLEAR_TASK with NEW_TASK clears the task, so Back from the home screen does not return
        // to the splash.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
    }
}
