/* Stand-in for the Baidu ad SDK's feed loader (not served as a plain jar). */
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class BaiduNativeManager {
    private final String placeId;

    public BaiduNativeManager(Context context, String placeId) {
        this.placeId = placeId;
    }

    /** Loads one feed ad: onNativeLoad, onNoAd, or onNativeFail for an empty id. */
    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        // The request parameters are not read, and the video download and landing-page callbacks
        // never fire here, while the Baidu SDK does call them for video ads.
        BaiduStandIn.answer(placeId,
                () -> listener.onNativeLoad(Collections.singletonList(new NativeResponse(placeId))),
                (code, msg) -> listener.onNoAd(code, msg, null),
                (code, msg) -> listener.onNativeFail(code, msg, null));
    }

    /** Loads one express feed ad, with the same answers as loadFeedAd. */
    public void loadExpressAd(RequestParameters parameters, ExpressAdListener listener) {
        BaiduStandIn.answer(placeId,
                () -> listener.onNativeLoad(Collections.singletonList(new ExpressResponse(placeId))),
                (code, msg) -> listener.onNoAd(code, msg, null),
                (code, msg) -> listener.onNativeFail(code, msg, null));
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String msg, NativeResponse response);

        void onNoAd(int code, String msg, NativeResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> list);

        void onNativeFail(int code, String msg, ExpressResponse response);

        void onNoAd(int code, String msg, ExpressResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
