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

    @Test
    public void run() throws Exception {
        // The web service replacement, with Ann (u1, token tok-ann), Bob (u2, PlayAround id 42) and Cy
        PlayAroundServer server = HostApp.startServer(HostApp.SECRET_KEY);

        Activity activity = HostApp.hostActivity();
        AirRuntime air = new AirRuntime(activity);
        System.out.println("isCompatible: " + air.call("isCompatible").getAsBool());
        air.call("setUser", FREObject.newObject(HostApp.SECRET_KEY), FREObject.newObject("u1"), FREObject.newObject("annie"),
                FREObject.newObject("http://photos.example/ann.png"), FREObject.newObject(false));
        HostApp.idle();
        air.call("openOverlay");
        PlayAroundActivity overlay = HostApp.startOverlay(activity);
        System.out.println("The overlay loaded " + HostApp.lastLoadedUrl(overlay));

        // The page signs the user in, then starts a game with Bob
        overlay.accessTokenDidChange("tok-ann");
        overlay.startGame("{\"id\":42,\"name\":\"Bob\",\"host_user_id\":\"u2\"}");
        HostApp.idle();

        air.call("postAcquaintanceEvent", FREObject.newObject("u2"));
        HostApp.await(() -> air.context.getStatusEvents().size() >= 2);
        air.call("getAcquaintances");
        air.call("isAcquaintance", FREObject.newObject("u2"));
        HostApp.await(() -> air.context.getStatusEvents().size() >= 4);
        air.call("openUserProfile", FREObject.newObject("nobody"));
        HostApp.await(() -> air.context.getStatusEvents().size() >= 5);
        for (String[] event : air.context.getStatusEvents()) {
            System.out.println("Status event " + event[0] + ": " + event[1]);
        }
        server.stop();
    }
}
