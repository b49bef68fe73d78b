/*
 * Runs two ad actions in the background and checks their effects through Robolectric. The Presage
 * singleton is given the test application as its context. OpenBrowser should start an activity,
 * and SendAdEvent should add an entry to the web-service object's sent list. Both effects arrive
 * asynchronously, so each test polls with HostApp.await before asserting.
 */
package io.presage.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorvolia.playaroundsdk.HostApp;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.presage.Presage;
import io.presage.datas.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    private final Application application = RuntimeEnvironment.getApplication();

    public ActionsTest() {
        // The actions go through this singleton's context, so it is set for every test instance
        // before any action runs.
        Presage.getInstance().setContext(application);
    }

    @Test
    public void openBrowserViewsTheUrlAsANewTask() {
        new OpenBrowser("open", "browser", new Params().put("url", "https://ads.example/landing")).executeInBackground();
        HostApp.await(() -> shadowOf(application).peekNextStartedActivity() != null);

        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://ads.example/landing", intent.getDataString());
        // The flags must equal FLAG_ACTIVITY_NEW_TASK exactly, the flag Android requires for
        // starting an activity from a non-activity context.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void sendAdEventTracksTheEvent() {
        List<Object[]> sent = Presage.getInstance().getWS().getSent();
        // The sent list belongs to the singleton and can outlive a test, so only entries past the
        // size recorded here are checked.
        int before = sent.size();
        SendAdEvent action = new SendAdEvent("send", "event", new Params().put("type", "impression"));
        action.configure("advertiser-1", "campaign-2", "advert-3");
        action.executeInBackground();
        HostApp.await(() -> sent.size() > before);

        assertEquals("track", sent.get(before)[0]);
        // A TreeMap sorts the payload's keys so the string is order-independent; configure's three
        // ids and the type param appear as advertiser, campaign, advert and event.
        assertEquals("{advert=advert-3, advertiser=advertiser-1, campaign=campaign-2, event=impression}",
                new TreeMap<>((Map<?, ?>) sent.get(before)[1]).toString());
    }
}
