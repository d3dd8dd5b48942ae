/*
 * Caches the views of one inflated draw-video ad row so a list adapter can fill it without looking
 * them up again. The constructor resolves every id once against the given root, and the final
 * fields then stay fixed for that row. The text views take ad copy and app details.
 * layout_container_ad and video_layout are the container and media view that the ad network binds
 * to.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/** Views of R.layout.listitem_gdt_ad_draw_video; GDT binds the ad to its container and media view. */
public final class GDTDrawVideoAdViewHolder {
    public final RelativeLayout adInfoContainer;
    public final TextView ad_title;
    public final TextView ad_action;
    public final TextView ad_video_time;
    public final TextView tv_ad_desc;
    public final TextView tv_app_name;
    public final TextView tv_app_desc;
    public final TextView tv_video_ad_action;
    public final ImageView iv_app_icon;
    public final View iv_close;
    public final View rl_ad_detail_card;
    public final View layoutTitle;
    public final View layoutAction;
    public final NativeAdContainer layout_container_ad;
    public final MediaView video_layout;

    /**
     * An id missing from the given view leaves its field null. An id whose view has a different
     * type from the field throws ClassCastException here, when findViewById's result is assigned.
     */
    public GDTDrawVideoAdViewHolder(View view) {
        adInfoContainer = view.findViewById(R.id.adInfoContainer);
        ad_title = view.findViewById(R.id.ad_title);
        ad_action = view.findViewById(R.id.ad_action);
        ad_video_time = view.findViewById(R.id.ad_video_time);
        tv_ad_desc = view.findViewById(R.id.tv_ad_desc);
        tv_app_name = view.findViewById(R.id.tv_app_name);
        tv_app_desc = view.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = view.findViewById(R.id.tv_video_ad_action);
        iv_app_icon = view.findViewById(R.id.iv_app_icon);
        iv_close = view.findViewById(R.id.iv_close);
        rl_ad_detail_card = view.findViewById(R.id.rl_ad_detail_card);
        layoutTitle = view.findViewById(R.id.layoutTitle);
        layoutAction = view.findViewById(R.id.layoutAction);
        layout_container_ad = view.findViewById(R.id.layout_container_ad);
        video_layout = view.findViewById(R.id.video_layout);
    }
}
