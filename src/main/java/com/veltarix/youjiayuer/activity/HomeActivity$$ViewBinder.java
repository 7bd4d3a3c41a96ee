/*
 * ButterKnife view binder for HomeActivity. On bind, it finds the view pager, navigation bar and
 * tab bar in the source by id and casts each one into the matching field, throwing if a required
 * view is missing. Unbind sets the three fields back to null so the activity stops holding the
 * views.
 */
package com.veltarix.youjiayuer.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.veltarix.youjiayuer.R;
import com.veltarix.youjiayuer.view.NavigationBar;

public class HomeActivity$$ViewBinder<T extends com.veltarix.youjiayuer.activity.HomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.viewPager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.nav_bar, "field 'navigationBar'");
    target.navigationBar = finder.castView(view, R.id.nav_bar, "field 'navigationBar'");
    view = finder.findRequiredView(source, R.id.tab_bar, "field 'tabbar'");
    target.tabbar = finder.castView(view, R.id.tab_bar, "field 'tabbar'");
  }

  /**
   * Only clears the references; the views themselves are left as they are.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.navigationBar = null;
    target.tabbar = null;
  }
}
