// Stand-in for the Alibaba push SDK (com.alibaba.sdk.android.push), which no registry serves: told
// how a push call ended.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess();

    void onFailed(String errorCode, String errorMessage);
}
