/*
 * Holds the one view this code needs from a KS draw-video row, looked up once when the holder is
 * built.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/** The countdown label of a KS draw video's layout. */
public final class KSDrawVideoAdViewHolder {
    public final TextView ad_video_time;

    public KSDrawVideoAdViewHolder(View view) {
        ad_video_time = view.findViewById(R.id.ad_video_time);
    }
}
