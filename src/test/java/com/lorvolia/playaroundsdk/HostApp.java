/*
 * Acts as the integrating app in tests under Robolectric. An instance holds a host activity and a
 * PlayAround for one user. The static helpers build host activities with INTERNET granted and
 * start the overlay activity that openOverlay requested. They also run a local PlayAroundServer
 * with three users, mark the PlayAround app as installed, find the overlay's WebView and drive the
 * main looper. Work posted to the main looper runs only when idle or await is called, so each
 * helper that queues work idles afterwards.
 */
package com.lorvolia.playaroundsdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lorvolia.playaround.server.PlayAroundServer;
import com.lorvolia.playaroundsdk.activity.PlayAroundActivity;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Plays the integrating app in tests: its activity, with INTERNET granted, and its PlayAround.
 */
public class HostApp {

    /**
     * Handed to both the server and PlayAround so the two agree.
     */
    public static final String SECRET_KEY = "abcdefghij0123456789_-";
    /**
     * Package that installPlayAroundApp installs; tests expect the SDK's app broadcasts to be
     * addressed to it.
     */
    public static final String PLAY_AROUND_APP = "com.lorvolia.playaround";

    public final Activity activity;
    public final PlayAround playAround;

    public HostApp(String userId) {
        activity = hostActivity();
        playAround = new PlayAround(activity, SECRET_KEY, userId);
        // Runs whatever constructing PlayAround posted before a test starts using it.
        idle();
    }

    public static Activity hostActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Grants the permission that the app's manifest would declare.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        return activity;
    }

    /** Opens the overlay and starts the activity that it asked for. */
    public PlayAroundActivity openOverlay() {
        // Fails the test unless openOverlay reports no error.
        assertNull(playAround.openOverlay());
        return startOverlay(activity);
    }

    /** Starts the overlay that the host activity was last asked to start. */
    public static PlayAroundActivity startOverlay(Activity host) {
        // Consumes the recorded intent, so each call takes the next activity the host was asked to
        // start.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // setup() drives the activity through create, start and resume, so the page load it starts
        // is recorded.
        PlayAroundActivity overlay = Robolectric.buildActivity(PlayAroundActivity.class, intent).setup().get();
        idle();
        return overlay;
    }

    /** Starts the web service replacement with three users, Ann, Bob and Cy, and points the SDK at it. */
    public static PlayAroundServer startServer(String secretKey) throws IOException {
        PlayAroundServer server = new PlayAroundServer(secretKey);
        // Arguments give the token, PlayAround id, host user id, name, nickname, age and distance;
        // tests rely on Bob being u2 with PlayAround id 42, for example.
        server.registerUser("tok-ann", 1, "u1", "Ann", null, 25, "0 km");
        server.registerUser("tok-bob", 42, "u2", "Bob", "bobby", 30, "2 km");
        server.registerUser("tok-cy", 43, "u3", "Cy", null, 40, "5 km");
        // The SDK reads this property to find its endpoint, so it must be set before the SDK makes
        // requests.
        System.setProperty("playaround.endpoint", server.getEndpoint());
        return server;
    }

    public static void installPlayAroundApp(Activity activity) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PLAY_AROUND_APP;
        // Once this package is known to the package manager, the SDK treats the PlayAround app as
        // installed.
        shadowOf(activity.getPackageManager()).installPackage(packageInfo);
    }

    public static WebView webView(Activity overlay) {
        return findWebView(overlay.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first WebView found, or null when the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String lastLoadedUrl(Activity overlay) {
        return shadowOf(webView(overlay)).getLastLoadedUrl();
    }

    public static void idle() {
        // Runs every task that is due on the main looper now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        // The condition is checked before each idle, so one that already holds returns at once;
        // the 10 ms sleep gives background threads such as the server time to progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
