/*
 * Shows one web page, taken from the intent's url extra, in a YJWebView that can sit inside a
 * pull-to-refresh layout. The toolbar has buttons to close, go home and share to WeChat. Pages
 * whose URL lacks the app's short domain also get back, forward, stop and refresh controls, and
 * that bar is removed otherwise. A bobbing loading image runs until the web view posts
 * wv_progress_half, and on wv_progress_end the page's title and share text are read back through
 * JavaScript.
 */
package com.veltarix.youjiayuer.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baoyz.actionsheet.ActionSheet;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.veltarix.youjiayuer.R;
import com.veltarix.youjiayuer.YJApplication;
import com.veltarix.youjiayuer.pojo.MessageEvent;
import com.veltarix.youjiayuer.util.Configure;
import com.veltarix.youjiayuer.util.H5Router;
import com.veltarix.youjiayuer.util.WxUtil;
import com.veltarix.youjiayuer.view.YJWebView;

import java.net.URLEncoder;

import org.greenrobot.eventbus.Subscribe;

public class NavWebviewActivity extends BaseActivity implements ActionSheet.ActionSheetListener {
    private YJWebView webview;
    private MaterialRefreshLayout refresher;

    private TranslateAnimation loadingAnimation;
    @Bind(R.id.webview_container)
    LinearLayout webviewContainer;
    @Bind(R.id.webview_toolbar)
    LinearLayout webviewToolbar;
    @Bind(R.id.loading_tip)
    LinearLayout loadingTip;

