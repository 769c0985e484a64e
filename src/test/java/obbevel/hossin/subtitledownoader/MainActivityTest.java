package obbevel.hossin.subtitledownoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    StubServer server;

    @Before
    public void startServices() throws Exception {
        server = Device.startServices();
    }

    @After
    public void stopServices() {
        server.stop();
    }

    @Test
    public void launcherStartsMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertTrue(activity.findViewById(R.id.movie_name).isShown());
        assertTrue(activity.findViewById(R.id.result_list).isShown());
        assertTrue(activity.findViewById(R.id.slider).isShown());
    }
}
