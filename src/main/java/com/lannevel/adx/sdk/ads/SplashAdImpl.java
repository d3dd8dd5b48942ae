/*
 * Builds a splash ad view from one bid, counts down until the ad dismisses itself, and reports
 * shows, clicks, skips and timeouts. getView inflates the layout, records fill and show with
 * LiquidAdTracker, and loads the first asset's image with Glide. It then starts a CountDownHelper
 * that rewrites the jump button's label each second. Three events end the countdown: the timer
 * finishing, a tap on the image, or a tap on the jump button. The two taps cancel the timer and
 * any pending delayed skip through the shared main-thread Handler. Each listener is read from its
 * field when its event fires.
 */
package com.lannevel.adx.sdk.ads;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdBidHelper;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.entity.AdItem.Bid.Admnative.Assets.Img;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.utils.CountDownHelper;

import java.util.concurrent.TimeUnit;

public final class SplashAdImpl implements LiquidSplashAd {
    private LiquidAdDownloadListener downloadListener;
    private AdItem.Bid bid;
    private InteractionListener interactionListener;

    public SplashAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public View getView() {
        // Without a bid no view is built and nothing is tracked.
        if (bid == null) {
            return null;
        }

        final long slotWaitTime = bid.getSlotWaitTime();
        LayoutInflater inflater = LayoutInflater.from(AdTool.getAdTool().getContext());
        // Each call inflates a new view, records fill and show again, and starts a new countdown.
        final View adView = inflater.inflate(R.layout.ad_view_type_splash, null);
        final ImageView splashImage = adView.findViewById(R.id.splash_image);
        final TextView jumpButton = adView.findViewById(R.id.splash_jump_button);

        Resources resources = AdTool.getAdTool().getContext().getResources();
        final String jumpText = resources.getString(R.string.splash_ad_jump);
        // The first label uses whole seconds, truncated, so 5500 ms shows 5. An empty resource
        // string leaves the button without text.
        String text = TextUtils.isEmpty(jumpText) ? "" :
                String.format(jumpText, TimeUnit.MILLISECONDS.toSeconds(slotWaitTime));
        jumpButton.setText(Html.fromHtml(text));

        LiquidAdTracker.fill(bid);
        LiquidAdTracker.show(bid);

        // This falls back to img2 only when img is null; with neither image, no Glide load starts.
        Img img = bid.getAdmnative().getAssets().get(0).getImg();
        if (img == null) {
            img = bid.getAdmnative().getAssets().get(0).getImg2();
        }
        if (img != null) {
            Glide.with(splashImage.getContext())
                    .load(img.getUrl())
                    .placeholder(R.drawable.ad_splash_default_bg)
                    .error(R.drawable.ad_splash_default_bg)
                    .into(splashImage);
        }
        // Posting on the main looper runs the delayed skip on the UI thread.
        // removeCallbacksAndMessages(null) clears everything on this handler, which only ever
        // holds that skip.
        final Handler skipHandler = new Handler(Looper.getMainLooper());
        // The timer runs one second short of slotWaitTime, and onFinish adds a one-second delay
        // before skipping. So a slotWaitTime of 5000 ms gives a 4000 ms countdown plus 1000 ms,
        // about 5000 ms in total.
        final CountDownHelper timer = new CountDownHelper(slotWaitTime - 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 1980 ms left gives round(1.98) + 1 = 3 on the button.
                int totalSecond = (int) Math.round(millisUntilFinished / 1000.0) + 1;
                new StringBuilder("waitTime:").append(slotWaitTime)
                        .append(" Second=").append(totalSecond)
                        .append("millisUntilFinished:").append(millisUntilFinished);
                //说明:totalSecond+1, 因为计时器总时长为 slotWaitTime-1000,少计1秒
                String text = TextUtils.isEmpty(jumpText) ? "" : String.format(jumpText, totalSecond);
                jumpButton.setText(Html.fromHtml(text));
            }

            @Override
            public void onFinish() {
                new StringBuilder("waitTime:").append(slotWaitTime).append("Second=1")
                        .append("CountDownTimer onFinish");
                String text = String.format(jumpText, 1);
                jumpButton.setText(Html.fromHtml(text));
                // A timeout reports timeover, not skip. onAdSkip runs 1 s later on the main thread
                // with the listener current at that moment, unless a click or a skip comes first.
                LiquidAdTracker.timeover(bid);
                skipHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (interactionListener != null) {
                            interactionListener.onAdSkip();
                        }
                    }
                }, 1000);
            }
        };
        timer.start();
        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop timer
                timer.cancel();
                skipHandler.removeCallbacksAndMessages(null);
                // The countdown and its pending skip are cancelled first, so the automatic skip
                // never follows a click.
                if (null != interactionListener) {
                    interactionListener.onAdClick(adView);
                }

                // Here the listener hears the click before AdBidHelper handles it, and the
                // download listener used is the one current at tap time.
                AdBidHelper.handleAdClick(splashImage, bid, 0, downloadListener);
            }
        });
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stops the countdown, or in its last second the skip it posted, so its
                // automatic onAdSkip does not follow a manual skip.
                LiquidAdTracker.skip(bid);
                timer.cancel();
                skipHandler.removeCallbacksAndMessages(null);
                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
            }
        });

        if (null != interactionListener) {
            // onAdShow fires inside getView, before the caller can attach the returned view, so
            // the listener has to be set before getView to hear it.
            interactionListener.onAdShow(adView);
        }

        new StringBuilder("Show ADX splash ad(slotId=").append(bid.getSlotId()).append(")");
        return adView;
    }

    @Override
    public int getType() {
        if (bid != null && AdBidHelper.isValidAd(bid)) {
            return bid.getAction();
        }
        return 0;
    }

    @Override
    public String getUuid() {
        // The uuid and extra info need isAdxBid and are null otherwise.
        if (AdBidHelper.isAdxBid(bid)) {
            return bid.getUuid();
        }
        return null;
    }

    @Override
    public String getExtraInfo() {
        if (AdBidHelper.isAdxBid(bid)) {
            return bid.getExtraInfo();
        }
        return null;
    }

    @Override
    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
