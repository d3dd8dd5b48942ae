/*
 * Looks up a reward ad by the uuid in its intent, lays out a player, an action text and a close
 * view, and starts the video. Player callbacks drive tracking and the ad's listener. The first
 * playing state reports show and impression. Each natural end reports complete and calls
 * onRewardVerify(true), and in only-video mode it also closes the screen. The action and close
 * views report through the same listener, and close() keeps onAdClose to one call.
 */
package com.lannevel.adx.sdk.ad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.sdk.ads.RewardVideoAdImpl;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

/**
 * The ADX reward player: plays the reward ad's video and tells the ad's interaction listener of
 * show, complete, reward (once the video has played to its end), click and close.
 */
public class RewardVideoActivity extends Activity {
    static final String EXTRA_UUID = "uuid";
    static final String EXTRA_ORIENTATION = "orientation";
    static final String EXTRA_ONLY_VIDEO = "only_video";
    /**
     * Read once in onCreate from the ad; when it is null, every callback below is skipped.
     */
    private LiquidRewardVideoAd.InteractionListener listener;
    /**
     * Set on the first playing state, so a pause and resume or a replay does not report show and
     * impression again.
     */
    private boolean shown;
    /**
     * Keeps onAdClose to one call even if close() runs both from the end of the video and from the
     * close view.
     */
    private boolean closed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RewardVideoAdImpl ad = AdTool.getAdTool().getAdxManager().getRewardVideoAd(getIntent().getStringExtra(EXTRA_UUID));
        // An unknown uuid, or a bid that fails the validity check, ends the screen before any
        // layout or listener is set.
        if (ad == null || !AdBidHelper.isValidAd(ad.bid)) {
            finish();
            return;
        }
        final AdItem.Bid bid = ad.bid;
        final boolean onlyVideo = getIntent().getBooleanExtra(EXTRA_ONLY_VIDEO, false);
        listener = ad.getInteractionListener();
        // Only 2 selects landscape; a missing extra defaults to 1, and any other value, such as 0
        // or 3, also gives portrait.
        setRequestedOrientation(getIntent().getIntExtra(EXTRA_ORIENTATION, 1) == 2
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.adx_reward_video);
        DrawVideoPlayer player = findViewById(R.id.reward_player);
        TextView action = findViewById(R.id.reward_action);
        // Both the title and the video come from the first asset of the bid's native creative.
        action.setText(bid.getAdmnative().getAssets().get(0).getTitle());
        player.setVideoUrl(bid.getAdmnative().getAssets().get(0).getVideoUrl());
        // The listener is attached before startVideo below, so the first playing state already
        // reaches it.
        player.setVideoStateListener(new DrawVideoPlayer.VideoStateListener() {
            @Override
            public void onVideoStart() {
                if (!shown) {
                    shown = true;
                    LiquidAdTracker.show(bid);
                    LiquidAdTracker.impress(bid);
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }
            }

            @Override
            public void onVideoComplete() {
                LiquidAdTracker.complete(bid);
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardVerify(true);
                }
                if (onlyVideo) {
                    close();
                }
            }

            @Override
            public void onVideoError() {
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onVideoShow() {
            }

            @Override
            public void onVideoHide() {
            }

            @Override
            public void onDetailReset() {
            }
        });
        // The bid's click is handled first, with the ad's download listener, and only then is the
        // listener told of the bar click.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdBidHelper.handleAdClick(v, bid, 0, ad.getDownloadListener());
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }
        });
        findViewById(R.id.reward_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        player.startVideo();
    }

    /**
     * Sends onAdClose at most once but always finishes, so a second call only repeats finish().
     */
    private void close() {
        if (!closed) {
            closed = true;
            if (listener != null) {
                listener.onAdClose();
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every JiaoZi player, not just this one, so playback ends when the screen goes
        // away.
        Jzvd.releaseAllVideos();
    }
}
