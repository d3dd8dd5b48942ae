/* Stand-in for Glide (served only as an AAR): loads an image URL into an ImageView. */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for Glide (served only as an AAR): with(context).load(url)[.placeholder(id).error(id)]
 * .into(view) shows the placeholder, fetches and decodes the image on a background thread and sets
 * it on the view on the main thread, or the error image when that fails.
 */
public final class Glide {
    private final Context context;

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    public Request load(String url) {
        return new Request(url);
    }

    public static final class Request {
        private final String url;
        private int placeholder;
        private int error;

        Request(String url) {
            this.url = url;
        }

        public Request placeholder(int resId) {
            placeholder = resId;
            return this;
        }

        public Request error(int resId) {
            error = resId;
            return this;
        }

        public void into(final ImageView view) {
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            // Each call starts its own thread with no cache and no sizing, and an earlier load
            // into the same view is not cancelled, so it may finish last; Glide cancels such a
            // load and caches its results.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try (InputStream in = new URL(url).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (Exception ignored) {
                    }
                    final Bitmap result = bitmap;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null) {
                                view.setImageBitmap(result);
                            } else if (error != 0) {
                                view.setImageResource(error);
                            }
                        }
                    });
                }
            }, "glide-load").start();
        }
    }
}
