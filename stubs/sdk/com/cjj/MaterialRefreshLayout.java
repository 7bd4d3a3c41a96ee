// Stand-in for MaterialRefreshLayout (com.cjj), a pull-to-refresh library that no registry serves:
// it hands on to the support library's SwipeRefreshLayout.
package com.cjj;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

public class MaterialRefreshLayout extends SwipeRefreshLayout {

    public MaterialRefreshLayout(Context context) {
        super(context);
    }

    public void setMaterialRefreshListener(final MaterialRefreshListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(MaterialRefreshLayout.this);
            }
        });
    }

    public void finishRefresh() {
        setRefreshing(false);
    }
}
