/*
 * Tests the overlay activity's page-facing methods for user u1, with a listener that records
 * events as strings. Each test opens the overlay through HostApp, calls what the page would call
 * and idles the main looper. It then checks what reached the listeners, the broadcasts, the
 * started activities or the saved token. It can also check the JavaScript URL last loaded into the
 * WebView. Some tests also act as the PlayAround app, by installing its package and sending its
 * reply broadcasts.
 */
package com.lorvolia.playaroundsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.lorvolia.playaroundsdk.activity.PlayAroundActivity;
import com.lorvolia.playaroundsdk.listener.PlayAroundEventsListener;
import com.lorvolia.playaroundsdk.listener.UsersListValidationListener;
import com.lorvolia.playaroundsdk.listener.UsersValidationCompletedListener;
import com.lorvolia.playaroundsdk.model.vo.PlayAroundUser;
import com.lorvolia.playaroundsdk.view.PlayAroundView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayAroundActivityTest {

    /**
     * Bob as the page sends him: PlayAround id 42, host user id u2.
     */
    private static final String BOB = "{\"id\":42,\"name\":\"Bob\",\"host_user_id\":\"u2\"}";
    /**
     * Two users in the two shapes the page can send, one bare and one wrapped under "user"; the
     * validation test expects both to be read.
     */
    private static final String USERS = "[{\"id\":42,\"name\":\"Bob\",\"host_user_id\":\"u2\"},{\"user\":{\"id\":43,\"name\":\"Cy\",\"host_user_id\":\"u3\"}}]";

    /**
     * JUnit makes a new test instance per method, so each test has its own app and event list.
     */
    private final HostApp app = new HostApp("u1");
    /**
     * Events are kept as strings so a whole sequence can be compared through toString.
     */
    private final List<String> events = new ArrayList<>();

    private final PlayAroundEventsListener eventsListener = new PlayAroundEventsListener() {
        @Override
        public void needsAcquaintancesRefresh() {
            events.add("refresh");
        }

        @Override
        public void shouldStartNewGameWithUser(String userId) {
            events.add("start " + userId);
        }
    };

    @Test
    public void startGameTellsTheEventsListenerAndClosesTheOverlay() {
        app.playAround.registerPlayAroundEventsListener(eventsListener);
        PlayAroundActivity overlay = app.openOverlay();

        // The listener receives the host_user_id u2, not the PlayAround id 42.
        overlay.startGame(BOB);
        HostApp.idle();
        assertEquals("[start u2]", events.toString());
        assertTrue(overlay.isFinishing());

        // After unregistering, a second game start adds nothing, so the list still holds one
        // entry.
        app.playAround.unregisterPlayAroundEventsListener();
        app.openOverlay().startGame(BOB);
        HostApp.idle();
        assertEquals("[start u2]", events.toString());
    }

    @Test
    public void validateMatchingUsersExcludesWhatTheListenerAnswers() {
        PlayAroundActivity overlay = app.openOverlay();
        overlay.validateMatchingUsers(USERS);
        HostApp.idle();
        // With no validation listener registered, the page is answered with an empty list.
        assertEquals("javascript:didValidateMatchingUsers([])", HostApp.lastLoadedUrl(overlay));

        final List<String> asked = new ArrayList<>();
        app.playAround.registerUsersListValidationListener(new UsersListValidationListener() {
            @Override
            public void validateUsersList(List<PlayAroundUser> users, UsersValidationCompletedListener listener) {
                for (PlayAroundUser user : users) {
                    asked.add(user.getId());
                }
                // Answering u3 (Cy) sends the page Cy's PlayAround id 43, so host ids are mapped
                // back to PlayAround ids.
                listener.onUsersValidationCompleted(Collections.singletonList("u3"));
            }
        });
        overlay.validateMatchingUsers(USERS);
        HostApp.idle();
        // Both user shapes reach the listener, in the order the page listed them.
        assertEquals("[u2, u3]", asked.toString());
        assertEquals("javascript:didValidateMatchingUsers([43])", HostApp.lastLoadedUrl(overlay));

        // Unregistering the validation listener keeps the events listener
        app.playAround.registerPlayAroundEventsListener(eventsListener);
        // With the validation listener gone, the page again gets [], while the events listener
        // registered just before still receives the game start.
        app.playAround.unregisterUsersListValidationListener();
        overlay.validateMatchingUsers(USERS);
        overlay.startGame(BOB);
        HostApp.idle();
        assertEquals("javascript:didValidateMatchingUsers([])", HostApp.lastLoadedUrl(overlay));
        assertEquals("[start u2]", events.toString());
    }

    @Test
    public void appSectionsOpenOnlyInTheInstalledApp() {
        // Bob's PlayAround id 42 reaches the later friend-messages broadcast only through this
        // JSON, since this test class starts no server.
        app.openOverlay().startGame(BOB);
        PlayAroundActivity overlay = app.openOverlay();
        overlay.openFriendsList();
        overlay.editProfile();
        overlay.openFriendMessages("u2");
        HostApp.idle();
        // Without the PlayAround package installed, none of the three calls sends a broadcast.
        assertNull(PlayAroundTest.lastBroadcast(app.activity));

        HostApp.installPlayAroundApp(app.activity);
        overlay.openFriendsList();
        overlay.editProfile();
        overlay.openFriendMessages("u2");
        // No PlayAround id is known for "unknown", so this call sends no broadcast, which is why
        // three broadcasts are expected rather than four.
        overlay.openFriendMessages("unknown");
        HostApp.idle();
        List<Intent> sent = shadowOf(app.activity.getApplication()).getBroadcastIntents();
        assertEquals(3, sent.size());
        for (Intent intent : sent) {
            assertEquals("com.lorvolia.playaround.ACTION_OPEN_APP", intent.getAction());
            assertEquals(app.activity.getPackageName(), intent.getStringExtra("com.lorvolia.playaround.EXTRA_APP_ID"));
        }
        assertEquals("com.lorvolia.playaround.EXTRA_VALUE_SECTION_FRIENDS_LIST", sent.get(0).getStringExtra("com.lorvolia.playaround.EXTRA_APP_SECTION"));
        assertEquals("com.lorvolia.playaround.EXTRA_VALUE_SECTION_PROFILE", sent.get(1).getStringExtra("com.lorvolia.playaround.EXTRA_APP_SECTION"));
        assertEquals("com.lorvolia.playaround.EXTRA_VALUE_SECTION_FRIEND_MESSAGES", sent.get(2).getStringExtra("com.lorvolia.playaround.EXTRA_APP_SECTION"));
        // 42 is the PlayAround id that BOB's JSON gave for u2; -1 would mean the extra is missing.
        assertEquals(42L, sent.get(2).getLongExtra("com.lorvolia.playaround.EXTRA_USER_PLAY_AROUND_ID", -1));
    }

    @Test
    public void installPlayAroundOpensTheStoreAndClearsTheToken() {
        PlayAroundActivity overlay = app.openOverlay();
        overlay.accessTokenDidChange("tok");
        HostApp.idle();

        overlay.installPlayAround();
        HostApp.idle();
        Intent store = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // startsWith, since the store URL may carry more after the referrer.
        assertTrue(store.getDataString().startsWith("market://details?id=com.lorvolia.playaround&referrer=" + app.activity.getPackageName()));
        assertTrue(overlay.isFinishing());
        // The token saved earlier is gone, so the next overlay's URL has no token parameter.
        assertFalse(HostApp.lastLoadedUrl(app.openOverlay()).contains("token="));
    }

    @Test
    public void loginWithTheApp() throws Exception {
        HostApp.installPlayAroundApp(app.activity);
        app.playAround.setUserNickname("Ann");
        PlayAroundActivity overlay = app.openOverlay();

        overlay.login();
        HostApp.idle();
        Intent login = PlayAroundTest.lastBroadcast(app.activity);
        assertEquals("com.lorvolia.playaround.ACTION_LOGIN", login.getAction());
        assertEquals(HostApp.PLAY_AROUND_APP, login.getPackage());
        // The login information is a JSON string holding the app id, secret key, SDK version and
        // host user.
        JSONObject information = new JSONObject(login.getStringExtra("com.lorvolia.playaround.EXTRA_LOGIN_INFORMATION"));
        assertEquals(app.activity.getPackageName(), information.getString("applicationId"));
        assertEquals(HostApp.SECRET_KEY, information.getString("paSecretKey"));
        assertEquals("0.3.2", information.getString("paSdkVersion"));
        // The host user matches User.getHostUser's output: the id, plus the nickname because one
        // was set.
        assertEquals("{\"id\":\"u1\",\"nickname\":\"Ann\"}", information.getJSONObject("hostUser").toString());

        // A cancelled login leaves the page without an updateSdkData call.
        replyToLogin("{\"error\":{\"code\":\"UserCancelled\"}}");
        assertFalse(HostApp.lastLoadedUrl(overlay).contains("updateSdkData"));

        overlay.login();
        HostApp.idle();
        replyToLogin("{\"data\":{\"accessToken\":\"tok\"}}");
        // A successful reply passes the token to the page, with has_app_installed true because the
        // package is installed.
        assertTrue(HostApp.lastLoadedUrl(overlay).startsWith("javascript:updateSdkData({\"host_user_id\":\"u1\",\"has_app_installed\":true,\"token\":\"tok\"})"));
    }

    private void replyToLogin(String information) {
        // Sent through the application context, as the PlayAround app's reply would arrive, then
        // idled so receivers run.
        app.activity.getApplicationContext().sendBroadcast(new Intent("com.lorvolia.playaround.ACTION_LOGIN_COMPLETED")
                .putExtra("com.lorvolia.playaround.EXTRA_LOGIN_COMPLETED_INFORMATION", information));
        HostApp.idle();
    }

    @Test
    public void loginWithTheBrowserAndItsReturn() {
        // Built through the controller rather than HostApp.openOverlay because newIntent below
        // needs the controller.
        ActivityController<PlayAroundActivity> overlay = Robolectric.buildActivity(PlayAroundActivity.class, openOverlayIntent()).setup();
        HostApp.idle();

        overlay.get().login();
        HostApp.idle();
        Intent browser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // With no app installed, login opens the browser on the registration URL for this package
        // and user u1.
        assertTrue(browser.getDataString().endsWith("/users/registration/" + app.activity.getPackageName() + "/u1"));

        // Uri.encode keeps the JSON intact as the data query parameter of the return link.
        overlay.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://login_completed?data=" + Uri.encode("{\"accessToken\":\"tok\"}"))));
        HostApp.idle();
        // has_app_installed is false here because the browser path handled the login.
        assertEquals("javascript:updateSdkData({\"host_user_id\":\"u1\",\"has_app_installed\":false,\"token\":\"tok\"})", HostApp.lastLoadedUrl(overlay.get()));
        assertEquals("tok", savedToken());
    }

    private Intent openOverlayIntent() {
        app.playAround.openOverlay();
        return shadowOf(app.activity).getNextStartedActivity();
    }

    private String savedToken() {
        // The preference file name and key must match the SDK's exactly, since the token is read
        // straight from its storage.
        return app.activity.getSharedPreferences("com.lorvolia.playaroundsdk.constant.sharedpreferences.default", Context.MODE_PRIVATE)
                .getString("com.lorvolia.playaroundsdl.constant.sharedpreferences.default.accesstoken", null);
    }

    @Test
    public void accessTokenDidChangeSavesTheTokenWithoutEchoingIt() {
        PlayAroundActivity overlay = app.openOverlay();
        String page = HostApp.lastLoadedUrl(overlay);
        overlay.accessTokenDidChange("tok");
        HostApp.idle();
        assertEquals("tok", savedToken());
        // The token is saved but not echoed to the page; the last loaded URL is still the initial
        // page.
        assertEquals(page, HostApp.lastLoadedUrl(overlay));
        // The next overlay carries the saved token in its page URL.
        assertTrue(HostApp.lastLoadedUrl(app.openOverlay()).contains("&token=tok"));

        // An empty token counts as signed out: the next overlay's URL carries no token parameter.
        overlay.accessTokenDidChange("");
        HostApp.idle();
        assertFalse(HostApp.lastLoadedUrl(app.openOverlay()).contains("token="));
    }

    @Test
    public void theAppsLogoutClearsTheToken() {
        PlayAroundActivity overlay = app.openOverlay();
        overlay.accessTokenDidChange("tok");
        HostApp.idle();

        app.activity.getApplicationContext().sendBroadcast(new Intent("com.lorvolia.playaround.ACTION_DID_LOGOUT"));
        HostApp.idle();
        // The app's logout broadcast tells the open page that the token is now null.
        assertEquals("javascript:updateSdkData({\"host_user_id\":\"u1\",\"has_app_installed\":false,\"token\":null})", HostApp.lastLoadedUrl(overlay));
    }

    @Test
    public void backGoesBackInThePageBeforeClosing() {
        PlayAroundActivity overlay = app.openOverlay();
        // The page went from one page to another
        shadowOf(HostApp.webView(overlay)).pushEntryToHistory("https://cdn.service.example/index.html#/");
        // Two history entries let the WebView go back exactly once.
        shadowOf(HostApp.webView(overlay)).pushEntryToHistory("https://cdn.service.example/index.html#/next");

        // The first press goes back in the WebView instead of closing the overlay.
        overlay.onBackPressed();
        assertEquals(1, shadowOf(HostApp.webView(overlay)).getGoBackInvocations());
        assertFalse(overlay.isFinishing());

        // With no history left, back closes the overlay.
        overlay.onBackPressed();
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void aFinishedPageHidesTheProgressBar() {
        PlayAroundActivity overlay = app.openOverlay();
        WebView webView = HostApp.webView(overlay);
        // The WebView's parent is the PlayAroundView, with the WebView at index 0 and the progress
        // bar at index 1.
        PlayAroundView view = (PlayAroundView) webView.getParent();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, HostApp.lastLoadedUrl(overlay));
        assertEquals(View.GONE, view.getChildAt(1).getVisibility());

        // A view used without a delegate
        view = new PlayAroundView(app.activity);
        // A PlayAroundView built directly has no delegate, so a finished page leaves its progress
        // bar visible.
        webView = (WebView) view.getChildAt(0);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://cdn.service.example/index.html#/");
        assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility());
    }

    @Test
    public void closeWebViewClosesTheOverlay() {
        PlayAroundActivity overlay = app.openOverlay();
        // The page's close request finishes the overlay at once, with no idle needed.
        overlay.closeWebView();
        assertTrue(overlay.isFinishing());
    }
}
