/*
 * Shows one YJWebView page inside a fragment, loading the fragment's url argument or, without one,
 * Configure.APP_URL. init wraps the web view in a MaterialRefreshLayout unless the query has
 * refresh=no, and pull-to-refresh reloads the page. The fragment registers on the default EventBus
 * when its activity is created and unregisters in onDestroy. handleEvents acts on events whose
 * ownerId is null or equals this fragment's toString, the same string given to the web view as its
 * owner id.
 */
package com.veltarix.youjiayuer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.veltarix.youjiayuer.R;
import com.veltarix.youjiayuer.pojo.MessageEvent;
import com.veltarix.youjiayuer.util.Configure;
import com.veltarix.youjiayuer.util.H5Router;
import com.veltarix.youjiayuer.view.YJWebView;
import com.socks.library.KLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends Fragment {

    private YJWebView webview;
    private LinearLayout webviewContainer;
    private Bundle params;
    private MaterialRefreshLayout refresher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_goods, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws when an already registered subscriber registers again, so the check
        // makes a repeated onActivityCreated harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // init relies on getView(), which is available here because onCreateView has already
        // returned.
        init();
    }

    private void init() {
        webviewContainer = (LinearLayout) getView().findViewById(R.id.webview_container);
        // Only the query part is used here: refresh=no skips the pull-to-refresh wrapper, and a
        // missing refresh parameter counts as yes.
        params = H5Router.parseParams(getArguments().getString("url", Configure.APP_URL));

        webview = new YJWebView(getActivity());
        webview.setBackgroundResource(R.color.colorWhite);
        // handleEvents compares event.ownerId against this same toString value.
        webview.setOwnerId(this.toString());

        if (params.getString("refresh", "yes").equals("no")) {
            webviewContainer.addView(webview);
        } else {
            refresher = new MaterialRefreshLayout(getActivity());
            refresher.addView(webview);
            webviewContainer.addView(refresher);
            refresher.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                    webview.reload();
                }
            });
        }

        // The full URL, query included, is loaded; params only chose the layout.
        webview.loadUrl(getArguments().getString("url", Configure.APP_URL));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void handleEvents(MessageEvent event) {
        // events without an owner are handled by every fragment
        if (event.ownerId != null && !event.ownerId.equals(this.toString())) return;
        // wv_progress_half stops the refresh spinner; refresher stays null when refresh=no was
        // given.
        if (event.type.equals("wv_progress_half")) {
            if (refresher != null) {
                refresher.finishRefresh();
            }
        } else if (event.type.equals("city_has_changed")) {
            KLog.d("city has been changed!");
            webview.loadUrl(webview.getUrl().split("\\?")[0]);
        }
    }
}
