/*
 * Full-screen web page view with a navigation bar, built inside an Activity whose intent carries
 * the page address as the url extra. init inflates and binds the layout, then creates a YJWebView
 * tagged with this view's toString as owner and wraps it in pull-to-refresh unless the URL has
 * refresh=no. It then loads the page and wires the home and share icons, plus back, forward, stop
 * and refresh buttons for pages outside the app's domain. While attached to a window the view
 * listens on EventBus: half progress hides the loading tip and ends refreshing, and a finished app
 * page has its title and share text read through JavaScript. The share action sheet sends the
 * starting URL with that title and description through WxUtil.
 */
package com.veltarix.youjiayuer.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.actionsheet.ActionSheet;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.veltarix.youjiayuer.R;
import com.veltarix.youjiayuer.YJApplication;
import com.veltarix.youjiayuer.activity.HomeActivity;
import com.veltarix.youjiayuer.pojo.MessageEvent;
import com.veltarix.youjiayuer.util.Configure;
import com.veltarix.youjiayuer.util.H5Router;
import com.veltarix.youjiayuer.util.WxUtil;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NavWebview extends LinearLayout implements ActionSheet.ActionSheetListener{
    private YJWebView webview;
    /**
     * Bound fields are package-private so NavWebview$$ViewBinder can assign them.
     */
    @Bind(R.id.nav_bar)
    NavigationBar toolbar;
    @Bind(R.id.webview_container)
    LinearLayout webviewContainer;
    /**
     * The url extra from the launching intent; it is the address shared, even after the web view
     * navigates elsewhere.
     */
    private String rootUrl;
    private Bundle params;
    private MaterialRefreshLayout refresher;
    @Bind(R.id.loading_tip)
    LinearLayout loadingTip;
    @Bind(R.id.webview_toolbar)
    LinearLayout webviewToolbar;
    /**
     * Both start as the Configure defaults. They are replaced by the page's yj_share_title and
     * yj_share_desc each time an app page finishes loading.
     */
    private String shareTitle;
    private String shareDesc;

    public NavWebview(Context context) {
        super(context);
        init();
    }

    /**
     * Both constructors run the same init, which reads the hosting Activity's intent, so the
     * context must be that Activity.
     */
    public NavWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflation must come first, because ButterKnife.bind looks up the bound views among the
        // children just added.
        inflate(getContext(), R.layout.activity_nav_webview, this);
        ButterKnife.bind(this);

        shareTitle = Configure.APP_NAME;
        shareDesc = Configure.APP_DEFAULT_SHARE_DESC;
        // The intent must carry a url extra, since parseParams and the later contains checks call
        // methods on this string.
        rootUrl = ((Activity)getContext()).getIntent().getStringExtra("url");
        params = H5Router.parseParams(rootUrl);
        webview = new YJWebView(getContext());
        webview.setBackgroundResource(R.color.colorWhite);
        // handleEvents accepts only events carrying this owner id.
        webview.setOwnerId(this.toString());

        // refresh=no in the page URL skips the pull-to-refresh wrapper, which leaves refresher
        // null.
        if (params.getString("refresh", "yes").equals("no")) {
            webviewContainer.addView(webview);
        } else {
            refresher = new MaterialRefreshLayout(getContext());
            refresher.addView(webview);
            webviewContainer.addView(refresher);
            refresher.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                    webview.reload();
                }
            });
        }

        webview.rootUrl = rootUrl;
        webview.loadUrl(rootUrl);

        // nav bar
        toolbar.getReturnContainer().setOnClickListener(new OnClickListener() {
            // This replaces the listener NavigationBar.init set on the same container; both finish
            // the hosting Activity.
            @Override
            public void onClick(View v) {
                ((Activity)getContext()).finish();
            }
        });

        LinearLayout rightContainer = toolbar.getRightContainer();
        // The home and share icons go into the bar's right container in code, home first. Padding
        // and margin values here are raw pixels.
        ImageView homeView = new ImageView(getContext());
        homeView.setImageResource(R.mipmap.home);
        LinearLayout.LayoutParams homeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        homeView.setLayoutParams(homeParams);
        homeView.setPadding(30, 0, 30, 0);
        rightContainer.addView(homeView);
        homeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HomeActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing HomeActivity
                // in the task instead of stacking another home screen on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            }
        });

        ImageView shareView = new ImageView(getContext());
        shareView.setImageResource(R.mipmap.share);
        LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        shareParams.setMargins(10, 0, 0, 0);
        shareView.setLayoutParams(shareParams);
        shareView.setPadding(30, 0, 30, 0);
        rightContainer.addView(shareView);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This needs a FragmentActivity context for the support fragment manager. The two
                // buttons arrive as indexes 0 and 1 in onOtherButtonClick.
                ActionSheet.createBuilder(getContext(), ((FragmentActivity)getContext()).getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("微信好友", "微信朋友圈")
                        .setCancelableOnTouchOutside(true)
                        .setListener(NavWebview.this).show();
            }
        });


        // toolbar
        if (!rootUrl.contains(Configure.APP_SHORT_DOMAIN)) {
            // Only pages outside Configure.APP_SHORT_DOMAIN get these back, forward, stop and
            // refresh controls. For app pages, the whole toolbar is removed from its parent
            // instead.
            webviewToolbar.findViewById(R.id.toolbar_back).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview.goBack();
                }
            });

            webviewToolbar.findViewById(R.id.toolbar_forward).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview.goForward();
                }
            });

            webviewToolbar.findViewById(R.id.toolbar_stop).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview.stopLoading();
                }
            });

            webviewToolbar.findViewById(R.id.toolbar_refresh).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview.reload();
                }
            });
        } else {
            ((LinearLayout) webviewToolbar.getParent()).removeView(webviewToolbar);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment and is paired with unregister on detach, so
        // events arrive only while the view is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        String url = rootUrl;
        if (!rootUrl.contains(Configure.APP_SHORT_DOMAIN)) {
            url = Configure.APP_URL + "/share?url=" + URLEncoder.encode(rootUrl);
        }

        // scene 0: chat session, scene 1: moments timeline
        if (index == 0) {
            // The two branches differ only in the last scene argument. Each share decodes the logo
            // bitmap from resources again, and it uses the title and description last read from a
            // page, or the defaults.
            WxUtil wxUtil = new WxUtil(((YJApplication)((Activity)getContext()).getApplication()).wxApi);
            wxUtil.shareWebToWx(
                    url,
                    shareTitle,
                    shareDesc,
                    BitmapFactory.decodeResource(getResources(), R.mipmap.newlogo),
                    0
            );
        } else if (index == 1) {
            WxUtil wxUtil = new WxUtil(((YJApplication)((Activity)getContext()).getApplication()).wxApi);
            wxUtil.shareWebToWx(
                    url,
                    shareTitle,
                    shareDesc,
                    BitmapFactory.decodeResource(getResources(), R.mipmap.newlogo),
                    1
            );
        }
    }

    @Subscribe
    public void handleEvents(MessageEvent e) {
        // Events for other owners are ignored; because equals is called on ownerId, events
        // reaching this view need an owner.
        if (!e.ownerId.equals(this.toString()))  return;
        if (e.type.equals("wv_progress_half")) {
            // Half progress, rather than the end, hides the loading tip and stops the spinner;
            // refresher is null when refresh=no was given.
            loadingTip.setVisibility(INVISIBLE);
            if (refresher != null) {
                refresher.finishRefresh();
            }
        } else if (e.type.equals("wv_progress_end")) {
            // Title and share text are read only from pages on Configure.APP_DOMAIN; other pages
            // keep the current title and the previous share values.
            if (!webview.getUrl().contains(Configure.APP_DOMAIN)) return;
            webview.executeJsCodes("return document.title", new YJWebView.JSCallback() {
                @Override
                public void execute(String result) {
                    // Titles are capped at 10 characters, so a 14-character title shows only its
                    // first 10.
                    if (result.length() > 10) {
                        toolbar.setTitle(result.substring(0, 10));
                    } else {
                        toolbar.setTitle(result);
                    }
                }
            });
            // The result string from the page's global yj_share_title replaces the stored share
            // title, and yj_share_desc below does the same for the description.
            webview.executeJsCodes("return yj_share_title", new YJWebView.JSCallback() {
                @Override
                public void execute(String result) {
                    shareTitle = result;
                }
            });
            webview.executeJsCodes("return yj_share_desc", new YJWebView.JSCallback() {
                @Override
                public void execute(String result) {
                    shareDesc = result;
                }
            });
        }
    }
}
