/*
 * ButterKnife view binder for NavWebviewActivity. On bind, it finds the loading tip, the web-view
 * toolbar and the web-view container in the source by id and casts each one into its field,
 * throwing if one is missing. Unbind sets the three fields back to null.
 */
package com.veltarix.youjiayuer.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.veltarix.youjiayuer.R;

public class NavWebviewActivity$$ViewBinder<T extends com.veltarix.youjiayuer.activity.NavWebviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_tip, "field 'loadingTip'");
    target.loadingTip = finder.castView(view, R.id.loading_tip, "field 'loadingTip'");
    view = finder.findRequiredView(source, R.id.webview_toolbar, "field 'webviewToolbar'");
    target.webviewToolbar = finder.castView(view, R.id.webview_toolbar, "field 'webviewToolbar'");
    view = finder.findRequiredView(source, R.id.webview_container, "field 'webviewContainer'");
    target.webviewContainer = finder.castView(view, R.id.webview_container, "field 'webviewContainer'");
  }

  /**
   * Only clears the references; nothing is removed from the layout.
   */
  @Override public void unbind(T target) {
    target.loadingTip = null;
    target.webviewToolbar = null;
    target.webviewContainer = null;
  }
}
