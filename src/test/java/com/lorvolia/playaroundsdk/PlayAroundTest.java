/*
 * Drives the SDK's PlayAround object under Robolectric and checks what Android records: the URL
 * and headers loaded into the overlay's web view, the activities started, the broadcasts sent and
 * the listener callbacks. Initialization problems come back as error types, and no activity is
 * started. The profile test depends on call order. A user is unknown until the overlay page's
 * startGame introduces them. Once the companion app is installed, the same request sends a
 * broadcast instead of starting the overlay.
 */
package com.lorvolia.playaroundsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lorvolia.playaroundsdk.activity.PlayAroundActivity;
import com.lorvolia.playaroundsdk.error.PlayAroundError;
import com.lorvolia.playaroundsdk.error.PlayAroundError.PlayAroundErrorType;
import com.lorvolia.playaroundsdk.listener.OpenUserProfileListener;
import com.lorvolia.playaroundsdk.util.ExternalAppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayAroundTest {

    @Test
    public void isCompatible() {
        assertTrue(PlayAround.isCompatible());
    }

    @Test
    public void openOverlayLoadsTheSectionPageForTheUser() {
        HostApp app = new HostApp("u1");
        app.playAround.setUserNickname("Ann & Bo");
        app.playAround.setUserPhotoUrl("http://photos/ann.png");

        PlayAroundActivity overlay = app.openOverlay();

        // The query runs user id, install flag, package, secret key, photo, nickname; photo and
        // nickname are percent-encoded, so '&' becomes %26 and the space %20, and
        // has_app_installed is false because no app was installed.
        assertEquals("https://cdn.service.example/index.html#/?host_user_id=u1&has_app_installed=false"
                + "&application_id=" + app.activity.getPackageName() + "&secret_key=" + HostApp.SECRET_KEY
                + "&host_user_photo=http%3A%2F%2Fphotos%2Fann.png&host_user_nickname=Ann%20%26%20Bo", HostApp.lastLoadedUrl(overlay));
        // Headers are those passed to the web view's last loadUrl call, as recorded by its shadow.
        Map<String, String> headers = shadowOf(HostApp.webView(overlay)).getLastAdditionalHttpHeaders();
        assertEquals("0.3.2", headers.get("PA-Sdk-Version"));
        assertEquals("en_US", headers.get("Locale"));
        // Only the User-Agent's prefix (package name and a slash) and its suffix are fixed by this
        // test.
        assertTrue(headers.get("User-Agent").startsWith(app.activity.getPackageName() + "/"));
        assertTrue(headers.get("User-Agent").endsWith(" PlayAroundSDK/0.3.2"));
    }

    @Test
    public void initializationErrorsOpenNothing() {
        // Each case breaks one requirement; the second shows that a non-empty 9-character key is
        // reported as incorrect rather than empty.
        assertEquals(PlayAroundErrorType.ERROR_INIT_EMPTY_SECRET_KEY, openOverlayError("", "u1", true));
        assertEquals(PlayAroundErrorType.ERROR_INIT_INCORRECT_SECRET_KEY, openOverlayError("short key", "u1", true));
        assertEquals(PlayAroundErrorType.ERROR_INIT_EMPTY_USER_ID, openOverlayError(HostApp.SECRET_KEY, "", true));
        assertEquals(PlayAroundErrorType.ERROR_INTERNET_PERMISSION_MISSING, openOverlayError(HostApp.SECRET_KEY, "u1", false));
    }

    /**
     * A fresh activity per case keeps permission state and started activities from carrying over;
     * the overlay must start nothing before the error type is returned.
     */
    private PlayAroundErrorType openOverlayError(String secretKey, String userId, boolean grantInternet) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (grantInternet) {
            shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(android.Manifest.permission.INTERNET);
        }
        PlayAroundError error = new PlayAround(activity, secretKey, userId).openOverlay(PlayAround.PlayAroundSection.SETTINGS);
        // getNextStartedActivity is null only when no activity was started, so this fails if an
        // initialization error still launched the overlay.
        assertNull(shadowOf(activity).getNextStartedActivity());
        return error.getType();
    }

    @Test
    public void openUserProfile() {
        HostApp app = new HostApp("u1");
        final List<String> results = new ArrayList<>();
        // Records success or the error type's name in call order, so one list string shows the
        // whole sequence.
        OpenUserProfileListener listener = new OpenUserProfileListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onError(PlayAroundError playAroundError) {
                results.add(playAroundError.getType().name());
            }
        };

        app.playAround.openUserProfile("u2", listener);
        // Also before the user's id is known
        new PlayAround(app.activity, HostApp.SECRET_KEY, null).openUserProfile("u2", listener);
        // Both calls fail alike, whether or not the caller's own id is set, because u2 has not
        // been introduced yet, and neither starts an activity.
        assertEquals("[ERROR_USER_DOES_NOT_EXIST, ERROR_USER_DOES_NOT_EXIST]", results.toString());
        assertNull(shadowOf(app.activity).getNextStartedActivity());

        // The page's startGame makes u2 known to the SDK
        app.openOverlay().startGame("{\"id\":42,\"name\":\"Bob\",\"host_user_id\":\"u2\"}");
        // Lets the work queued by startGame finish before u2 is looked up again.
        HostApp.idle();

        app.playAround.openUserProfile("u2", listener);
        // Without the companion app the profile opens in the overlay, at the route for id 42,
        // which startGame tied to u2, and the listener reports success.
        PlayAroundActivity profile = HostApp.startOverlay(app.activity);
        assertTrue(HostApp.lastLoadedUrl(profile).startsWith("https://cdn.service.example/index.html#/profile/42?host_user_id=u1&"));
        assertEquals("[ERROR_USER_DOES_NOT_EXIST, ERROR_USER_DOES_NOT_EXIST, success]", results.toString());

        // With the app installed the same call reports success but sends a broadcast to that app's
        // package, carrying id 42 and the user-details section.
        HostApp.installPlayAroundApp(app.activity);
        app.playAround.openUserProfile("u2", listener);
        assertEquals("[ERROR_USER_DOES_NOT_EXIST, ERROR_USER_DOES_NOT_EXIST, success, success]", results.toString());
        Intent sent = lastBroadcast(app.activity);
        assertEquals("com.lorvolia.playaround.ACTION_OPEN_APP", sent.getAction());
        assertEquals(HostApp.PLAY_AROUND_APP, sent.getPackage());
        // The -1 fallback means a missing extra cannot pass this check.
        assertEquals(42L, sent.getLongExtra("com.lorvolia.playaround.EXTRA_USER_PLAY_AROUND_ID", -1));
        assertEquals("com.lorvolia.playaround.EXTRA_VALUE_SECTION_USER_DETAILS", sent.getStringExtra("com.lorvolia.playaround.EXTRA_APP_SECTION"));
    }

    @Test
    public void openAppMainActivityOpensNothingWithoutTheApp() {
        Activity activity = HostApp.hostActivity();
        // No app with that package has been installed for this activity, so nothing may be
        // started.
        ExternalAppUtil.openAppMainActivity(activity, HostApp.PLAY_AROUND_APP);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Returns the most recent broadcast sent through the application, or null when none was sent.
     */
    static Intent lastBroadcast(Activity activity) {
        List<Intent> intents = shadowOf(activity.getApplication()).getBroadcastIntents();
        return intents.isEmpty() ? null : intents.get(intents.size() - 1);
    }
}
