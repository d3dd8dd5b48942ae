/* Stand-in for the Kuaishou ad SDK's entry point (not served as a plain jar). */
package com.kwad.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class KsAdSDK {
    private static SdkConfig config;
    private static KsLoadManager loadManager;

    public static boolean init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        // Always true here, while the SDK's init returns false when it fails.
        loadManager = new StandInLoadManager();
        return true;
    }

    /** Starts the SDK given to init: its start callback hears onSuccess at once. */
    public static void start() {
        if (config != null && config.startCallback != null) {
            config.startCallback.onSuccess();
        }
    }

    /** Null until init has run. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    private static final class StandInLoadManager implements KsLoadManager {
        private static <T> List<T> list(int count, Supplier<T> make) {
            List<T> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(make.get());
            }
            return ads;
        }

        @Override
        public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
            KsStandIn.answer(scene, listener::onError,
                    () -> listener.onFeedAdLoad(list(scene.adNum, () -> KsStandIn.priced(scene, new KsFeedAd()))));
        }

        @Override
        public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
            KsStandIn.answer(scene, listener::onError, () -> {
                List<KsRewardVideoAd> ads = list(1, () -> KsStandIn.priced(scene, new KsRewardVideoAd()));
                // Both come at once here; the SDK sends the second only after the video is cached.
                listener.onRewardVideoResult(ads);
                listener.onRewardVideoAdLoad(ads);
            });
        }

        @Override
        public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
            KsStandIn.answer(scene, listener::onError, () -> {
                List<KsFullScreenVideoAd> ads = list(1, () -> KsStandIn.priced(scene, new KsFullScreenVideoAd()));
                listener.onFullScreenVideoResult(ads);
                listener.onFullScreenVideoAdLoad(ads);
            });
        }

        @Override
        public void loadInterstitialAd(KsScene scene, InterstitialAdListener listener) {
            KsStandIn.answer(scene, listener::onError, () -> {
                List<KsInterstitialAd> ads = list(scene.adNum, () -> KsStandIn.priced(scene, new KsInterstitialAd()));
                listener.onRequestResult(ads.size());
                listener.onInterstitialAdLoad(ads);
            });
        }

        @Override
        public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
            KsStandIn.answer(scene, listener::onError, () -> {
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(KsStandIn.priced(scene, new KsSplashScreenAd()));
            });
        }

        @Override
        public void loadDrawAd(KsScene scene, DrawAdListener listener) {
            KsStandIn.answer(scene, listener::onError,
                    () -> listener.onDrawAdLoad(list(scene.adNum, KsDrawAd::new)));
        }
    }
}
