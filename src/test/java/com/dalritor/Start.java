package com.dalritor;

import android.app.Activity;

import android.widget.EditText;

import com.dalritor.activity.main.GuideActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import backend.BackendServer;

/**
 * The start command (README): serves the sample data (stubs/data) from the backend stand-in, launches the app as
 * Android does (the application class from the manifest, then the launcher activity), follows the screens it
 * opens, writes a PNG of the screen reached and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    /** -Dscreenshot.out (a system property: Robolectric loads this class again, so a static set in main is not seen) */
    static final String png = System.getProperty("screenshot.out", "target/screenshots/main.png");

    @Test
    public void run() throws Exception {
        // The folder path is relative to the working directory, so the command must run from the
        // project root.
        BackendServer backend = Backend.Listen.started.serve(new File("stubs/data")); // listening since before the application
        try {
            // a first-time user: through the guide, then logs in with the sample account
            Activity top = AppDriver.follow(AppDriver.start(SplashActivity.class), 4000, screen -> {
                // performClick returns true when the button had a listener, which keeps follow
                // waiting for the screen it opens.
                if (screen instanceof GuideActivity) {
                    return screen.findViewById(R.id.guide_start).performClick();
                }
                // A finishing login screen is skipped, so the form is sent only once.
                if (screen instanceof LoginActivity && !screen.isFinishing()) {
                    ((EditText) screen.findViewById(R.id.ed_phone)).setText("13800000000");
                    ((EditText) screen.findViewById(R.id.psd_edit)).setText("123456");
                    return screen.findViewById(R.id.login).performClick();
                }
                return false;
            });
            AppDriver.screenshot(top, new File(png));
            System.out.println("Screen reached: " + top.getClass().getName() + " (picture: " + png + ")");
            for (String text : AppDriver.texts(top.getWindow().getDecorView())) System.out.println("  " + text);
            System.out.println("Requests the app sent:");
            for (BackendServer.Request r : backend.requests()) System.out.println("  " + r);
        } finally {
            backend.stop();
        }
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        // Exit status is 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
