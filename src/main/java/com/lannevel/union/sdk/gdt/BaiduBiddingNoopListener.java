/*
 * A Baidu BiddingListener whose single callback ignores its arguments, for callers that must pass
 * one.
 */
package com.lannevel.union.sdk.gdt;

import com.baidu.mobads.sdk.api.BiddingListener;

import java.util.HashMap;

final class BaiduBiddingNoopListener implements BiddingListener {
    @Override
    public void onBiddingResult(boolean isSuccess, String msg, HashMap<String, Object> extra) {
        /* 百度竞价回调，当前不处理。 */
    }
}
