/* Stand-in for the Baidu ad SDK's native feed ad (not served as a plain jar). */
package com.baidu.mobads.sdk.api;

public class NativeResponse extends BaiduStandIn {
    NativeResponse(String placeId) {
        super(placeId);
    }
}
