/*
 * Checks the SDK's web-service calls end to end against a PlayAroundServer started before each
 * test and stopped after it. Most tests first sign in as the overlay page would:
 * accessTokenDidChange hands the SDK a token, and startGame makes u2 known. Requests then go out
 * through app.playAround, and every answer lands in the shared Results recorder. The test waits on
 * the recorder by count and compares it as one string, so each expected string also fixes the
 * order of the callbacks.
 */
package com.lorvolia.playaroundsdk;

import static org.junit.Assert.assertEquals;

import com.lorvolia.playaround.server.PlayAroundServer;
import com.lorvolia.playaroundsdk.activity.PlayAroundActivity;
import com.lorvolia.playaroundsdk.error.PlayAroundError;
import com.lorvolia.playaroundsdk.listener.GetAcquaintancesListener;
import com.lorvolia.playaroundsdk.listener.GetAvailableUsersListener;
import com.lorvolia.playaroundsdk.listener.IsUserAcquaintedWithListener;
import com.lorvolia.playaroundsdk.listener.PostAcquaintanceEventListener;
import com.lorvolia.playaroundsdk.model.vo.PlayAroundUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    /**
     * The JSON startGame takes: a service id, a name and the host user id it maps to, here 42 for
     * u2.
     */
    private static final String BOB = "{\"id\":42,\"name\":\"Bob\",\"host_user_id\":\"u2\"}";

    private PlayAroundServer server;
    private HostApp app;
    /**
     * JUnit creates a new test instance per test method, so each test starts with an empty
     * recorder.
     */
    private final Results results = new Results();

    @Before
    public void startServer() throws Exception {
        server = HostApp.startServer(HostApp.SECRET_KEY);
        app = new HostApp("u1");
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("playaround.endpoint");
    }

    /** Signs the user in as the page does, and meets Bob through the page's startGame. */
    private PlayAroundActivity signIn(String token) {
        PlayAroundActivity overlay = app.openOverlay();
        overlay.accessTokenDidChange(token);
        overlay.startGame(BOB);
        // Lets the token and startGame work finish before the test issues requests.
        HostApp.idle();
        return overlay;
    }

    @Test
    public void postAcquaintanceEventIsRecordedAndOutdatesAcquaintances() {
        signIn("tok-ann");
        app.playAround.getAcquaintances(results);
        app.playAround.postAcquaintanceEvent("u2", results);
        app.playAround.getAcquaintances(results);
        results.await(3);
        // The first fetch is empty and the fetch after the post lists u2, so the post must outdate
        // whatever the first fetch left cached.
        assertEquals("[acquaintances [] ids [], posted, acquaintances [u2 Bob bobby 30 2 km] ids [u2]]", results.toString());
    }

    @Test
    public void acquaintancesAreServedFromTheCacheAndAnswerIsUserAcquaintedWith() {
        signIn("tok-ann");
        app.playAround.postAcquaintanceEvent("u2", results);
        app.playAround.getAcquaintances(new GetAcquaintancesListener() {
            @Override
            public void onSuccess(List<PlayAroundUser> acquaintances, List<String> ids) {
                // What follows can only come from the cache
                server.stop();
                results.onSuccess(acquaintances, ids);
            }

            @Override
            public void onError(PlayAroundError error) {
                results.onError(error);
            }
        });
        app.playAround.getAcquaintances(results);
        app.playAround.isUserAcquaintedWith("u2", results);
        app.playAround.isUserAcquaintedWith("u3", results);
        results.await(5);
        // The server stops inside the first callback, so the second fetch and both acquaintance
        // checks are answered without it; u3 is false because only u2 was posted.
        assertEquals("[posted, acquaintances [u2 Bob bobby 30 2 km] ids [u2], acquaintances [u2 Bob bobby 30 2 km] ids [u2], true, false]", results.toString());
    }

    @Test
    public void theTokenIsRestoredFromSharedPreferences() {
        signIn("tok-bob");
        // A new PlayAround for u2 receives no token from any overlay, so a successful empty answer
        // shows the earlier sign-in's token was read back from storage.
        PlayAround nextSession = new PlayAround(app.activity, HostApp.SECRET_KEY, "u2");
        nextSession.getAcquaintances(results);
        results.await(1);
        assertEquals("[acquaintances [] ids []]", results.toString());
    }

    @Test
    public void withoutATokenTheUserIsNotLoggedIn() {
        app.playAround.getAcquaintances(results);
        results.await(1);
        // With no sign-in there is no token, and the fetch ends in a warning type instead of a
        // success.
        assertEquals("[WARNING_SILENT_LOGIN_USER_NOT_LOGGED_IN]", results.toString());
    }

    @Test
    public void anUnknownTokenIsBadCredentialsAndIsCleared() {
        PlayAroundActivity overlay = signIn("tok-unknown");
        app.playAround.getAcquaintances(results);
        results.await(1);
        assertEquals("[ERROR_BAD_CREDENTIALS]", results.toString());
        // After the credentials error the SDK tells the page to drop its token; the last loaded
        // URL ends with a null token, and it is polled for because it arrives after the error
        // callback.
        HostApp.await(() -> HostApp.lastLoadedUrl(overlay).endsWith("\"token\":null})"));
    }

    @Test
    public void aWrongSecretKeyIsRefused() throws Exception {
        server.stop();
        // The restarted server expects a different key from the one the app sends, so the post is
        // refused.
        server = HostApp.startServer("zyxwvutsrqponmlkjihgfe");
        signIn("tok-ann");
        app.playAround.postAcquaintanceEvent("u2", results);
        results.await(1);
        assertEquals("[ERROR_INCORRECT_SECRET_KEY]", results.toString());
    }

    @Test
    public void getAvailableUsersReportsInitializationErrorsAndIsOtherwiseDropped() {
        new PlayAround(app.activity, "", "u1").getAvailableUsers(results);
        // No await is needed here: the initialization error is delivered before getAvailableUsers
        // returns.
        assertEquals("[ERROR_INIT_EMPTY_SECRET_KEY]", results.toString());

        signIn("tok-ann");
        app.playAround.getAvailableUsers(results);
        app.playAround.getAcquaintances(results);
        results.await(2);
        // Once signed in, getAvailableUsers produces no callback: await(2) counts the earlier
        // error, and only the acquaintances answer is added.
        assertEquals("[ERROR_INIT_EMPTY_SECRET_KEY, acquaintances [] ids []]", results.toString());
    }

    @Test
    public void requestsQueuedAtOnceAllAnswerInOrder() {
        signIn("tok-ann");
        app.playAround.isUserAcquaintedWith("u2", results);
        app.playAround.postAcquaintanceEvent("u2", results);
        app.playAround.postAcquaintanceEvent("u3", results);
        app.playAround.isUserAcquaintedWith("u2", results);
        results.await(4);
        // Four calls issued without waiting answer in issue order. The first check is false
        // because nothing has been posted yet. Posting u3, whom startGame never introduced, fails
        // with ERROR_INTERNAL_SDK.
        assertEquals("[false, posted, ERROR_INTERNAL_SDK, true]", results.toString());
    }

    /**
     * Records what each listener is told, in order, from any thread.
     */
    private static class Results implements GetAcquaintancesListener, IsUserAcquaintedWithListener,
            PostAcquaintanceEventListener, GetAvailableUsersListener {

        /**
         * Callbacks may arrive on other threads while the test thread reads the size and the
         * string.
         */
        private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onSuccess(List<PlayAroundUser> acquaintances, List<String> ids) {
            // Each user is written as id, name, nickname, age and distance joined by spaces, e.g.
            // "u2 Bob bobby 30 2 km".
            List<String> users = new ArrayList<>();
            for (PlayAroundUser user : acquaintances) {
                users.add(user.getId() + " " + user.getName() + " " + user.getNickname() + " " + user.getAge() + " " + user.getDistance());
            }
            results.add("acquaintances " + users + " ids " + ids);
        }

        @Override
        public void onSuccess(boolean acquainted) {
            results.add(String.valueOf(acquainted));
        }

        @Override
        public void onSuccess() {
            results.add("posted");
        }

        @Override
        public void onError(PlayAroundError error) {
            results.add(error.getType().name());
        }

        void await(int count) {
            // Polls through HostApp.await until at least count callbacks have been recorded; extra
            // ones still show up in toString.
            HostApp.await(() -> results.size() >= count);
        }

        @Override
        public String toString() {
            return results.toString();
        }
    }
}
