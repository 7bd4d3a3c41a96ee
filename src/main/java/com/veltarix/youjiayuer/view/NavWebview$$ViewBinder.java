/*
 * ButterKnife view binder for NavWebview. bind finds the four views in the source by id and
 * assigns them to the target's package-private fields, and unbind sets those fields back to null.
 * ButterKnife.bind(this) in NavWebview goes through this class, so its ids must match the @Bind
 * annotations there.
 */
package com.veltarix.youjiayuer.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.veltarix.youjiayuer.R;

public class NavWebview$$ViewBinder<T extends NavWebview> implements ButterKnife.ViewBinder<T>  {
    @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent from the inflated layout; the quoted field
        // name only serves that error message.
        view = finder.findRequiredView(source, R.id.loading_tip, "field 'loadingTip'");
        target.loadingTip = finder.castView(view, R.id.loading_tip, "field 'loadingTip'");
        view = finder.findRequiredView(source, R.id.webview_toolbar, "field 'webviewToolbar'");
        target.webviewToolbar = finder.castView(view, R.id.webview_toolbar, "field 'webviewToolbar'");
        view = finder.findRequiredView(source, R.id.webview_container, "field 'webviewContainer'");
        target.webviewContainer = finder.castView(view, R.id.webview_container, "field 'webviewContainer'");
        view = finder.findRequiredView(source, R.id.nav_bar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.nav_bar, "field 'toolbar'");
    }

    /**
     * Clearing the fields drops the target's references to its child views.
     */
    @Override public void unbind(T target) {
        target.loadingTip = null;
        target.webviewToolbar = null;
        target.webviewContainer = null;
        target.toolbar = null;
    }
}
