/*
 * Stand-in for the native video-editing engine (a renderer, not rebuilt here). It keeps for real,
 * thread-safely and process-wide, what it is given: ids (0 = failure), clips with their trimmed
 * lengths, composers with their timelines, transitions and overlays, and every item's start tick,
 * duration, position and level; ids outlive the screen that made them. It draws nothing. A
 * composer plays by moving its clock and calling its callback object's
 * onStatus(int status, long tickMs) by reflection every period (0 paused, 1 playing, 2 end); an
 * export runs the timeline faster and has the JRecorder write the output file: a listing of what it
 * was asked to compose.
 */
package com.zenbefen.mediaedit;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VideoEditCore {
    private static final String TAG = "VideoEditCore";
    private static final int PAUSED = 0;
    private static final int PLAYING = 1;
    private static final int END = 2;
    /** An export renders this many times faster than playback. */
    private static final int EXPORT_SPEED = 20;

    private static final Object lock = new Object();
    private static final Map<Integer, Item> items = new HashMap<>();
    private static final Map<Integer, Composer> composers = new HashMap<>();
    private static int lastId;

    /** A clip, transition or overlay: a kind, its source and what was set on it. */
    private static class Item {
        final String kind;
        final String path;
        final String range;
        long length;
        long startTick;
        long duration;
        float scale = 1;
        float rotation;
        float x;
        float y;
        int level;
        String text = "";
        String mode = "";

        Item(String kind, String path, String range) {
            this.kind = kind;
            this.path = path;
            this.range = range;
        }
    }

    private static class Composer {
        int width;
        int height;
        Object callback;
        Method onStatus;
        int period;
        JRecorder recorder;
        final List<Integer> clips = new ArrayList<>();
        final List<Integer> overlays = new ArrayList<>();
        final Map<Integer, Integer> transitions = new TreeMap<>();
        float gain = 1;
        long position;
        boolean playing;
        boolean exporting;
        ScheduledExecutorService clock;
    }

    /** The stand-in writes no engine log. */
    public static void setLog(int level) {
    }

    public static boolean initialize(Context context) {
        return context != null;
    }

    /** Releases every composer and item. */
    public static void uninitialize() {
        synchronized (lock) {
            for (Composer composer : composers.values()) {
                composer.clock.shutdown();
            }
            composers.clear();
            items.clear();
        }
    }

    private static int add(Item item) {
        synchronized (lock) {
            items.put(++lastId, item);
            return lastId;
        }
    }

    private static Item item(int id) {
        synchronized (lock) {
            return items.get(id);
        }
    }

    /** The source length in ms, or 0 when the file cannot be read. */
    private static long sourceLength(String path) {
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** A timed source cut to [start, end] of its length (fractions) and played at speed. */
    private static int createTimed(String kind, String path, double start, double end, double speed) {
        long source = sourceLength(path);
        if (source <= 0 || start < 0 || end > 1 || end <= start || speed <= 0) {
            return 0;
        }
        Item item = new Item(kind, path, String.format(Locale.US, "%.3f-%.3f", start, end));
        item.length = Math.round((end - start) * source / speed);
        item.duration = item.length;
        return add(item);
    }

    private static int createFile(String kind, String path) {
        return path != null && new File(path).isFile() ? add(new Item(kind, path, "")) : 0;
    }

    public static int createDemuxer(String path, double start, double end, double speed, boolean b1, boolean b2, boolean b3) {
        return createTimed("clip", path, start, end, speed);
    }

    public static void destroyDemuxer(int id) {
        destroy(id);
    }

    public static void setVideoBkgEffect(int demuxer, int effect) {
        Item item = item(demuxer);
        if (item != null) {
            item.mode = "background " + effect;
        }
    }

    public static int createComposer(int width, int height, int unused, Object callback, int period, Surface surface, JRecorder recorder) {
        Method onStatus;
        try {
            onStatus = callback.getClass().getMethod("onStatus", int.class, long.class);
        } catch (Exception e) {
            return 0;
        }
        final Composer composer = new Composer();
        composer.width = width;
        composer.height = height;
        composer.callback = callback;
        composer.onStatus = onStatus;
        composer.period = period;
        composer.recorder = recorder;
        composer.clock = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        });
        final int id;
        synchronized (lock) {
            id = ++lastId;
            composers.put(id, composer);
        }
        composer.clock.scheduleAtFixedRate(() -> tick(composer), period, period, TimeUnit.MILLISECONDS);
        return id;
    }

    public static void destroyComposer(int id) {
        synchronized (lock) {
            Composer composer = composers.remove(id);
            if (composer != null) {
                composer.clock.shutdown();
            }
        }
    }

    private static Composer composer(int id) {
        synchronized (lock) {
            return composers.get(id);
        }
    }

    public static void addItem(int composer, int demuxer) {
        synchronized (lock) {
            Composer c = composers.get(composer);
            if (c != null && items.containsKey(demuxer)) {
                c.clips.add(demuxer);
            }
        }
    }

    public static void removeItem(int composer, int demuxer) {
        synchronized (lock) {
            Composer c = composers.get(composer);
            if (c != null) {
                c.clips.remove(Integer.valueOf(demuxer));
            }
        }
    }

    /** Lays the timeline out again after a change: the position stays within it. */
    public static void update(int composer) {
        synchronized (lock) {
            Composer c = composers.get(composer);
            if (c != null) {
                c.position = Math.min(c.position, length(c));
            }
        }
    }

    private static long length(Composer c) {
        long length = 0;
        for (int clip : c.clips) {
            Item item = items.get(clip);
            length += item == null ? 0 : item.length;
        }
        return length;
    }

    public static long getComposerDuration(int composer) {
        synchronized (lock) {
            Composer c = composers.get(composer);
            return c == null ? 0 : length(c);
        }
    }

    /**
     * A clip's start on the timeline of the newest composer that holds it; an overlay's own start
     * tick.
     */
    public static long getStartTick(int id) {
        synchronized (lock) {
            Composer holder = null;
            for (Composer c : composers.values()) {
                if (c.clips.contains(id)) {
                    holder = c;
                }
            }
            if (holder == null) {
                Item item = items.get(id);
                return item == null || "clip".equals(item.kind) ? 0 : item.startTick;
            }
            long start = 0;
            for (int clip : holder.clips) {
                if (clip == id) {
                    break;
                }
                Item item = items.get(clip);
                start += item == null ? 0 : item.length;
            }
            return start;
        }
    }

    public static long getDuration(int id) {
        Item item = item(id);
        return item == null ? 0 : item.duration;
    }

    public static void play(int composer) {
        synchronized (lock) {
            Composer c = composers.get(composer);
            if (c != null) {
                if (c.position >= length(c)) {
                    c.position = 0;
                }
                c.playing = true;
            }
        }
    }

    /** Stops the clock; the callback hears PAUSED at the position before this returns. */
    public static void pause(int composer) {
        Composer c = composer(composer);
        if (c == null) {
            return;
        }
        synchronized (c) {
            long position;
            synchronized (lock) {
                c.playing = false;
                position = c.position;
            }
            report(c, PAUSED, position);
        }
    }

    public static void seek(int composer, long ms, boolean dragging) {
        synchronized (lock) {
            Composer c = composers.get(composer);
            if (c != null) {
                c.position = Math.max(0, Math.min(ms, length(c)));
            }
        }
    }

    public static void setOutputVolumeGain(int composer, float gain) {
        Composer c = composer(composer);
        if (c != null) {
            c.gain = gain;
        }
    }

    /** Renders the whole timeline from the start into the composer's recorder. */
    public static void startExport(int composer) {
        synchronized (lock) {
            Composer c = composers.get(composer);
            if (c != null) {
                c.position = 0;
                c.exporting = true;
                c.playing = true;
            }
        }
    }

    public static void stopExport(int composer) {
        synchronized (lock) {
            Composer c = composers.get(composer);
            if (c != null) {
                c.exporting = false;
                c.playing = false;
            }
        }
    }

    /**
     * One clock step: PLAYING at the new position, or END (then PAUSED at 0 when previewing). A
     * step and a pause report one after the other, never across each other.
     */
    private static void tick(Composer c) {
        synchronized (c) {
            int status;
            long tick;
            boolean exported;
            String listing = null;
            synchronized (lock) {
                if (!c.playing) {
                    return;
                }
                long length = length(c);
                c.position += c.exporting ? (long) c.period * EXPORT_SPEED : c.period;
                exported = c.exporting && c.position >= length;
                if (c.position < length) {
                    status = PLAYING;
                    tick = c.position;
                } else {
                    status = END;
                    tick = length;
                    c.playing = false;
                    c.exporting = false;
                    c.position = 0;
                    listing = exported ? listing(c) : null;
                }
            }
            if (exported && c.recorder != null) {
                c.recorder.write(listing);
            }
            report(c, status, tick);
            if (status == END && !exported) {
                report(c, PAUSED, 0);
            }
        }
    }

    private static void report(Composer c, int status, long tick) {
        try {
            c.onStatus.invoke(c.callback, status, tick);
        } catch (Exception e) {
            Log.e(TAG, "onStatus", e);
        }
    }

    /** The composition, one line an item. */
    private static String listing(Composer c) {
        StringBuilder out = new StringBuilder();
        out.append(String.format(Locale.US, "composer %dx%d length %d gain %.2f%n", c.width, c.height, length(c), c.gain));
        long start = 0;
        for (int i = 0; i < c.clips.size(); i++) {
            Item clip = items.get(c.clips.get(i));
            if (clip == null) {
                continue;
            }
            out.append(String.format(Locale.US, "clip %s range %s at %d length %d rotation %.0f%n", clip.path, clip.range, start, clip.length, clip.rotation));
            start += clip.length;
            Item transition = items.get(c.transitions.get(i));
            if (transition != null) {
                out.append("transition ").append(transition.mode).append(" after clip ").append(i).append('\n');
            }
        }
        for (int id : c.overlays) {
            Item o = items.get(id);
            if (o != null) {
                out.append(String.format(Locale.US, "%s %s%s start %d duration %d scale %.3f rotation %.1f at %.3f,%.3f level %d%n",
                        o.kind, o.path, o.text.isEmpty() ? "" : " text \"" + o.text + "\"", o.startTick, o.duration, o.scale, o.rotation, o.x, o.y, o.level));
            }
        }
        return out.toString();
    }

    /** Item index joins clip index and the next one; transition 0 clears it. */
    public static void setTransition(int composer, int index, int transition) {
        synchronized (lock) {
            Composer c = composers.get(composer);
            if (c == null) {
                return;
            }
            if (items.containsKey(transition)) {
                c.transitions.put(index, transition);
            } else {
                c.transitions.remove(index);
            }
        }
    }

    public static int createTransition() {
        return add(new Item("transition", "", ""));
    }

    public static void setTransitionMode(int transition, String mode) {
        Item item = item(transition);
        if (item != null) {
            item.mode = mode;
        }
    }

    public static void addOverlay(int composer, int id) {
        synchronized (lock) {
            Composer c = composers.get(composer);
            if (c != null && items.containsKey(id) && !c.overlays.contains(id)) {
                c.overlays.add(id);
            }
        }
    }

    public static void removeOverlay(int composer, int id) {
        synchronized (lock) {
            Composer c = composers.get(composer);
            if (c != null) {
                c.overlays.remove(Integer.valueOf(id));
            }
        }
    }

    private static void destroy(int id) {
        synchronized (lock) {
            items.remove(id);
            for (Composer c : composers.values()) {
                c.clips.remove(Integer.valueOf(id));
                c.overlays.remove(Integer.valueOf(id));
            }
        }
    }

    /** A caption in the style that the JSON beside its image describes. */
    public static int createCaption(String jsonPath) {
        return createFile("caption", jsonPath);
    }

    public static void setCaptionText(int id, String text, String font, int r, int g, int b, int a) {
        Item item = item(id);
        if (item != null) {
            item.text = text;
            item.mode = String.format(Locale.US, "font %s color %d,%d,%d,%d", font, r, g, b, a);
        }
    }

    public static void destroyCaption(int id) {
        destroy(id);
    }

    public static int createSticker(String png, double start, double end) {
        return createFile("sticker", png);
    }

    public static void destroySticker(int id) {
        destroy(id);
    }

    public static int createPipByImage(String path) {
        return createFile("pip-image", path);
    }

    public static int createPipByVideo(String path, double start, double end, double speed, boolean b1, boolean b2, boolean b3) {
        return createTimed("pip-video", path, start, end, speed);
    }

    public static void destroyPipByImage(int id) {
        destroy(id);
    }

    public static void destroyPipByVideo(int id) {
        destroy(id);
    }

    public static int createDub(String audioPath, double start, double end) {
        return createFile("dub", audioPath);
    }

    public static void destroyDub(int id) {
        destroy(id);
    }

    public static int createFrame(String png) {
        return createFile("frame", png);
    }

    public static int createWatermark(String image) {
        return createFile("watermark", image);
    }

    public static void setStartTick(int id, long ms) {
        Item item = item(id);
        if (item != null) {
            item.startTick = ms;
        }
    }

    public static void setDuration(int id, long ms) {
        Item item = item(id);
        if (item != null) {
            item.duration = ms;
        }
    }

    /** Scale of the canvas, counter-clockwise degrees and the centre in -1..1 (y up). */
    public static void setPosition(int id, int unused, float scale, float rotation, float x, float y) {
        Item item = item(id);
        if (item != null) {
            item.scale = scale;
            item.rotation = rotation;
            item.x = x;
            item.y = y;
        }
    }

    public static void setLevel(int id, int level) {
        Item item = item(id);
        if (item != null) {
            item.level = level;
        }
    }
}
