/*
 * Requests draw-video, feed and reward-video ads through the shared ADX manager and turns each
 * response into union ad objects for the caller's listener, or hands it to a waterfall AdAdapter.
 * Each load method checks the slot, copies it into a LiquidAdSlot, sends the request, and then
 * decides in the callback among delivering ads, reporting an error, or passing a payload to the
 * adapter. When an adapter is present it takes precedence over the listener for errors and
 * placeholder payloads. Draw and feed requests are issued once per requested ad count, while
 * reward video is requested once.
 */
package com.lannevel.union.sdk.gdt;

import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.DrawVideoAdImpl;
import com.lannevel.union.sdk.ad.FeedAdHolder;
import com.lannevel.union.sdk.ad.GdtRewardVideoAd;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.lannevel.union.sdk.waterfall.AdAdapter;

import java.util.ArrayList;
import java.util.List;

public final class AdLoader {

    /**
     * A null slot is reported only to the listener and the log; the adapter is not told, so a
     * waterfall waiting on it gets no callback from here.
     */
    public static void loadDrawVideo(UnionAdSlot unionAdSlot, UnionDrawVideoAd.UnionDrawVideoAdListener adListener,
                              final AdAdapter adapter) {
        if (unionAdSlot == null) {
            if (adListener != null) {
                adListener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid视频流广告 unionAdSlot = null");
            return;
        }

        final LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder().setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        // Each iteration sends an independent request with its own callback, so the listener can
        // get several onLoad or onError calls. For example, an adCount of 3 gives up to three
        // onLoad lists, and an adCount of 0 sends nothing and calls nothing back.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadDrawVideoAd(liquidAdSlot, new LiquidDrawVideoAd.DrawVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (adapter != null) {
                        // With an adapter, a failure moves the waterfall on to the fixed
                        // "__sdk__tt" source instead of reaching the listener.
                        adapter.loadAd("__sdk__tt", "adx");
                    } else if (adListener != null) {
                        adListener.onError(code, message);
                    }
                    Log.e("UAD_LOG", "请求Liquid视频流广告失败 " + code + " : " + message);
                }

