/* Stand-in for the JiaoZi video player (cn.jzvd, not served as a plain jar). */
package cn.jzvd;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the JiaoZi video player's base view (cn.jzvd, not served as a plain jar): plays its
 * URL through Android's MediaPlayer, one player at a time, and reports the player's states to its
 * subclass (onStatePlaying, onStateAutoComplete, onStateError). It draws no picture.
 */
public class Jzvd extends FrameLayout {
    public static int NORMAL_ORIENTATION = 1;
    public static Jzvd CURRENT_JZVD;
    protected String url;
    private MediaPlayer mediaPlayer;

    public Jzvd(Context context) {
        super(context);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUp(String url, String title) {
        // The title is dropped in this stub, unlike JiaoZi, which keeps it with the URL in its
        // data source.
        this.url = url;
    }

    public void startVideo() {
        releaseAllVideos();
        CURRENT_JZVD = this;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                onStatePlaying();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onStateAutoComplete();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onStateError();
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            onStateError();
        }
    }

    public void onStatePlaying() {
    }

    public void onStateAutoComplete() {
    }

    public void onStateError() {
    }

    public static void releaseAllVideos() {
        if (CURRENT_JZVD != null && CURRENT_JZVD.mediaPlayer != null) {
            CURRENT_JZVD.mediaPlayer.release();
            CURRENT_JZVD.mediaPlayer = null;
        }
        CURRENT_JZVD = null;
    }
}
