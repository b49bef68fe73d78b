/*
 * Exercises the extension's functions by name through AirRuntime, using the same host activity the
 * overlay is started from. A function either acts at once or answers later as a status event on
 * the context. events(n) waits until n events exist and flattens each to "code level", so the
 * expected lists fix both content and order. Each test calls setUser first. Its key, user and
 * users-list flag decide what later calls do. Requests to the web service also need the overlay
 * page's token and startGame first.
 */
package com.quamevio.playaround;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.lorvolia.playaround.server.PlayAroundServer;
import com.lorvolia.playaroundsdk.HostApp;
import com.lorvolia.playaroundsdk.activity.PlayAroundActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayaroundExtensionTest {

    /**
     * Two users as the page sends them: u2 maps to id 42, u3 to id 43.
     */
    private static final String USERS = "[{\"id\":42,\"name\":\"Bob\",\"host_user_id\":\"u2\"},{\"id\":43,\"name\":\"Cy\",\"host_user_id\":\"u3\"}]";

    private final Activity activity = HostApp.hostActivity();
    /**
     * Field initializers run per test instance, so each test gets its own context and an empty
     * event list.
     */
    private final AirRuntime runtime = new AirRuntime(activity);
    private final FREContext context = runtime.context;

    /**
     * Exists to declare the checked exception that the AirRuntime field initializer can throw.
     */
    public PlayaroundExtensionTest() throws Exception {
    }

    private FREObject call(String function, FREObject... args) {
        return runtime.call(function, args);
    }

    /**
     * Passes key, user id u1, nickname, photo URL and the users-list flag, then idles so setup
     * completes before any other call.
     */
    private void setUser(String secretKey, boolean validatesUsersList) throws Exception {
        call("setUser", FREObject.newObject(secretKey), FREObject.newObject("u1"), FREObject.newObject("Ann"),
                FREObject.newObject("http://photos/ann.png"), FREObject.newObject(validatesUsersList));
        HostApp.idle();
    }

    private PlayAroundActivity openOverlay() {
        call("openOverlay");
        return HostApp.startOverlay(activity);
    }

    private List<String> events(int count) {
        HostApp.await(() -> context.getStatusEvents().size() >= count);
        List<String> events = new ArrayList<>();
        for (String[] event : context.getStatusEvents()) {
            // Each event is {code, level}, e.g. "IsAcquaintance true".
            events.add(event[0] + " " + event[1]);
        }
        return events;
    }

    @Test
    public void isCompatibleAndSetUserOpenTheOverlay() throws Exception {
        assertTrue(call("isCompatible").getAsBool());
        setUser(HostApp.SECRET_KEY, false);
        assertTrue(HostApp.lastLoadedUrl(openOverlay()).endsWith("&host_user_photo=http%3A%2F%2Fphotos%2Fann.png&host_user_nickname=Ann"));
    }

    @Test
    public void errorsAreDispatchedUnderTheCallsCode() throws Exception {
        setUser("", false);
        call("openOverlay");
        call("getAcquaintances");
        call("getAvailableUsers");
        call("isAcquaintance", FREObject.newObject("u2"));
        call("postAcquaintanceEvent", FREObject.newObject("u2"));
        call("openUserProfile", FREObject.newObject("u2"));
        String emptyKey = "{\"status\":\"ERROR_INIT_EMPTY_SECRET_KEY\",\"message\":\"Error: Empty secret key in initialization\"}";
        // Each call fails with the empty-key error under its own code, with the error as JSON in
        // the level. The exception is openUserProfile, which reports the unknown user.
        assertEquals("[OpenOverlayError " + emptyKey + ", GetAcquaintancesError " + emptyKey + ", GetAvailableUsersError " + emptyKey
                + ", IsAcquaintanceError " + emptyKey + ", PostAcquaintanceEventError " + emptyKey
                + ", OpenUserProfileError {\"status\":\"ERROR_USER_DOES_NOT_EXIST\",\"message\":\"Error: You tried to perform an operation on a user that does not exist\"}]",
                events(6).toString());
    }

    @Test
    public void gameEventsAndRequestsAgainstTheWebService() throws Exception {
        PlayAroundServer server = HostApp.startServer(HostApp.SECRET_KEY);
        try {
            setUser(HostApp.SECRET_KEY, false);
            PlayAroundActivity overlay = openOverlay();
            overlay.accessTokenDidChange("tok-ann");
            overlay.startGame("{\"id\":42,\"name\":\"Bob\",\"host_user_id\":\"u2\"}");
            HostApp.idle();

            call("postAcquaintanceEvent", FREObject.newObject("u2"));
            // Waiting for each answer before the next request keeps the event order fixed.
            events(2);
            call("getAcquaintances");
            call("isAcquaintance", FREObject.newObject("u2"));
            events(4);
            HostApp.installPlayAroundApp(activity);
            call("openUserProfile", FREObject.newObject("u2"));
            // startGame yields the first event; GetAcquaintances carries the users as a JSON
            // array, and OpenUserProfile, with the app installed, succeeds with an empty level.
            assertEquals("[StartNewGameWithUser u2, PostAcquaintanceEvent u2, "
                    + "GetAcquaintances [{\"id\":\"u2\",\"name\":\"Bob\",\"nickname\":\"bobby\",\"age\":30,\"distance\":\"2 km\"}], "
                    + "IsAcquaintance true, OpenUserProfile ]", events(5).toString());
        } finally {
            // Runs even when an assertion fails, so no later test finds this server or property.
            server.stop();
            System.clearProperty("playaround.endpoint");
        }
    }

    @Test
    public void theUsersListValidationRoundTrip() throws Exception {
        setUser(HostApp.SECRET_KEY, true);
        PlayAroundActivity overlay = openOverlay();
        overlay.validateMatchingUsers(USERS);
        HostApp.idle();
        // With the users-list flag on, validateMatchingUsers becomes one ValidateUsersList event;
        // fields the page left out appear as empty strings and age 0.
        assertEquals("[ValidateUsersList [{\"id\":\"u2\",\"name\":\"Bob\",\"nickname\":\"\",\"age\":0,\"distance\":\"\"},"
                + "{\"id\":\"u3\",\"name\":\"Cy\",\"nickname\":\"\",\"age\":0,\"distance\":\"\"}]]", events(1).toString());

        call("didValidateUsersList", new FREArray(FREObject.newObject("u2")));
        HostApp.idle();
        // Passing u2 back leads the page to be called with [43], the service id of u3, the user
        // not passed.
        assertEquals("javascript:didValidateMatchingUsers([43])", HostApp.lastLoadedUrl(overlay));
    }
}
