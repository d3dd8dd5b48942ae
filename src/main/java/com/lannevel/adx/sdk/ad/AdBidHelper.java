/*
 * Static helpers over AdItem.Bid. Two predicates separate bids the SDK renders itself from bids
 * placed through the ADX for another source. handleAdClick reports a click and then opens the
 * bid's target with an ACTION_VIEW intent.
 */
package com.lannevel.adx.sdk.ad;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;

/** Checks on bids, and what a click on an ADX ad does. */
public final class AdBidHelper {
    private AdBidHelper() {
    }

    /** A bid the SDK can show itself: it has a creative with at least one asset. */
    public static boolean isValidAd(AdItem.Bid bid) {
        // A null bid, a missing creative or an empty asset list each give false;
        // AdxManager.loadSplashAd uses this to pick its bid.
        return bid != null && bid.getAdmnative() != null && !bid.getAdmnative().getAssets().isEmpty();
    }

    /**
     * A bid placed through the ADX for another source: its ad system is "ownflow" (the ADX's own
     * flow) or names another network ("__sdk__tt"), and it carries that payload, uuid and extra info.
     */
    public static boolean isAdxBid(AdItem.Bid bid) {
        // The prefix test accepts any network name after "__sdk__" and is case-sensitive, as is
        // the "ownflow" match.
        return bid != null && bid.getAdSystem() != null
                && ("ownflow".equals(bid.getAdSystem()) || bid.getAdSystem().startsWith("__sdk__"));
    }

    /**
     * Opens the bid's target (landing page, deep link, or for app ads its download) and reports the
     * click. from: 0 the ad's main view, 1 its detail card.
     */
    public static void handleAdClick(View view, AdItem.Bid bid, int from, LiquidAdDownloadListener downloadListener) {
        if (bid == null) {
            return;
        }
        // The click is reported before the target is checked, so a bid without a target is still
        // counted.
        LiquidAdTracker.click(bid, from);
        if (TextUtils.isEmpty(bid.getTarget())) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bid.getTarget()));
        // NEW_TASK lets the view's context start the intent even when that context is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            // When no app handles the URI, the click is only logged; the download listener is not
            // used in this method.
            BLogger.e("ADX_LOG", "no app opens " + bid.getTarget());
        }
    }
}
