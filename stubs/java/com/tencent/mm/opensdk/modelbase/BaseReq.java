/* Stand-in for the WeChat OpenSDK (not served as a plain jar): only the members this project calls. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
