/* Stand-in for the Baidu ad SDK's bidding result listener (not served as a plain jar). */
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

public interface BiddingListener {
    void onBiddingResult(boolean isSuccess, String msg, HashMap<String, Object> extra);
}
