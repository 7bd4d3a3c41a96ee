// Stand-in for MaterialRefreshListener (com.cjj), a library that no registry serves: told when the
// user pulls a MaterialRefreshLayout to refresh.
package com.cjj;

public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);
}
