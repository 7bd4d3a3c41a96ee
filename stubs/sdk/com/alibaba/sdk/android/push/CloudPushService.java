// Stand-in for the Alibaba push SDK (com.alibaba.sdk.android.push), which no registry serves. There
// is no push server here: registration succeeds on the spot.
package com.alibaba.sdk.android.push;

import android.content.Context;

public class CloudPushService {
    public void register(Context context, CommonCallback callback) {
        callback.onSuccess();
    }
}
