package com.quamevio.playaround.example;

import com.adobe.fre.FREObject;
import com.lorvolia.playaround.server.PlayAroundServer;
import com.lorvolia.playaroundsdk.HostApp;
import com.lorvolia.playaroundsdk.activity.PlayAroundActivity;
import com.quamevio.playaround.AirRuntime;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The AIR runtime's part, under Robolectric: loads the extension, calls its functions by name and
 * prints the status events. Run: mvn -q test -Dtest=AirExtensionExample
 */
@RunWith(RobolectricTestRunner.class)
public class AirExtensionExample {

    private static final String SECRET_KEY = "abcdefghij0123456789_-";

    @Test
    public void run() throws Exception {
        PlayAroundServer server = new PlayAroundServer(SECRET_KEY);
        server.registerUser("token-ann", 1, "ann", "Ann", "annie", 25, "0 km");
        server.registerUser("token-bob", 2, "bob", "Bob", "bobby", 30, "2 km");
        System.setProperty("playaround.endpoint", server.getEndpoint());

        Activity activity = HostApp.hostActivity();
        AirRuntime air = new AirRuntime(activity);
        System.out.println("isCompatible: " + air.call("isCompatible").getAsBool());
        air.call("setUser", FREObject.newObject(SECRET_KEY), FREObject.newObject("ann"), FREObject.newObject("annie"),
                FREObject.newObject("http://photos.example/ann.png"), FREObject.newObject(false));
        HostApp.idle();
        air.call("openOverlay");
        PlayAroundActivity overlay = HostApp.startOverlay(activity);
        System.out.println("The overlay loaded " + HostApp.lastLoadedUrl(overlay));

        // The page signs the user in, then starts a game with Bob
        overlay.accessTokenDidChange("token-ann");
        overlay.startGame("{\"id\":2,\"name\":\"Bob\",\"host_user_id\":\"bob\"}");
        HostApp.idle();

        air.call("postAcquaintanceEvent", FREObject.newObject("bob"));
        HostApp.await(() -> air.context.getStatusEvents().size() >= 2);
        air.call("getAcquaintances");
        HostApp.await(() -> air.context.getStatusEvents().size() >= 3);
        air.call("isAcquaintance", FREObject.newObject("bob"));
        air.call("openUserProfile", FREObject.newObject("nobody"));
        HostApp.await(() -> air.context.getStatusEvents().size() >= 5);
        for (String[] event : air.context.getStatusEvents()) {
            System.out.println("Status event " + event[0] + ": " + event[1]);
        }
        server.stop();
    }
}
