package com.veltarix.youjiayuer.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.veltarix.youjiayuer.R;
import com.veltarix.youjiayuer.pojo.MessageEvent;
import com.veltarix.youjiayuer.view.NavigationBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Keeps each screen registered with EventBus from onCreate to onDestroy. Subclasses override
 * handleEvents, and those with a nav bar call initToolbar after setContentView.
 */
public class BaseActivity extends AppCompatActivity {

    protected NavigationBar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void initToolbar() {
        toolbar = (NavigationBar) findViewById(R.id.nav_bar);
    }

    @Subscribe
    public void handleEvents(MessageEvent event) {
    }
}
