package obbevel.hossin.subtitledownoader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import retrofit2.Retrofit;
import server.StubServer;

/**
 * The device's part under Robolectric: the stand-in services on this machine, the settings that
 * point the app at them, Picasso's provider, and Retrofit's Android platform (it answers on the main thread, as on a
 * phone; Robolectric's JVM does not call itself Dalvik).
 */
class Device {

    static StubServer startServices() throws Exception {
        // Robolectric installs none of the manifest's providers; Android would install this one.
        Robolectric.setupContentProvider(PicassoProvider.class, "obbevel.hossin.subtitledownoader.com.squareup.picasso");
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        StubServer server = new StubServer(Paths.get(StubServer.CATALOGUE), 0);
        server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit()
                .putString("BASE_URL", server.subtitlesUrl())
                .putString("SHOWS_URL", server.showsUrl()).commit();
        return server;
    }

    /** Lets the answers of the stand-in services arrive and runs what they post. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
