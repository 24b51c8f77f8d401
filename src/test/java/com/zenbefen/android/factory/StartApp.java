package com.zenbefen.android.factory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.stubs.api.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start: runs the app's launcher under Robolectric as a user would, taps the texts given in
 * -Dstart.taps (comma separated, in order; a tap that starts an activity goes on in it, one that
 * closes it goes back with its result; a dialog or popup on top is looked in first; "hint=text"
 * types the text into the field with that hint and sends it with the field's action), then
 * prints the texts on the screen and saves a screenshot to target/screens/(-Dstart.out).png.
 * The device holds a sample video and picture, grants what the app asks for and shows each
 * screen's surfaces. The API stand-in (stubs/api) is started on the app config's port unless one
 * runs there. The services that the app starts run, and every stream it plays is three minutes
 * long (streams are not fetched).
 * Not a test: surefire leaves it out unless it is named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private Activity activity;
    private final Deque<ActivityController<? extends Activity>> below = new ArrayDeque<>();
    private ActivityController<? extends Activity> controller;
    private Toast lastToast;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        // The API stand-in on the port the app config names, unless one runs there already.
        int port = Uri.parse(ConfigureUtils.config_map.get("api_host")).getPort();
        try {
            ApiServer.start(port, "stubs/api/data");
        } catch (BindException e) {
            System.out.println("API stand-in already on port " + port);
        }
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(180000, 0);
            }
        });
        putSampleMedia();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        open(Robolectric.buildActivity(LauncherActivity.class));
        String taps = System.getProperty("start.taps", "");
        for (String text : taps.split(",")) {
            if (text.contains("=")) {
                type(text.substring(0, text.indexOf('=')).trim(), text.substring(text.indexOf('=') + 1));
            } else if (!text.trim().isEmpty()) {
                tap(text.trim());
            }
        }
        View root = screen();
        System.out.println("---- " + activity.getClass().getSimpleName() + " ----");
        printTexts(root);
        File out = new File("target/screens/" + System.getProperty("start.out", "launcher") + ".png");
        out.getParentFile().mkdirs();
        Bitmap bitmap = draw(windows());
        FileOutputStream stream = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** Draws the windows, each where it is on the screen; what moves as it is drawn (a pager's scroll) goes on. */
    private static Bitmap draw(List<View> windows) {
        View bottom = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bottom.getWidth()), Math.max(1, bottom.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Rect screen = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect at = new Rect();
        for (View window : windows) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            int gravity = params.gravity == Gravity.NO_GRAVITY ? Gravity.TOP | Gravity.LEFT : params.gravity;
            Gravity.apply(gravity, window.getWidth(), window.getHeight(), screen, params.x, params.y, at);
            canvas.save();
            canvas.translate(window == bottom ? 0 : at.left, window == bottom ? 0 : at.top);
            window.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /**
     * Runs the main looper, and the services started, until the background answers have come in;
     * the screen's clock goes on by 50 ms a round (3 s in all).
     */
    private void settle() throws Exception {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            draw(windows());
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                String name = intent.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                }
                services.get(name).withIntent(intent).startCommand(0, 0);
            }
            Thread.sleep(50);
        }
    }

    /** A sample video (10 s, with its first frame) and picture where the device keeps them. */
    private static void putSampleMedia() throws Exception {
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "sample.mp4");
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "sample.png");
        video.getParentFile().mkdirs();
        picture.getParentFile().mkdirs();
        Bitmap frame = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF3D7A5A);
        try (FileOutputStream stream = new FileOutputStream(video)) {
            stream.write(new byte[1024]);
        }
        try (FileOutputStream stream = new FileOutputStream(picture)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "180");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, frame);
    }

    /** Starts the activity and shows its surfaces. */
    private void open(ActivityController<? extends Activity> next) throws Exception {
        controller = next;
        activity = next.setup().get();
        settle();
        surfaces(activity.getWindow().getDecorView(), true);
        settle();
    }

    /** Creates or destroys the surfaces of the SurfaceViews in the tree. */
    private static void surfaces(View view, boolean create) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                if (create) {
                    callback.surfaceCreated(holder);
                } else {
                    callback.surfaceDestroyed(holder);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i), create);
            }
        }
    }

    private void tap(String text) throws Exception {
        View view = null;
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0 && view == null; i--) {
            view = find(windows.get(i), text);
        }
        if (view == null) {
            throw new IllegalStateException("no text on the screen: " + text);
        }
        System.out.println("tap: " + text);
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View) {
            ViewParent parent = target.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                target = null;
                break;
            }
            target = (View) parent;
        }
        if (target != null) {
            target.performClick();
        }
        settle();
        printToast();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            if (!activity.isFinishing()) {
                controller.pause();
                surfaces(activity.getWindow().getDecorView(), false);
                controller.stop();
                below.push(controller);
            }
            open(Robolectric.buildActivity(type, next));
        } else if (activity.isFinishing() && !below.isEmpty()) {
            // Back to the screen below, with the result of the one that closed.
            Intent result = shadowOf(activity).getResultIntent();
            int code = shadowOf(activity).getResultCode();
            controller.pause().stop().destroy();
            controller = below.pop();
            Activity previous = controller.get();
            ShadowActivity.IntentForResult request = shadowOf(previous).getNextStartedActivityForResult();
            if (request != null) {
                shadowOf(previous).receiveResult(request.intent, code, result);
            }
            activity = controller.restart().start().resume().get();
            surfaces(activity.getWindow().getDecorView(), true);
            settle();
        }
    }

    private void type(String hint, String text) throws Exception {
        View view = find(screen(), hint, true);
        if (view == null) {
            throw new IllegalStateException("no field on the screen: " + hint);
        }
        System.out.println("type: " + text + " into " + hint);
        EditText field = (EditText) view;
        field.setText(text);
        field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        settle();
        printToast();
    }

    /** Prints a toast that came up since the last one printed. */
    private void printToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        lastToast = toast;
    }

    /** The window on top: a dialog that shows, else the activity's. */
    private View screen() {
        List<View> windows = windows();
        return windows.get(windows.size() - 1);
    }

    /** The windows that show, from the bottom: the activity's, then the dialogs and popups on it. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view.getVisibility() == View.VISIBLE && view.getWindowToken() != null) {
                windows.add(view);
            }
        }
        if (windows.isEmpty()) {
            windows.add(activity.getWindow().getDecorView());
        }
        return windows;
    }

    private static View find(View view, String text) {
        return find(view, text, false);
    }

    /** The view that shows the text, or with hint the field that has it as its hint. */
    private static View find(View view, String text, boolean hint) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (hint ? view instanceof EditText && text.equals(String.valueOf(((EditText) view).getHint()))
                : view instanceof TextView && text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text, hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
