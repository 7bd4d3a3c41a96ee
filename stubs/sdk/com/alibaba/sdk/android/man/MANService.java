// Stand-in for the Alibaba MAN analytics SDK (com.alibaba.sdk.android.man), which no registry
// serves: holds the analytics module.
package com.alibaba.sdk.android.man;

public class MANService {
    private final MANAnalytics analytics = new MANAnalytics();

    public MANAnalytics getMANAnalytics() {
        return analytics;
    }
}
