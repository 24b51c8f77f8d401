/*
 * Static helpers for the video editor. They read a clip's length, find the material and export
 * folders, copy asset trees, queue engine calls on an executor the caller owns, format times, and
 * wrap raw PCM audio in a WAV header. No state is kept between calls. The engine calls run in
 * whatever order the caller's pool runs them, and they are dropped once that pool has been shut
 * down.
 */
package com.zenbefen.android.factory.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.ImageView;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.util.LogUtil;
import com.zenbefen.mediaedit.VideoEditCore;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;

/**
 * The editor's helpers: video lengths, its folders, engine calls queued on a screen's engine
 * thread, time labels and the WAV file of a recording.
 */
public class HogeVideoUtil {

    /** The video's length in ms, 0 when it cannot be read. */
    public static int getVideoTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A bad path makes setDataSource throw IllegalArgumentException, which is a
            // RuntimeException, so it gives 0 through the catch below.
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Metadata that is not a number makes parseInt throw NumberFormatException, and that
            // too becomes 0.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // Guarded so that a failure in release cannot replace the length already being
                // returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The folder of one kind of the editor's material (captions, stickers, frames, recordings). */
    public static String getEditResFolder(String name) {
        // The folder lies under internal storage and is not created here; callers that write into
        // it must create it first.
        return new File(BaseApplication.getInstance().getFilesDir(), "VideoEdit/" + name).getAbsolutePath();
    }

    /** The folder that exported videos go to. */
    public static String getEditFileFolder() {
        BaseApplication app = BaseApplication.getInstance();
        File folder = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // getExternalFilesDir returns null when shared storage is unavailable, so the path then
        // falls back to a Movies folder inside internal storage.
        return (folder != null ? folder : new File(app.getFilesDir(), Environment.DIRECTORY_MOVIES)).getAbsolutePath();
    }

    /** Copies an asset folder, with its sub-folders, into the given folder. */
    public static void copyFilesFromAssets(Context context, String assetDir, String destFolder) {
        try {
            String[] names = context.getAssets().list(assetDir);
            new File(destFolder).mkdirs();
            for (String name : names) {
                String asset = assetDir + "/" + name;
                // A name whose listing has entries is treated as a folder and copied by recursion;
                // any other name is opened and copied as a file.
                String[] children = context.getAssets().list(asset);
                if (children != null && children.length > 0) {
                    copyFilesFromAssets(context, asset, destFolder + "/" + name);
                    continue;
                }
                // Both streams are closed even when the copy fails. An IOException then ends the
                // whole copy at the outer catch, and files already written stay in place.
                try (InputStream in = context.getAssets().open(asset); OutputStream out = new FileOutputStream(new File(destFolder, name))) {
                    copy(in, out, 8192);
                }
            }
        } catch (IOException e) {
            LogUtil.e("copyFilesFromAssets " + assetDir + ": " + e.getMessage());
        }
    }

    private static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int n;
        // Loops until read reports the end of the stream and writes only the n bytes actually
        // read, so a short last chunk is not padded.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Queues the seek on the pool, so the calling thread does not wait for the engine.
     */
    public static void asyncSeek(final int composer, final long ms, final boolean dragging, ExecutorService pool) {
        submit(pool, new Runnable() {
            @Override
            public void run() {
                VideoEditCore.seek(composer, ms, dragging);
            }
        });
    }

    public static void asyncRemoveOverlay(final int composer, final int itemId, ExecutorService pool) {
        submit(pool, new Runnable() {
            @Override
            public void run() {
                VideoEditCore.removeOverlay(composer, itemId);
            }
        });
    }

    public static void asyncDestroyCaption(final int itemId, ExecutorService pool) {
        submit(pool, new Runnable() {
            @Override
            public void run() {
                VideoEditCore.destroyCaption(itemId);
            }
        });
    }

    /** A screen that is closing takes no more engine work. */
    private static void submit(ExecutorService pool, Runnable job) {
        // A job given to a pool after shutdown would be rejected with RejectedExecutionException,
        // so it is dropped here instead.
        if (!pool.isShutdown()) {
            pool.submit(job);
        }
    }

    public static void setDrawableLevel(ImageView view, int level) {
        // A null view, or a view that has no drawable, is ignored.
        Drawable drawable = view == null ? null : view.getDrawable();
        if (drawable != null) {
            drawable.setLevel(level);
        }
    }

    /** A length as "mm:ss". */
    public static String getPlayTime(long ms) {
        return getPlayTime(ms, "mm:ss");
    }

    /** A length as text, "S" standing for tenths of a second: 3250 with "mm:ss.S" gives "00:03.2". */
    public static String getPlayTime(long ms, String pattern) {
        // Every S is replaced by a quoted literal, so SimpleDateFormat does not read it as
        // milliseconds. For 3250 ms the digit is 3250 % 1000 / 100 = 2, and mm:ss.S becomes
        // mm:ss.'2'.
        return getPlayTime(ms, pattern.replace("S", "'" + ms % 1000 / 100 + "'"), true);
    }

    /** A length (duration true) or the clock time at that moment as text. */
    public static String getPlayTime(long ms, String pattern, boolean duration) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (duration) {
            // Formatting in UTC makes the Date count from midnight, so 65000 ms reads 01:05 with
            // no shift for the device's time zone. A pattern without an hour field drops whole
            // hours: 3660000 ms with mm:ss gives 01:00.
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format.format(new Date(ms));
    }

    /** Writes the 16-bit PCM samples as a WAV file. */
    public static void pcmToWav(String pcmPath, String wavPath, int sampleRate, int channels, int bufferSize) {
        File pcm = new File(pcmPath);
        long dataLength = pcm.length();
        // Resources open in order. A missing PCM file fails before the output stream exists, so no
        // WAV file is created and only a log line results.
        try (InputStream in = new FileInputStream(pcm); DataOutputStream out = new DataOutputStream(new FileOutputStream(wavPath))) {
            // 16-bit samples take 2 bytes each, so 44100 Hz stereo gives 44100 × 2 × 2 = 176400
            // bytes per second.
            int byteRate = sampleRate * channels * 2;
            out.writeBytes("RIFF");
            // DataOutputStream writes big-endian, but WAV fields are little-endian, so every
            // number is byte-reversed. The RIFF size is the data length plus the 36 header bytes
            // that follow this field.
            out.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Format 1 is uncompressed PCM. Together with the fields up to bits per sample, it
            // fills the 16-byte fmt chunk declared above.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) channels));
            out.writeInt(Integer.reverseBytes(sampleRate));
            out.writeInt(Integer.reverseBytes(byteRate));
            // Block align is the number of bytes per sample frame: stereo at 16 bits gives 4.
            out.writeShort(Short.reverseBytes((short) (channels * 2)));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes((int) dataLength));
            // The samples are copied unchanged after the header. bufferSize sets only the chunk
            // size, with a floor of 1024 bytes.
            copy(in, out, Math.max(bufferSize, 1024));
        } catch (IOException e) {
            LogUtil.e("pcmToWav: " + e.getMessage());
        }
    }
}
