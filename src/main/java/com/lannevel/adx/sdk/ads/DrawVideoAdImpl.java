/*
 * Wraps one ad bid as a vertical-feed video ad: getters read the bid's first native asset, and
 * render() builds the view once and wires the player, trackers and click handlers. Player
 * callbacks drive the lifecycle: onVideoShow starts an exposure timer and fires the show and
 * impress trackers, onVideoHide reports the elapsed time, and onVideoComplete shows the end cover.
 * onDetailReset restarts the detail animation, whose DetailAnimatorListener later reveals the
 * action button and slides in the detail layer. The listener reads the package-visible holder, and
 * destroy() nulls it, so callbacks that fire after teardown do nothing.
 */
package com.lannevel.adx.sdk.ads;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdBidHelper;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;
import com.lannevel.adx.sdk.ad.widget.DrawVideoHolder;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

public final class DrawVideoAdImpl implements LiquidDrawVideoAd {

    /**
     * Set to null by destroy(), so each getter re-checks it before use.
     */
    private AdItem.Bid bid;
    private LiquidAdDownloadListener downloadListener;
    private boolean canInterruptVideoPlay;
    /**
     * Package-visible because DetailAnimatorListener reads it when its delayed runnables run.
     */
    DrawVideoHolder holder;
    private Animator detailAnimator;
    private View view;
    private LiquidDrawVideoAd.InteractionListener interactionListener;
    private LiquidDrawVideoAd.VideoCallbackListener videoCallbackListener;
    /**
     * Zero means no show is being timed; onVideoShow sets it and onVideoHide resets it.
     */
    private long showTimeMillis = 0;

    public DrawVideoAdImpl(AdItem.Bid bid) {
        this.bid = bid;
    }

    @Override
    public String getId() {
        // Like the other asset getters, this gives "" or 0 instead of throwing when the bid is
        // gone or fails AdBidHelper.isValidAd.
        return bid != null && AdBidHelper.isValidAd(bid) ? bid.getAdmnative().getAdId() : "";
    }

    @Override
    public int getType() {
        return bid != null && AdBidHelper.isValidAd(bid) ? bid.getAction() : 0;
    }

    @Override
    public View getView() {
        // Detaching from the old parent lets the caller add the same view to a new container;
        // before render() this returns null.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public String getActiveText() {

        if (bid != null && AdBidHelper.isValidAd(bid)) {
            int action = bid.getAction();
            // Action codes 3 to 5 share one label and 10 and 12 share another, while any unlisted
            // code or an invalid bid gets the default label.
            switch (action) {
                case 3:
                case 4:
                case 5: {
                    return "立即下载 >";
                }
                case 9: {
                    return "立即添加 >";
                }
                case 10:
                case 12: {
                    return "立即关注 >";
                }
                case 11: {
                    return "直接开聊 >";
                }
                default: {
                    return "立即查看 >";
                }
            }
        } else {
            return "立即查看 >";
        }
    }

