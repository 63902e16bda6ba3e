package com.dalritor;

import android.app.Activity;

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
 * The start command (README): starts the backend stand-in on the sample data (stubs/data), launches the app as
 * Android does (the application class from the manifest, then the launcher activity), follows the screens it
 * opens, writes a PNG of the screen reached and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    static String png = "target/screenshots/main.png";

    @Test
    public void run() throws Exception {
        BackendServer backend = new BackendServer(new File("stubs/data"), 80).start();
        try {
            Activity top = AppDriver.follow(AppDriver.start(SplashActivity.class), 5000);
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
        if (args.length > 0) png = args[0];
        Result result = new JUnitCore().run(Start.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
