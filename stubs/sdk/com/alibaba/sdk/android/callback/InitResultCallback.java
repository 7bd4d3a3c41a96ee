// Stand-in for the Alibaba OneSDK (com.alibaba.sdk.android), which no registry serves: told how
// AlibabaSDK.asyncInit ended.
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
