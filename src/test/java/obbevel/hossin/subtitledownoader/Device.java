/*
 * Base for the Robolectric tests: before each test it starts the server on catalogue(), which a
 * subclass may override, and after each test it stops it. startServices sets up the device in an
 * order that matters. Picasso's provider and a cleared singleton come first, then Retrofit's
 * platform, storage, the documents provider and the folder picker. Only then does the server
 * start, and its URLs go into Prefs. answer, longCatalogue and settle are static helpers the tests
 * call between steps.
 */
package obbevel.hossin.subtitledownoader;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import device.ExternalStorageProvider;
import device.FolderPicker;
import retrofit2.Retrofit;
import server.StubServer;

/**
 * The device's part under Robolectric: the stand-in services on this machine, the settings that
 * point the app at them, Picasso's provider, Retrofit's Android platform (it answers on the main thread, as on a
 * phone; Robolectric's JVM does not call itself Dalvik), the phone's storage, documents provider and folder picker.
 */
public class Device {
    /**
     * One server per test, created in startDevice and stopped in stopDevice.
     */
    StubServer server;

    /** The catalogue the stand-in server answers from; a test may serve another. */
    Path catalogue() throws Exception {
        return Paths.get(StubServer.CATALOGUE);
    }

    @Before
    public void startDevice() throws Exception {
        server = startServices(catalogue());
    }

    @After
    public void stopDevice() {
        server.stop();
    }

    /**
     * For callers outside a test subclass, such as AppStart, which must stop the server
     * themselves.
     */
    static StubServer startServices() throws Exception {
        return startServices(Paths.get(StubServer.CATALOGUE));
    }

    static StubServer startServices(Path catalogue) throws Exception {
        // Robolectric installs none of the manifest's providers; Android would install this one.
        Robolectric.setupContentProvider(PicassoProvider.class, "obbevel.hossin.subtitledownoader.com.squareup.picasso");
        // Each test is a new app process on a phone: a fresh Picasso, not the last test's, left busy.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        // Clearing the static singleton makes the next Picasso.get build a new instance, using the
        // provider set up above.
        picasso.set(null, null);
        // Retrofit fixes its platform from java.vm.name when first used. The property reads Dalvik
        // only while the builder is created and is restored at once, so other code sees the real
        // VM.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        Context context = RuntimeEnvironment.getApplication();
        // Documents lies on the primary volume, as on a phone.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // A mounted, primary, emulated volume at the external storage root, so storage lookups for
        // the Documents path find a volume.
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("emulated",
                Environment.getExternalStorageDirectory(), "Internal storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.externalstorage.documents";
        // grantUriPermissions lets a picked tree URI be granted and persisted, which folderAccess
        // checks.
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
        // Registering the picker under the documents UI package, with an ACTION_OPEN_DOCUMENT_TREE
        // filter, lets resolveActivity in answer find it.
        ComponentName picker = new ComponentName("com.android.documentsui", FolderPicker.class.getName());
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(picker, new IntentFilter(Intent.ACTION_OPEN_DOCUMENT_TREE));
        StubServer server = new StubServer(catalogue, 0);
        server.start();
        // The URLs are written after start, so the app is pointed at this test's server.
        context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit()
                .putString("BASE_URL", server.subtitlesUrl())
                .putString("SHOWS_URL", server.showsUrl()).commit();
        return server;
    }

    /** Runs the app the device resolves the last request for a result to; hands its answer back. */
    static void answer(Activity activity) throws Exception {
        // Idling first lets a click's posted work start the request before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String app = activity.getPackageManager().resolveActivity(request, 0).activityInfo.name;
        // The resolved activity runs with a copy of the request, and its result code and intent
        // are passed back as the answer.
        ShadowActivity answer = shadowOf(Robolectric.buildActivity(Class.forName(app).asSubclass(Activity.class), new Intent(request)).setup().get());
        shadowOf(activity).receiveResult(request, answer.getResultCode(), answer.getResultIntent());
    }

    /** The catalogue with 12 more farsi_persian entries of the-matrix, whose zip can't be built (no file). */
    static Path longCatalogue() throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(StubServer.CATALOGUE)), UTF_8), entry = ("{'id': 'x%d', "
                + "'lang': 'farsi_persian', 'author': 'persian_subs', 'rate': 'good', 'release': 'The.Matrix.1999.1080p.BluRay.x264'},").replace('\'', '"');
        for (int i = 1; i <= 12; i++) {
            // replaceFirst keeps the matched text through $0 and inserts an entry after it, so
            // each pass adds to the front. After 12 passes the list starts x12, x11 ... x1,
            // followed by the original entries. The trailing comma needs an entry after it, so the
            // first subtitles list must not be empty.
            text = text.replaceFirst("\"subtitles\": \\[", "$0" + String.format(entry, i));
        }
        return Files.write(RuntimeEnvironment.getTempDirectory().create("server").resolve("c.json"), text.getBytes(UTF_8));
    }

    /** Lets the answers of the stand-in services arrive and runs what they post. */
    static void settle() throws InterruptedException {
        // 20 rounds of 50 ms give answers from other threads about a second to arrive, and each
        // round runs whatever they posted to the main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
