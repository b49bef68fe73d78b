/*
 * Runs the SDK end to end as an integrating app would, against a local PlayAroundServer that knows
 * two users, Ann and Bob. The endpoint system property points the SDK at that server, and a
 * PlayAround for Ann is built on a Robolectric host activity. The test opens the overlay and acts
 * as its page: it signs Ann in with her token and starts a game with Bob. It then posts an
 * acquaintance event and asks for the acquaintances. Work posted to the main looper runs only when
 * HostApp.idle or HostApp.await drives it, so each step that queues work is followed by one of
 * them.
 */
package com.lorvolia.playaroundsdk.example;

import com.lorvolia.playaround.server.PlayAroundServer;
import com.lorvolia.playaroundsdk.HostApp;
import com.lorvolia.playaroundsdk.PlayAround;
import com.lorvolia.playaroundsdk.activity.PlayAroundActivity;
import com.lorvolia.playaroundsdk.error.PlayAroundError;
import com.lorvolia.playaroundsdk.listener.GetAcquaintancesListener;
import com.lorvolia.playaroundsdk.listener.PlayAroundEventsListener;
import com.lorvolia.playaroundsdk.listener.PostAcquaintanceEventListener;
import com.lorvolia.playaroundsdk.model.vo.PlayAroundUser;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK as an integrating app uses it, under Robolectric. Run: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /**
     * The same key goes to both the server and PlayAround, so the two agree on it.
     */
    private static final String SECRET_KEY = "abcdefghij0123456789_-";

    @Test
    public void run() throws Exception {
        // The PlayAround server's replacement, with the users that sign-in would have made
        PlayAroundServer server = new PlayAroundServer(SECRET_KEY);
        // Ann's "token-ann" is the token the page hands back through accessTokenDidChange, and
        // "ann" matches the user id given to PlayAround.
        server.registerUser("token-ann", 1, "ann", "Ann", "annie", 25, "0 km");
        server.registerUser("token-bob", 2, "bob", "Bob", "bobby", 30, "2 km");
        // Set before any PlayAround exists, so the SDK's requests reach the local server.
        System.setProperty("playaround.endpoint", server.getEndpoint());

        // The app's activity, with the INTERNET permission of its manifest
        Activity activity = HostApp.hostActivity();
        // The user id is Ann's id in the host app, the same "ann" the server registered.
        PlayAround playAround = new PlayAround(activity, SECRET_KEY, "ann");
        playAround.setUserNickname("annie");
        // Only shouldStartNewGameWithUser acts here; the refresh callback is left empty on
        // purpose.
        playAround.registerPlayAroundEventsListener(new PlayAroundEventsListener() {
            @Override
            public void needsAcquaintancesRefresh() {
            }

            @Override
            public void shouldStartNewGameWithUser(String userId) {
                System.out.println("Start a new game with " + userId);
            }
        });
        // Runs what the looper has queued since construction before the overlay is requested.
        HostApp.idle();

        // A null result means no error, and the overlay is only requested here; startOverlay
        // builds the activity from the intent the host activity recorded.
        PlayAroundError error = playAround.openOverlay();
        System.out.println("openOverlay: " + (error == null ? "no error" : error.getMessage()));
        PlayAroundActivity overlay = HostApp.startOverlay(activity);
        System.out.println("The overlay loaded " + HostApp.lastLoadedUrl(overlay));

        // The page signs the user in, then starts a game with Bob
        overlay.accessTokenDidChange("token-ann");
        // The id 2 is Bob's PlayAround id and host_user_id is his id in the app, so the events
        // listener is handed "bob" and the overlay then finishes.
        overlay.startGame("{\"id\":2,\"name\":\"Bob\",\"host_user_id\":\"bob\"}");
        HostApp.idle();
        System.out.println("The overlay closed: " + overlay.isFinishing());

        // Set by either getAcquaintances callback; await polls it.
        final AtomicBoolean done = new AtomicBoolean();
        // Its outcome is only printed; the test waits for getAcquaintances alone, not for this
        // call.
        playAround.postAcquaintanceEvent("bob", new PostAcquaintanceEventListener() {
            @Override
            public void onSuccess() {
                System.out.println("Acquaintance event posted");
            }

            @Override
            public void onError(PlayAroundError error) {
                System.out.println("Acquaintance event failed: " + error.getMessage());
            }
        });
        playAround.getAcquaintances(new GetAcquaintancesListener() {
            @Override
            public void onSuccess(List<PlayAroundUser> acquaintances, List<String> ids) {
                for (PlayAroundUser user : acquaintances) {
                    System.out.println("Acquaintance " + user.getId() + ": " + user.getName() + " (" + user.getNickname() + "), " + user.getDistance());
                }
                done.set(true);
            }

            @Override
            public void onError(PlayAroundError error) {
                System.out.println("Acquaintances failed: " + error.getMessage());
                done.set(true);
            }
        });
        // Keeps idling the main looper until a callback sets done, failing after ten seconds.
        HostApp.await(done::get);
        server.stop();
    }
}
