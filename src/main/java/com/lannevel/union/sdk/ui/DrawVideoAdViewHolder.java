/*
 * Looks up every child view of the draw-video ad item once, in the constructor, so binding code
 * reaches them through final fields instead of repeated findViewById calls. A field is null when
 * the view it was built from lacks that id, since findViewById returns null for a missing id.
 * Fields typed only as View or ViewGroup are used for visibility, clicks or as containers rather
 * than text or images.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/** Views of R.layout.listitem_ad_draw_video. */
public final class DrawVideoAdViewHolder {
    public final TextView btn_video_ad_action;
    public final TextView tv_video_ad_action;
    public final TextView user_nick_name;
    public final TextView tv_app_name;
    public final TextView tv_desc;
    public final TextView tv_app_desc;
    public final ImageView iv_head_icon;
    public final ImageView iv_app_icon;
    public final ImageView img_thumb;
    public final View iv_close;
    public final View ll_ad_detail;
    public final View rl_ad_detail_card;
    public final ProgressBar pb_ad;
    public final ViewGroup video_layout;
    public final ViewGroup layout_container_ad;

    /**
     * The view should be the root inflated from the layout named above; each field keeps the view
     * found under the same-named id.
     */
    public DrawVideoAdViewHolder(View view) {
        btn_video_ad_action = view.findViewById(R.id.btn_video_ad_action);
        tv_video_ad_action = view.findViewById(R.id.tv_video_ad_action);
        user_nick_name = view.findViewById(R.id.user_nick_name);
        tv_app_name = view.findViewById(R.id.tv_app_name);
        tv_desc = view.findViewById(R.id.tv_desc);
        tv_app_desc = view.findViewById(R.id.tv_app_desc);
        iv_head_icon = view.findViewById(R.id.iv_head_icon);
        iv_app_icon = view.findViewById(R.id.iv_app_icon);
        img_thumb = view.findViewById(R.id.img_thumb);
        iv_close = view.findViewById(R.id.iv_close);
        ll_ad_detail = view.findViewById(R.id.ll_ad_detail);
        rl_ad_detail_card = view.findViewById(R.id.rl_ad_detail_card);
        pb_ad = view.findViewById(R.id.pb_ad);
        video_layout = view.findViewById(R.id.video_layout);
        layout_container_ad = view.findViewById(R.id.layout_container_ad);
    }
}
