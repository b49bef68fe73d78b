/*
 * Runs the ad SDK's two actions inside the Robolectric application. OpenBrowser must start an
 * activity, and the test prints that intent with its data URL. SendAdEvent is configured with
 * advertiser, campaign and advert ids and must give a call to the web service client, whose first
 * recorded entry is printed. Both actions run in the background, so each result is awaited before
 * it is read.
 */
package io.presage.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorvolia.playaroundsdk.HostApp;

import java.util.List;

import io.presage.Presage;
import io.presage.actions.OpenBrowser;
import io.presage.actions.SendAdEvent;
import io.presage.datas.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ad SDK's part, under Robolectric: runs both ad actions and prints what they did.
 * Run: mvn -q test -Dtest=AdActionsExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdActionsExample {

    @Test
    public void run() {
        Application application = RuntimeEnvironment.getApplication();
        // Must come before either action, since both run through Presage's singleton.
        Presage.getInstance().setContext(application);

        new OpenBrowser("open", "browser", new Params().put("url", "https://ads.example/landing")).executeInBackground();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it on the next line.
        HostApp.await(() -> shadowOf(application).peekNextStartedActivity() != null);
        Intent intent = shadowOf(application).getNextStartedActivity();
        System.out.println("OpenBrowser started " + intent + " " + intent.getDataString());

        SendAdEvent sendAdEvent = new SendAdEvent("send", "event", new Params().put("type", "impression"));
        sendAdEvent.configure("advertiser-1", "campaign-2", "advert-3");
        sendAdEvent.executeInBackground();
        // Each entry is an array whose first two values are printed below; await waits for the
        // first one.
        List<Object[]> sent = Presage.getInstance().getWS().getSent();
        HostApp.await(() -> !sent.isEmpty());
        System.out.println("SendAdEvent sent " + sent.get(0)[0] + " " + sent.get(0)[1]);
    }
}
