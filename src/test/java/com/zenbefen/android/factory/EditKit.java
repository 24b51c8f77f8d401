package com.zenbefen.android.factory;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.utils.HogeVideoUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/** Helpers for the editor tests: media on the device, starting a screen with its surface, taps. */
public final class EditKit {

    /** A video file of the given length (its metadata as a decoder would read it). */
    public static String video(String name, int ms) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        new FileOutputStream(file).close();
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        return file.getPath();
    }

    /** A PNG picture of the given size. */
    public static String picture(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    public static Bundle extra(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    /** Starts the screen with the bundle as "extra", lets its posts run and shows its surface. */
    public static <T extends Activity> ActivityController<T> start(Class<T> type, Bundle extra) throws Exception {
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent().putExtra("extra", extra)).setup();
        idle(400);
        surface(controller.get(), true);
        return controller;
    }

    public static void surface(Activity activity, boolean create) throws Exception {
        SurfaceView view = activity.findViewById(com.zenbefen.android.factory.R.id.surfaceview);
        if (view == null) {
            return;
        }
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
            if (create) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    /** Runs the main looper for the time given, in steps, so background work gets in. */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t <= ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Waits for the screen's engine thread, then runs what it posted. */
    public static void drain(ExecutorService pool) throws Exception {
        for (int i = 0; i < 3; i++) {
            pool.submit(() -> null).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Polls until the condition holds, running the main looper meanwhile; fails after 5 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (condition.call()) {
                return;
            }
            idle(50);
        }
        fail("condition not met in 5 s");
    }

    /** Waits until the editor has copied its caption, sticker and frame material. */
    public static void material() throws Exception {
        waitFor(() -> {
            String[] frames = new File(HogeVideoUtil.getEditResFolder("Frames")).list();
            return frames != null && frames.length == 4;
        });
    }

    /** Taps the visible view with that text or description, as StartApp does. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) || text.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps a button of the dialog on top. */
    public static void tapDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.getWindow().getDecorView(), text);
    }
}
