package com.torvavel.go_subscribe_deliver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvavel.go_subscribe_deliver.utils.Session_management;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, for the start command and the tests: the stand-in backend, the login that is
 * not part of the app, the launcher, a finger and a pair of eyes.
 */
public final class Phone {
    static StandInBackend backend;

    /** Starts the stand-in backend on port 8080 once, and gives it fresh seed data each call. */
    public static StandInBackend backend() throws Exception {
        if (backend == null) {
            backend = new StandInBackend(Paths.get("stubs/backend/seed.txt"), 8080);
        } else {
            backend.reset();
        }
        return backend;
    }

    /**
     * Fresh backend data, the session of that delivery person stored and the location permission
     * granted and the network location on, as on their phone; then the activity of the launcher intent.
     */
    public static Activity start(String deliveryBoyId) throws Exception {
        backend();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(Session_management.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(Session_management.IS_LOGIN, true)
                .putString(Session_management.KEY_ID, deliveryBoyId)
                .putString(Session_management.KEY_NAME, backend.deliveryPersonName(deliveryBoyId))
                .commit();
        shadowOf(context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return open(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
    }

    public static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, for about ten seconds at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Touches the middle of the view's part on the screen and lifts, as a finger does. */
    public static void tap(View view) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** The first view on the screen below root that shows this text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && onScreen(root) && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts on the screen below root, one a line, in layout order. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        if (root instanceof TextView && onScreen(root) && ((TextView) root).getText().length() > 0) {
            out.append(((TextView) root).getText()).append('\n');
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.append(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out.toString();
    }
}
