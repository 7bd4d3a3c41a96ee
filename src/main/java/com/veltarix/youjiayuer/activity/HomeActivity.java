/*
 * Main screen with five tabs, each a HomeFragment given a page URL built from Configure.APP_URL
 * and a tab path. The pager and the bottom tab bar stay in step through selectTab. Both the
 * pager's page-change listener and each tab's click listener call it, and it restyles the old and
 * new tab items and sets the toolbar title. The navigation bar shows the user's city and opens
 * SelectCityActivity, while sticky bus events update that name or route a notification's URL.
 */
package com.veltarix.youjiayuer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.veltarix.youjiayuer.R;
import com.veltarix.youjiayuer.fragment.HomeFragment;
import com.veltarix.youjiayuer.pojo.MessageEvent;
import com.veltarix.youjiayuer.pojo.Notification;
import com.veltarix.youjiayuer.service.UserService;
import com.veltarix.youjiayuer.util.Configure;
import com.veltarix.youjiayuer.util.H5Router;
import com.veltarix.youjiayuer.view.NavigationBar;
import com.socks.library.KLog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {

    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.nav_bar)
    NavigationBar navigationBar;
    @Bind(R.id.tab_bar)
    LinearLayout tabbar;
    /**
     * tabFragments, tabImages, tabSelectedImages, tabUrls and navTitles are parallel arrays
     * indexed by tab position 0 to 4, and the tab bar's children must be in the same order.
     */
    private Fragment[] tabFragments;
    private int[] tabImages;
    private int[] tabSelectedImages;
    private String[] tabUrls, navTitles;
    /**
     * Starts at 0, the pager's first page, so selecting tab 0 before any other tab changes nothing
     * in selectTab.
     */
    private int selectedTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        initToolbar();


        String url = getIntent().getStringExtra("url");
        KLog.d("home activity received url:" + url);


        tabImages = new int[]{R.mipmap.goods, R.mipmap.place, R.mipmap.find, R.mipmap.health, R.mipmap.my};
        tabSelectedImages = new int[]{R.mipmap.goods_s, R.mipmap.place_s, R.mipmap.find_s, R.mipmap.health_s, R.mipmap.my_s};
        tabUrls = new String[]{"/goods?refresh=no", "/place?refresh=no", "/find?refresh=no", "/hospital?refresh=no", "/my?refresh=no"};
        navTitles = new String[]{"品质购物", "同城玩乐", "发现精彩", "健康管理", "我的"};

        // Fixed at 5 while the loop below runs to tabImages.length, so the two lengths must stay
        // equal.
        tabFragments = new Fragment[5];

        for (int i = 0; i < tabImages.length; i++) {
            HomeFragment hf = new HomeFragment();
            Bundle arguments = new Bundle();
            // For example, tab 2 gets APP_URL + "/find?refresh=no".
            arguments.putString("url", Configure.APP_URL + tabUrls[i]);
            hf.setArguments(arguments);
            tabFragments[i] = hf;
        }
        initViews();
        initEvents();
    }

    private void initViews() {


        navigationBar.setReturnText(UserService.getCity(this).name);

        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.mipmap.down_arrow);
        imageView.setPadding(10, 0, 0, 0);

        navigationBar.getReturnContainer().addView(imageView);
        navigationBar.getReturnContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, SelectCityActivity.class);
                startActivity(intent);
            }
        });

        // A limit of 5 on each side keeps every tab's fragment alive, so switching tabs does not
        // rebuild their pages.
        viewPager.setOffscreenPageLimit(tabImages.length);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The adapter hands back the fragments built in onCreate instead of creating new ones;
        // titles are empty because the tab bar shows the labels.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabFragments[position];
            }

            @Override
            public int getCount() {
                return tabFragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }
        });
    }

    private void initEvents() {
        for (int i = 0; i < tabImages.length; i++) {
            final int index = i;
            // Assumes the tab bar has at least as many children as there are tabs; a missing child
            // makes getChildAt return null here.
            tabbar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setCurrentItem also fires onPageSelected, which calls selectTab first; the
                    // call on the next line then finds the index already selected and does
                    // nothing.
                    viewPager.setCurrentItem(index);
                    selectTab(index);
                }
            });
        }
    }

    /**
     * Each tab item is a LinearLayout whose child 0 is the icon and child 1 the label. Moving from
     * 0 to 2, for example, sets item 0 to tabImages[0] with gray text and item 2 to
     * tabSelectedImages[2] with red text.
     */
    private void selectTab(int index) {
        if (index != selectedTab) {
            //previous
            LinearLayout itemContainer = (LinearLayout) tabbar.getChildAt(selectedTab);
            ((ImageView) itemContainer.getChildAt(0)).setImageResource(tabImages[selectedTab]);
            ((TextView) itemContainer.getChildAt(1)).setTextColor(getResources().getColor(R.color.colorCzGray));


            //current
            itemContainer = (LinearLayout) tabbar.getChildAt(index);
            ((ImageView) itemContainer.getChildAt(0)).setImageResource(tabSelectedImages[index]);
            ((TextView) itemContainer.getChildAt(1)).setTextColor(getResources().getColor(R.color.colorYJRed));


            selectedTab = index;

            // toolbar comes from BaseActivity; the title follows navTitles, so tab 4 shows "我的".
            toolbar.setTitle(navTitles[index]);
        }

    }

    /**
     * Sticky delivery on the main thread lets an event posted before this activity subscribed
     * still reach it and touch views. A null ownerId is treated as addressed to every screen.
     */
    @Override
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void handleEvents(MessageEvent event) {
        if (event.ownerId == null || event.ownerId.equals(this.toString())) {
            if (event.type.equals("city_has_changed")) {
                KLog.d("city has been changed!");

                navigationBar.setReturnText(UserService.getCity(this).name);
            } else if (event.type.equals("notification")) {
                // For notification events the payload is cast to Notification; only the
                // open_schema_url action is routed, using its p1 value as the target.
                Notification notification = (Notification) event.object;

                if (notification.action != null && notification.action.equals("open_schema_url")) {
                    H5Router router = new H5Router(this, null);
                    router.route(notification.p1);
                }
            }
        }

    }
}