                @Override
                public void onLoad(List<LiquidDrawVideoAd> list) {
                    if (list == null || list.size() == 0) {
                        if (adapter != null) {
                            adapter.loadAd("__sdk__tt", "adx");
                        } else if (adListener != null) {
                            adListener.onError(-1, "请求Liquid视频流广告无返回数据");
                        }
                        Log.e("UAD_LOG", "请求Liquid视频流广告无返回数据");
                        return;
                    }

                    List<UnionDrawVideoAd> unionDrawVideoAdList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        LiquidDrawVideoAd liquidDrawVideoAd = list.get(i);

                        // Null entries are skipped without an error, so a list of only nulls still
                        // ends in onLoad with an empty list.
                        if (liquidDrawVideoAd != null) {
                            String payload = liquidDrawVideoAd.getPayload();

                            // An empty or "ownflow" payload means the ADX returned the ad itself;
                            // any other payload is a placeholder naming a source for the adapter
                            // to load.
                            if (TextUtils.isEmpty(payload) || "ownflow".equals(payload)) {
                                AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                                adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                                adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                                DrawVideoAdImpl drawVideoAd = new DrawVideoAdImpl(list.get(i), adInfo, unionAdSlot);
                                if (adListener != null) {
                                    // Wrapped ads are only collected when there is a listener to
                                    // receive them.
                                    unionDrawVideoAdList.add(drawVideoAd);
                                }
                            } else {
                                if (adapter != null) {
                                    adapter.loadAd(payload, liquidDrawVideoAd.getExtraInfo());
                                } else if (adListener != null) {
                                    adListener.onError(-1, "请求Liquid视频流广告返回占位符");
                                }
                                // Returning here drops ads already wrapped from this response. For
                                // example, for [ownflow, "x"] the first ad is wrapped, then "x"
                                // goes to the adapter and the listener never sees the first ad.
                                return;
                            }
                        }
                    }
                    if (adListener != null) {
                        adListener.onLoad(unionDrawVideoAdList);
                    }
                }
            });
        }
    }

    public static void loadFeed(UnionAdSlot unionAdSlot, UnionFeedAd.UnionFeedAdListener adListener,
                         final AdAdapter adapter) {
        if (unionAdSlot == null) {
            if (adListener != null) {
                adListener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid信息流广告 unionAdSlot = null");
            return;
        }

        final LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder().setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadFeedAd(liquidAdSlot, new LiquidFeedAd.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (adapter != null) {
                        adapter.loadAd("__sdk__tt", "adx");
                    } else if (adListener != null) {
                        adListener.onError(code, message);
                    }
                    Log.e("UAD_LOG", "请求Liquid广告失败 " + code + " : " + message);
                }

                @Override
                public void onLoad(List<LiquidFeedAd> list) {
                    if (list == null || list.size() == 0) {
                        if (adapter != null) {
                            adapter.loadAd("__sdk__tt", "adx");
                        } else if (adListener != null) {
                            adListener.onError(-1, "请求Liquid信息流广告无返回数据");
                        }
                        Log.e("UAD_LOG", "请求Liquid信息流广告无返回数据");
                        return;
                    }

                    List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        LiquidFeedAd liquidFeedAd = list.get(i);

                        if (liquidFeedAd != null) {
                            String payload = liquidFeedAd.getPayload();

                            // Unlike the draw-video path, only an empty payload is treated as a
                            // direct ad here; "ownflow" takes the placeholder branch below.
                            if (TextUtils.isEmpty(payload)) {
                                AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                                adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                                adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                                adInfo.template = unionAdSlot.getTemplate();
                                adInfo.retryCount = unionAdSlot.getRty_cn();
                                FeedAdHolder feedAdHolder = new FeedAdHolder(list.get(i), adInfo);
                                if (adListener != null) {
                                    unionFeedAdList.add(feedAdHolder);
                                }
                            } else {
                                if (adapter != null) {
                                    adapter.loadAd(payload, liquidFeedAd.getExtraInfo());
                                } else if (adListener != null) {
                                    adListener.onError(-1, "请求Liquid信息流广告返回占位符");
                                }
                                // As in draw video, an earlier direct ad in the same list is
                                // discarded once a placeholder is met.
                                return;
                            }
                        }
                    }
                    if (adListener != null) {
                        adListener.onLoad(unionFeedAdList);
                    }
                }
            });
        }
    }

    public static void loadRewardVideo(UnionAdSlot unionAdSlot, final String source,
                                final UnionRewardVideoAd.UnionRewardVideoAdListener adListener,
                                final AdAdapter adapter, final boolean skipRewardCount) {
        if (unionAdSlot == null) {
            if (adListener != null) {
                adListener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid激励视频广告 unionAdSlot = null");
            return;
        }

        // Reward video sends a single request whatever adCount is; the count is only logged.
        BLogger.d("UAD_LOG", "请求Liquid激励视频广告 adCount = " + unionAdSlot.getAdCount());
        final LiquidAdSlot liquidAdSlot = new LiquidAdSlot.Builder().setSlotId(unionAdSlot.getSlotId())
                .setOrientation(unionAdSlot.getOrientation())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        // These fields are set after build() because the builder is only used for the slot id,
        // orientation, app, web and plugin values.
        liquidAdSlot.setCache_time(unionAdSlot.getCache_time());
        liquidAdSlot.setCpm(unionAdSlot.getCpm());
        liquidAdSlot.setRpm(unionAdSlot.getRpm());
        liquidAdSlot.setWf_sort(unionAdSlot.getWf_sort() + "");
        liquidAdSlot.setValid_time(unionAdSlot.getValid_time());
        liquidAdSlot.setWf_switch(unionAdSlot.getWf_switch());
        liquidAdSlot.setSource(source);
        liquidAdSlot.setIs_fs(unionAdSlot.getIs_fs());
        liquidAdSlot.setIs_force(unionAdSlot.isIs_force());
        liquidAdSlot.setUnitId(unionAdSlot.getUnitId());
        liquidAdSlot.setRty_cn(unionAdSlot.getRty_cn());
        liquidAdSlot.setStartFetchTime(unionAdSlot.getStartFetchTime());
        liquidAdSlot.setReq_count(unionAdSlot.getReq_count());
        // skipRewardCount goes to the manager as well as controlling the local reward counter
        // further down.
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(liquidAdSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The fallback is tried at most once: after isFallbackUsed() turns true, later
                // failures go to the listener.
                if (adapter != null && !adapter.isFallbackUsed()) {
                    adapter.loadFallback(source);
                } else {
                    if (adListener != null) {
                        adListener.onError(code, message);
                    }
                }
                Log.e("UAD_LOG", "请求Liquid激励视频广告失败 " + code + " : " + message);
            }

            @Override
            public void onLoad(final LiquidRewardVideoAd rewardVideoAd) {
                if (rewardVideoAd == null) {
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadFallback(source);
                    } else {
                        if (adListener != null) {
                            adListener.onError(-1, "请求Liquid激励视频广告无返回数据");
                        }
                    }
                    Log.e("UAD_LOG", "请求Liquid激励视频广告无返回数据");
                    return;
                }

                List<String> payloadBackupList = rewardVideoAd.getAdxBackupList();
                String payload = rewardVideoAd.getPayload();
                final String uuid = rewardVideoAd.getUuid();
                BLogger.d("UAD_LOG", "choose payload=" + (payloadBackupList == null ? 0 : payloadBackupList.size()));
                // A non-empty backup list takes priority over the payload. The wrapped ad is given
                // to the adapter together with the list and is not passed to the listener.
                if (payloadBackupList != null && payloadBackupList.size() != 0) {
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                        adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                        final GdtRewardVideoAd ad = new GdtRewardVideoAd(rewardVideoAd, adInfo);
                        adapter.onRewardVideoLoaded(payloadBackupList, ad);
                        // The extra info is reported through onAdError right after the ad is
                        // handed over.
                        adapter.onAdError(rewardVideoAd.getExtraInfo());
                    } else {
                        if (adListener != null) {
                            adListener.onError(-1, "请求Liquid激励视频广告返回占位符3");
                        }
                    }
                } else if (TextUtils.isEmpty(payload) || "ownflow".equals(payload)) {
                    AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    // Outside a bidding round the slot's configured cpm is kept as is.
                    adInfo.cpm = unionAdSlot.getCpm();
                    // In a bidding round (wf_switch "2") the bid's price ranks the ad, in the
                    // helpers' units: cpm = ecpm / 100, so a bid of "4" gives ecpm 400.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.cpm = rewardVideoAd.getCpm();
                        // Math.round rounds to the nearest whole unit, so a bid of "3.456" gives
                        // 345.6 and then ecpm 346. Double.parseDouble throws on a null or
                        // non-numeric bid, and that exception leaves onLoad.
                        adInfo.ecpm = (int) Math.round(Double.parseDouble(adInfo.cpm) * 100);
                    }
                    adInfo.rpm = unionAdSlot.getRpm();
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    adInfo.adSource = source;
                    // fetchDuration is the milliseconds between the slot's start fetch time and
                    // this callback.
                    adInfo.fetchDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    adInfo.reqCount = unionAdSlot.getReq_count();
                    adInfo.retryCount = unionAdSlot.getRty_cn();
                    adInfo.isForce = unionAdSlot.isIs_force();
                    adInfo.isDownloadApp = rewardVideoAd.isApp();
                    final GdtRewardVideoAd ad = new GdtRewardVideoAd(rewardVideoAd, adInfo);
                    if (adListener != null) {
                        adListener.onLoad(ad);
                        // The reward counter only rises when an ad was actually delivered to a
                        // listener and the caller did not ask to skip counting.
                        if (!skipRewardCount) {
                            UnionRewardAdCountUtils.addRewardAdCount();
                        }
                    }
                    BLogger.d("UAD_LOG", "请求Liquid激励视频广告成功 " + ad.toString());

                    if (adapter != null) {
                        // onAdShown is called whenever an adapter exists, even when there is no
                        // listener to receive the ad.
                        adapter.onAdShown();
                    }
                } else {
                    // A placeholder payload is passed on only while the fallback is unused; after
                    // that the listener gets an error instead.
                    if (adapter != null && !adapter.isFallbackUsed()) {
                        adapter.loadAd(payload, rewardVideoAd.getExtraInfo());
                    } else {
                        if (adListener != null) {
                            adListener.onError(-1, "请求Liquid激励视频广告返回占位符1");
                        }
                    }
                    // This log line is written on both sides of the placeholder branch.
                    BLogger.d("UAD_LOG", "请求Liquid激励视频广告返回占位符2");
                }
            }
        }, skipRewardCount);
    }

}
