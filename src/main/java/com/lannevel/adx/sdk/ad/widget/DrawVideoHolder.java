/*
 * Finds the views of the draw video layout once, by id, and keeps them in final public fields so
 * that binding code can fill in an ad without repeated lookups. The view passed in must be
 * inflated from that layout; any id it lacks leaves its field null, and callers must allow for
 * that.
 */
package com.lannevel.adx.sdk.ad.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.video.DrawVideoPlayer;

/** The views of layout ad_draw_video. */
public class DrawVideoHolder {
    public final DrawVideoPlayer player;
    public final TextView actionButton, actionDetail, title, titleDetail, description, descriptionDetail;
    public final ImageView iconImage, iconImageAlt;
    public final View detailLayer, detailView, endCover, playArea, slideButton;

    /**
     * Lookups use the layout's draw_ ids; the holder keeps no other state and does no binding
     * itself.
     */
    public DrawVideoHolder(View view) {
        player = view.findViewById(R.id.draw_player);
        actionButton = view.findViewById(R.id.draw_action_button);
        actionDetail = view.findViewById(R.id.draw_action_detail);
        title = view.findViewById(R.id.draw_title);
        titleDetail = view.findViewById(R.id.draw_title_detail);
        description = view.findViewById(R.id.draw_description);
        descriptionDetail = view.findViewById(R.id.draw_description_detail);
        iconImage = view.findViewById(R.id.draw_icon);
        iconImageAlt = view.findViewById(R.id.draw_icon_alt);
        detailLayer = view.findViewById(R.id.draw_detail_layer);
        detailView = view.findViewById(R.id.draw_detail_view);
        endCover = view.findViewById(R.id.draw_end_cover);
        playArea = view.findViewById(R.id.draw_play_area);
        slideButton = view.findViewById(R.id.draw_slide_button);
    }
}
