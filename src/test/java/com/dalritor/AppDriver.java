package com.dalritor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric as Android would: the main looper, the clock and the activities it starts. */
public final class AppDriver {

    private AppDriver() {
    }

    /** Lets the main looper and the app's threads run for up to ms of real time, until done answers true. */
    public static boolean runUntil(long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return done.getAsBoolean();
    }

    /** The next activity intent the app started within ms, or null. */
    public static Intent nextStarted(long ms) {
        Intent[] next = new Intent[1];
        runUntil(ms, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static final List<org.robolectric.android.controller.ActivityController<?>> started = new ArrayList<>();

    /** Creates, starts and shows the activity that an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            started.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rebuilds an activity that start() made from its saved state, as a rotation does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        for (org.robolectric.android.controller.ActivityController<?> controller : started) {
            if (controller.get() == activity) return (T) controller.recreate().get();
        }
        throw new IllegalArgumentException("not started by AppDriver");
    }

    /** Closes every activity a test started, so that none of them hears the next test's answers. */
    public static void closeAll() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished or destroyed by the app itself
            }
        }
        started.clear();
    }

    /** Creates, starts and shows an activity, as a launch with no extras would. */
    public static <T extends Activity> T start(Class<T> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts each activity the app opens in turn, until it opens none for quietMs; returns the last one. */
    public static Activity follow(Activity from, long quietMs) {
        return follow(from, quietMs, null);
    }

    /**
     * As above; each time the screens are quiet, the user acts on the top one (returning false when done). A screen
     * that finishes after it was started for a result hands the result to the screen that started it.
     */
    public static Activity follow(Activity from, long quietMs, java.util.function.Predicate<Activity> user) {
        List<Activity> stack = new ArrayList<>();
        List<Integer> requestCodes = new ArrayList<>();
        stack.add(from);
        requestCodes.add(-1);
        while (true) {
            org.robolectric.shadows.ShadowActivity.IntentForResult next = null;
            long end = System.currentTimeMillis() + quietMs;
            while (next == null && System.currentTimeMillis() < end) {
                runUntil(100, () -> false);
                Activity top = stack.get(stack.size() - 1);
                next = shadowOf(top).getNextStartedActivityForResult();
                if (next == null && top.isFinishing() && stack.size() > 1) {
                    stack.remove(stack.size() - 1);
                    int code = requestCodes.remove(requestCodes.size() - 1);
                    if (code >= 0) {
                        org.robolectric.shadows.ShadowActivity done = shadowOf(top);
                        shadowOf(stack.get(stack.size() - 1)).receiveResult(top.getIntent(), done.getResultCode(), done.getResultIntent());
                    }
                    end = System.currentTimeMillis() + quietMs;
                }
            }
            if (next == null) {
                Activity top = stack.get(stack.size() - 1);
                if (user == null || !user.test(top)) return top;
                continue;
            }
            stack.add(start(next.intent));
            requestCodes.add(next.requestCode);
        }
    }

    /** The texts of the visible text views, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
