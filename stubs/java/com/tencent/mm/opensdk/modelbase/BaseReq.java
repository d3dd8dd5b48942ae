/* Stand-in for the WeChat OpenSDK (not served as a plain jar): only the members this project calls. */
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public abstract int getType();

    /** Writes this request as the extras of the Intent with which WeChat starts the app. */
    public void toBundle(Bundle bundle) {
        bundle.putInt("wx_req_type", getType());
    }
}