    private String rootUrl;
    private Bundle params;
    /**
     * shareTitle and shareDesc start as the app defaults in init and are overwritten by values
     * read from app-domain pages after each load ends.
     */
    private String shareTitle, shareDesc, shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_webview);
        ButterKnife.bind(this);
        initToolbar();

        init();
    }

    private void init() {
        shareTitle = Configure.APP_NAME;
        shareDesc = Configure.APP_DEFAULT_SHARE_DESC;

        rootUrl = getIntent().getStringExtra("url");
        // Query parameters of the root URL; only the refresh flag is read here.
        params = H5Router.parseParams(rootUrl);


        webview = new YJWebView(this);
        webview.setBackgroundResource(R.color.colorWhite);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webview.setLayoutParams(layoutParams);


        // A missing refresh parameter defaults to "yes", so only an exact "no" (as in
        // "/goods?refresh=no") leaves out pull-to-refresh.
        if (params.getString("refresh", "yes").equals("no")) {
            webviewContainer.addView(webview);
        } else {
            // refresher is set only in this branch, which is why handleEvents checks it for null.
            refresher = new MaterialRefreshLayout(this);
            refresher.setLayoutParams(layoutParams);
            refresher.addView(webview);

            webviewContainer.addView(refresher);

            refresher.setMaterialRefreshListener(new MaterialRefreshListener() {
                @Override
                public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                    webview.reload();
                }
            });
        }

        // rootUrl is handed to the web view before the first load.
        webview.rootUrl = rootUrl;
        webview.loadUrl(rootUrl);

        toolbar.getReturnContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout rightContainer = toolbar.getRightContainer();

        ImageView homeView = new ImageView(this);
        homeView.setImageResource(R.mipmap.home);
        LinearLayout.LayoutParams homeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        homeView.setLayoutParams(homeParams);
        homeView.setPadding(30, 0, 30, 0);
        rightContainer.addView(homeView);

        homeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NavWebviewActivity.this, HomeActivity.class);
                // With CLEAR_TOP, an existing HomeActivity in the task is brought up and the
                // activities above it, this one included, are finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        ImageView shareView = new ImageView(this);
        shareView.setImageResource(R.mipmap.share);
        LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        shareParams.setMargins(10, 0, 0, 0);
        shareView.setLayoutParams(shareParams);
        shareView.setPadding(30, 0, 30, 0);
        rightContainer.addView(shareView);

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button order sets the indexes that onOtherButtonClick receives: 0 for a WeChat
                // friend, 1 for the WeChat timeline.
                ActionSheet.createBuilder(NavWebviewActivity.this.getApplicationContext(), NavWebviewActivity.this.getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles("微信好友", "微信朋友圈")
                        .setCancelableOnTouchOutside(true).setListener(NavWebviewActivity.this).show();
            }
        });


        //内置浏览器显示导航栏
        if (!rootUrl.contains(Configure.APP_SHORT_DOMAIN)) {
            // The test is a plain substring match on the whole root URL, so the short domain
            // appearing anywhere in it counts as an app page.
            webviewToolbar.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavWebviewActivity.this.webview.goBack();
                }
            });

            webviewToolbar.findViewById(R.id.toolbar_forward).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavWebviewActivity.this.webview.goForward();
                }
            });

            webviewToolbar.findViewById(R.id.toolbar_stop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavWebviewActivity.this.webview.stopLoading();
                }
            });

            webviewToolbar.findViewById(R.id.toolbar_refresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavWebviewActivity.this.webview.reload();
                }
            });
        } else {//隐藏
            ((LinearLayout) webviewToolbar.getParent()).removeView(webviewToolbar);
        }

        //loading
        ImageView loadingImage = (ImageView) loadingTip.findViewById(R.id.loading_tip_image);
        // Moves the image from 0 to 20 pixels down over 500 ms, then reverses, repeating until
        // cancelled.
        loadingAnimation = new TranslateAnimation(0, 0, 0, 20);
        loadingAnimation.setDuration(500);//设置动画持续时间
        loadingAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        loadingAnimation.setRepeatMode(Animation.REVERSE);
        loadingAnimation.setInterpolator(new BounceInterpolator());
        loadingAnimation.setInterpolator(new AccelerateInterpolator());
        loadingImage.setAnimation(loadingAnimation);
        loadingAnimation.start();

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // The root URL is encoded so it stays a single parameter value; "/goods?refresh=no"
        // becomes "%2Fgoods%3Frefresh%3Dno". Encoding uses the platform's default charset.
        String shareUrl = Configure.APP_URL + "/share?url=" + URLEncoder.encode(rootUrl);

        // The last argument passed to shareWebToWx is the button index itself, 0 or 1.
        if (index == 0) {
            // Uses the WeChat API that YJApplication created at startup.
            WxUtil wxUtil = new WxUtil(((YJApplication) getApplication()).wxApi);
            wxUtil.shareWebToWx(shareUrl, shareTitle, shareDesc, BitmapFactory.decodeResource(getResources(), R.mipmap.newlogo), 0);
        } else if (index == 1) {
            WxUtil wxUtil = new WxUtil(((YJApplication) getApplication()).wxApi);
            wxUtil.shareWebToWx(shareUrl, shareTitle, shareDesc, BitmapFactory.decodeResource(getResources(), R.mipmap.newlogo), 1);
        }

    }

    /**
     * Dismissing the sheet needs no action; sharing happens only in onOtherButtonClick.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
    }

    @Override
    @Subscribe
    public void handleEvents(MessageEvent event) {
        // Handles only events whose ownerId matches this instance's toString(), so events meant
        // for other screens are ignored.
        if (event.ownerId.equals(this.toString())) {
            switch (event.type) {
                case "wv_progress_half":
                    // The loading tip is hidden once loading reaches the halfway point, and any
                    // pull-to-refresh spinner is stopped too.
                    loadingTip.setVisibility(View.INVISIBLE);
                    loadingAnimation.cancel();//停止动画

                    if (refresher != null) {
                        refresher.finishRefresh();
                    }
                    break;
                case "wv_progress_end":
                    //更改title，仅对本站链接有效
                    if (webview.getUrl().contains(Configure.APP_DOMAIN)) {
                        webview.executeJsCodes("return document.title", new YJWebView.JSCallback() {
                            @Override
                            public void execute(String result) {
                                // Titles are cut to 10 characters; a 12-character title shows only
                                // its first 10.
                                if (result.length() > 10) {
                                    NavWebviewActivity.this.toolbar.setTitle(result.substring(0, 10));
                                } else {
                                    NavWebviewActivity.this.toolbar.setTitle(result);
                                }
                            }
                        });


                        // Reads the page globals yj_share_title and yj_share_desc; since this runs
                        // after every load, the share text follows the latest app page.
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


                    break;
            }
        }
    }
}
