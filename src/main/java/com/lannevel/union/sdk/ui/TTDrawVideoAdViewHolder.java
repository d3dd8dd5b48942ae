/*
 * Caches the views of one inflated draw-video ad row, resolving each id once in the constructor so
 * later binding reuses the same final references. img_thumb shows a still image, and video_layout
 * is a ViewGroup into which a video view can be added.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/** Views of R.layout.listitem_tt_ad_draw_video. */
public final class TTDrawVideoAdViewHolder {
    public final RelativeLayout adInfoContainer;
    public final TextView ad_title;
    public final TextView ad_action;
    public final TextView ad_video_time;
    public final TextView tv_ad_desc;
    public final ImageView img_thumb;
    public final View layoutTitle;
    public final View layoutAction;
    public final ViewGroup layout_container_ad;
    public final ViewGroup video_layout;

    /**
     * A missing id gives a null field, so code that binds the row must check it before use.
     */
    public TTDrawVideoAdViewHolder(View view) {
        adInfoContainer = view.findViewById(R.id.adInfoContainer);
        ad_title = view.findViewById(R.id.ad_title);
        ad_action = view.findViewById(R.id.ad_action);
        ad_video_time = view.findViewById(R.id.ad_video_time);
        tv_ad_desc = view.findViewById(R.id.tv_ad_desc);
        img_thumb = view.findViewById(R.id.img_thumb);
        layoutTitle = view.findViewById(R.id.layoutTitle);
        layoutAction = view.findViewById(R.id.layoutAction);
        layout_container_ad = view.findViewById(R.id.layout_container_ad);
        video_layout = view.findViewById(R.id.video_layout);
    }
}
