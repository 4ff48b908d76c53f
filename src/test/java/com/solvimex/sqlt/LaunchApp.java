package com.solvimex.sqlt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvimex.sqlt.backend.ShopBackend;
import com.solvimex.sqlt.util.net.NetUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import java.lang.reflect.Field;
import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Not a test (its name is outside Surefire's includes): does the host's part. It starts the shop
 * backend stand-in, then launches the manifest's launcher activity under Robolectric, lets its timers run, follows the activities
 * that it starts and prints each screen with the texts of its views. The README's start runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        ShopBackend.start();
        System.out.println("shop backend stand-in: " + System.getProperty("sqlt.server"));
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("application: " + app.getClass().getName());
        System.out.println("-- first run");
        // Each run follows at most 4 screens.
        follow(launcher, 4);
        System.out.println("-- the app started again");
        // The second run starts while state left by the first is still in place.
        follow(launcher, 4);
    }

    /** Starts the activity of the intent, then each one it starts in turn, printing every screen. */
    public static Activity follow(Intent intent, int screens) {
        Activity activity = null;
        for (int i = 0; i < screens && intent != null; i++) {
            activity = start(intent);
            settle();
            print(activity);
            // Two seconds of looper time let delayed starts, such as a splash timer, fire before
            // the next intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // This is null once nothing more was started, and that ends the loop.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return activity;
    }

    /**
     * Runs the main looper while answers from the network come in: a second at least, then on
     * while the app's requests are still under way (ten seconds at most).
     */
    public static void settle() {
        // There are at least 10 rounds of 100 ms, which is one second. After that it goes on while
        // calls are running or queued, up to 100 rounds, which is 10 seconds.
        for (int i = 0; i < 100 && (i < 10 || requestsUnderWay()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A final idle delivers answers that came in during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean requestsUnderWay() {
        try {
            Field client = NetUtils.class.getDeclaredField("sClient");
            client.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
            // Running and queued calls are both counted, so a request still waiting for a thread
            // also counts as under way.
            return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the activity as the host does (the intent's own class, where it names one), then settles. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        if (intent.getComponent() != null) {
            // When the intent names a class, it must be cls.
            assertEquals(cls.getName(), intent.getComponent().getClassName());
        }
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the activity that from started last, which must be a cls. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Reading the next started activity consumes it, so each call gets the one after.
        return open(cls, shadowOf(from).getNextStartedActivity());
    }

    public static Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        System.out.print(texts(activity.getWindow().getDecorView()));
    }

    /** The texts of the shown views under v, one a line, as print shows them. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        // A view that is not shown hides its whole subtree, so its children are skipped as well.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(v.getClass().getSimpleName()).append(" \"").append(((TextView) v).getText()).append("\"\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
