/*
 * One shared loader turns a video position into a scaled frame. A cached frame is shown at once; a
 * missing one is decoded on a single background thread and posted to the main thread. The view's
 * tag holds the path@time key that decides whether the posted frame still applies.
 */
package com.zenbefen.android.factory.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads video frames into image views off the main thread, keeping the recent ones. A view that
 * has been bound to another frame meanwhile keeps that one.
 */
public class VideoThumbnailLoader {
    private static VideoThumbnailLoader instance;
    /**
     * sizeOf is not overridden, so the cache counts entries, not bytes, and keeps up to 60 frames
     * whatever their size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(60);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized VideoThumbnailLoader getInstance(Context context) {
        if (instance == null) {
            instance = new VideoThumbnailLoader();
        }
        return instance;
    }

    /** Shows the frame of the video at timeMs, scaled to width x height. */
    public void bindBitmap(String path, final long timeMs, final MediaMetadataRetriever retriever, final ImageView target, final int width, final int height) {
        final String key = path + "@" + timeMs;
        target.setTag(key);
        Bitmap cached = cache.get(key);
        // The cached value is set even when it is null, which clears a frame left from the view's
        // earlier binding until the new one arrives.
        target.setImageBitmap(cached);
        if (cached != null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap frame;
                // Locks on the retriever, which callers may share, so only one frame request runs
                // on it at a time.
                synchronized (retriever) {
                    // getFrameAtTime takes microseconds, hence the × 1000. CLOSEST_SYNC returns
                    // the nearest sync frame, which need not fall exactly at timeMs.
                    frame = retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                }
                if (frame == null) {
                    return;
                }
                final Bitmap bitmap = Bitmap.createScaledBitmap(frame, width, height, true);
                cache.put(key, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(target.getTag())) {
                            target.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
