package com.torvavel.go_subscribe_deliver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (mvn -q test-compile exec:java): Robolectric stands for the phone. It starts
 * the stand-in backend, stores the login of delivery person 1, opens the app through the
 * manifest's launcher intent, gives the phone a network location, then prints the texts on the
 * screen and saves it as target/screen-0.png. Each argument (-Dexec.args="'Next Day' 'Bala Iyer'")
 * is then tapped in turn (BACK presses the back key), and each screen after it is printed and saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static int toasts;

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("startapp.taps", String.join("\n", args));
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Activity activity = Phone.start("1");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        here.setTime(System.currentTimeMillis());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(here);
        show(activity, 0);
        String taps = System.getProperty("startapp.taps", "");
        int screen = 0;
        Deque<Activity> below = new ArrayDeque<>();
        for (String tap : taps.isEmpty() ? new String[0] : taps.split("\n")) {
            System.out.println("> " + tap);
            View target = Phone.find(activity.getWindow().getDecorView(), tap);
            if (tap.equals("BACK")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (target != null) {
                Phone.tap(target);
            } else {
                System.out.println("No \"" + tap + "\" on the screen");
                return;
            }
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                below.push(activity);
                activity = Phone.open(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started);
            } else if (activity.isFinishing() && !below.isEmpty()) {
                activity = below.pop();
            } else if (started != null) {
                System.out.println("Started " + started);
            }
            show(activity, ++screen);
        }
    }

    /** Waits until the screen has not changed for a while, then prints and saves it. */
    private static void show(Activity activity, int screen) throws Exception {
        View decor = activity.getWindow().getDecorView();
        String[] last = {""};
        int[] still = {0};
        Phone.waitFor(() -> {
            String now = Phone.texts(decor);
            still[0] = now.equals(last[0]) ? still[0] + 1 : 0;
            last[0] = now;
            return still[0] >= 25;
        });
        // lets running animations (a ticked box) finish before the picture
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        if (ShadowToast.getLatestToast() != null && ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("(toast: " + ShadowToast.getTextOfLatestToast() + ")");
        }
        System.out.println("--- screen " + screen + ": " + activity.getClass().getSimpleName() + " ---");
        System.out.print(last[0]);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen-" + screen + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved target/screen-" + screen + ".png)");
    }
}