    @Override
    public void startVideo() {
        // Posting to the main looper lets callers use this from any thread. Holder is checked when
        // the runnable runs, and every other Jzvd player is released before this one starts.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (holder != null) {
                    Jzvd.releaseAllVideos();
                    holder.player.startVideo();
                }
            }
        });
    }

    @Override
    public String getTitle() {
        if (bid != null && AdBidHelper.isValidAd(bid)) {
            // Only the first asset is read here and in the getters below.
            String title = bid.getAdmnative().getAssets().get(0).getTitle();
            // In debug mode the ad system is appended in parentheses, so the same title string
            // also shows on both title views.
            if (AdTool.getAdTool().isDebug()) {
                title += "(" + bid.getAdSystem() + ")";
            }
            return title;
        } else {
            return "";
        }
    }

    @Override
    public String getDescription() {
        return bid != null && AdBidHelper.isValidAd(bid) ? bid.getAdmnative().getAssets().get(0).getData() : "";
    }

    @Override
    public double getDuration() {
        return bid != null && AdBidHelper.isValidAd(bid) ? bid.getAdmnative().getAssets().get(0).getDuration() : 0.0D;
    }

    @Override
    public String getIconUrl() {
        return bid != null && AdBidHelper.isValidAd(bid) ? bid.getAdmnative().getAssets().get(0).getLogoUrl() : "";
    }

    @Override
    public String getVideoUrl() {
        return bid != null && AdBidHelper.isValidAd(bid) ? bid.getAdmnative().getAssets().get(0).getVideoUrl() : "";
    }

    @Override
    public String getPayload() {
        // Unlike the getters above, these use isAdxBid and return null, not "", when the check
        // fails.
        return AdBidHelper.isAdxBid(bid) ? bid.getAdSystem() : null;
    }

    @Override
    public String getUuid() {
        return AdBidHelper.isAdxBid(bid) ? bid.getUuid() : null;
    }

    @Override
    public String getExtraInfo() {
        return AdBidHelper.isAdxBid(bid) ? bid.getExtraInfo() : null;
    }

    @Override
    public void render() {
        // Guarded so repeated calls reuse the first view and do not register listeners again.
        if (view == null) {
            view = LayoutInflater.from(AdTool.getAdTool().getContext()).inflate(R.layout.ad_draw_video, null);
            holder = new DrawVideoHolder(view);
            new StringBuilder("生成Draw视频流广告控件 video_url = ").append(getVideoUrl());

            holder.player.setVisibility(View.VISIBLE);
            // Static field, so this sets the orientation for every DrawVideoPlayer.
            DrawVideoPlayer.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            holder.player.setVideoUrl(getVideoUrl());
            holder.player.setVideoStateListener(new DrawVideoPlayer.VideoStateListener() {
                @Override
                public void onVideoStart() {
                    if (videoCallbackListener != null) {
                        videoCallbackListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoComplete() {
                    // Tracked even after destroy(), when bid is null, because only the UI and
                    // callback steps are guarded.
                    LiquidAdTracker.complete(bid);
                    if (holder != null) {
                        holder.endCover.setVisibility(View.VISIBLE);
                    }
                    if (videoCallbackListener != null) {
                        videoCallbackListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoError() {
                    if (videoCallbackListener != null) {
                        videoCallbackListener.onVideoError(60009, -1);
                    }
                }

                @Override
                public void onVideoShow() {
                    // Hiding the end cover and detail layer here clears what a previous completion
                    // or detail animation left visible.
                    showTimeMillis = System.currentTimeMillis();
                    if (holder != null) {
                        holder.endCover.setVisibility(View.GONE);
                        holder.detailLayer.setVisibility(View.GONE);
                    }
                    if (bid != null) {
                        LiquidAdTracker.show(bid);
                        LiquidAdTracker.impress(bid);
                    }
                }

                @Override
                public void onVideoHide() {
                    // Elapsed time is now minus the stored show time, e.g. shown at 10,000 ms and
                    // hidden at 14,500 ms reports 4,500.
                    LiquidAdTracker.exposure(bid, System.currentTimeMillis() - showTimeMillis);
                    showTimeMillis = 0;
                }

                @Override
                public void onDetailReset() {
                    // Cancelling must come before the views are reset, because Animator.cancel()
                    // also calls onAnimationEnd, which would make the detail layer visible again.
                    if (detailAnimator != null) {
                        detailAnimator.cancel();
                        detailAnimator = null;
                    }
                    if (holder == null) {
                        return;
                    }
                    holder.endCover.setVisibility(View.GONE);
                    holder.detailLayer.setVisibility(View.GONE);
                    // Parks the layer off-screen at -1000 so DetailAnimatorListener can slide it
                    // to 0 when the detail animation ends.
                    holder.detailLayer.setTranslationX(-1000.0F);
                    holder.detailView.setTranslationX(0.0F);
                    holder.actionButton.setVisibility(View.GONE);
                    holder.actionButton.setSelected(false);
                    holder.detailView.setVisibility(View.VISIBLE);
                    // A fresh animator is loaded on each reset and targets detailView. Its
                    // listener makes the action button visible after 3 s and selected after 5 s.
                    detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                    detailAnimator.setTarget(holder.detailView);
                    detailAnimator.addListener(new DetailAnimatorListener(DrawVideoAdImpl.this));
                    detailAnimator.start();
                }
            });

            // One URL feeds both icon views; an empty URL hides both instead of leaving blank
            // images.
            if (!TextUtils.isEmpty(getIconUrl())) {
                Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(holder.iconImage);
                Glide.with(AdTool.getAdTool().getContext()).load(getIconUrl()).into(holder.iconImageAlt);
            } else {
                holder.iconImage.setVisibility(View.GONE);
                holder.iconImageAlt.setVisibility(View.GONE);
            }

            // The main overlay and the detail layer show the same title, description and label.
            holder.title.setText(getTitle());
            holder.description.setText(getDescription());
            holder.actionButton.setText(getActiveText());

            holder.titleDetail.setText(getTitle());
            holder.descriptionDetail.setText(getDescription());
            holder.actionDetail.setText(getActiveText());

            Drawable drawable = AdTool.getAdTool().getContext().getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
            drawable.setBounds(0, 0, dpToPx(AdTool.getAdTool().getContext(), 28), dpToPx(AdTool.getAdTool().getContext(), 16));
            ImageSpan imageSpan = new ImageSpan(drawable);
            SpannableString spannableString = new SpannableString(" ad");
            // The image span covers indices 1 to 3, so "ad" is drawn as the logo and the leading
            // space separates it from the description.
            spannableString.setSpan(imageSpan, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.description.append(spannableString);

            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes 0 for the main action button, while the detail button passes 1.
                    AdBidHelper.handleAdClick(holder.actionButton, bid, 0, downloadListener);
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(view, getType());
                    }
                }
            });

            holder.playArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startVideo();
                }
            });

            holder.actionDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdBidHelper.handleAdClick(holder.actionDetail, bid, 1, downloadListener);
                    if (interactionListener != null) {
                        interactionListener.onAdClicked(view, getType());
                    }
                }
            });
            // Selected at once, whereas the main action button is selected only after the 5 s
            // delay.
            holder.actionDetail.setSelected(true);
            holder.slideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Slides the detail layer back to its parked offset over 300 ms.
                    holder.detailLayer.animate().translationX(-1000.0F).setDuration(300L).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // An interrupted slide also ends here but leaves a different offset,
                            // so detailView slides back to 0 only when the layer fully reached
                            // -1000.
                            if (holder.detailLayer.getTranslationX() == -1000.0F) {
                                holder.detailView.animate().translationX(0.0F).setDuration(300L).start();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    }).start();
                }
            });
            if (interactionListener != null) {
                // Reported synchronously from render(), so the listener must be set before
                // render() to receive it.
                interactionListener.onRenderSuccess(view, view.getWidth(), view.getHeight());
            }
        }
    }

    @Override
    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void setVideoCallbackListener(VideoCallbackListener callbackListener) {
        this.videoCallbackListener = callbackListener;
    }

    @Override
    public void setCanInterruptVideoPlay(boolean can) {
        this.canInterruptVideoPlay = can;
    }

    @Override
    public void destroy() {
        // Stops and releases this ad's player if it is the one playing.
        if (holder != null && Jzvd.CURRENT_JZVD == holder.player) {
            // The shared player is released only when this ad owns it, so another ad's playback is
            // not stopped.
            Jzvd.releaseAllVideos();
        }
        bid = null;
        view = null;
        holder = null;
        if (detailAnimator != null) {
            detailAnimator.cancel();
            detailAnimator = null;
        }
        interactionListener = null;
        downloadListener = null;
        videoCallbackListener = null;
    }

    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel, e.g. 28 dp at density 2.625 is
        // 73.5, which becomes 74.
        return (int) (dpValue * scale + 0.5f);
    }
}
