/*
 * Robolectric tests of the subtitle download screen with the long catalogue, so the-matrix has 13
 * farsi_persian entries. Static helpers open the screen with href and currentsub extras and
 * settle, build and tap rows, and answer the folder dialog and the language chooser; AdsTest
 * reuses them. The tests cover the list with its ad cards and language switching. They also cover
 * toasts for missing subtitles and failed requests, downloading and unzipping into
 * Documents/subtitle, poster saving, and the folder access grant kept in Prefs.
 */
package obbevel.hossin.subtitledownoader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest extends Device {
    /**
     * The tree URI the folder grant should persist; its document form is the picker's initial URI.
     */
    static final String TREE = "content://com.android.externalstorage.documents/tree/primary%3ADocuments%2Fsubtitle";
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", 0);
    File docs;

    @Before
    public void findDocuments() throws Exception {
        // Device points the public directory at the primary volume's root, so downloads are looked
        // for in this folder.
        docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    }

    @Override
    Path catalogue() throws Exception {
        return longCatalogue();
    }

    /** As the main screen opens a title. */
    static DownloadActivity open(String href, String name) throws Exception {
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DownloadActivity.class).putExtra("href", href).putExtra("currentsub", name)).setup().get();
        Device.settle();
        return screen;
    }

    static DownloadActivity matrix() throws Exception {
        return open("the-matrix", "The Matrix");
    }

    static View row(DownloadActivity screen, int position) {
        // Builds the row anew with no view to reuse, so it reflects the current adapter state and
        // preferences rather than what is on screen.
        return screen.subtitleListView.getAdapter().getView(position, null, screen.subtitleListView);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void tap(DownloadActivity screen, int position) throws Exception {
        // The position doubles as the row id.
        screen.subtitleListView.performItemClick(row(screen, position), position, position);
        Device.settle();
    }

    static String message(Dialog dialog) {
        return text(dialog.getWindow().getDecorView(), android.R.id.message);
    }

    /**
     * Clicks the positive button of the newest AlertDialog, which is the folder dialog right after
     * the screen opens.
     */
    static void clickFolderButton() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    static void pickLanguage(Activity screen, int position) throws Exception {
        screen.findViewById(R.id.fab).performClick();
        // Position 1 picks english, as subtitleList shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
        Device.settle();
    }

    @Test
    public void subtitleList() throws Exception {
        DownloadActivity screen = matrix();

        // The loading dialog was shown, then dismissed once the list arrived.
        assertTrue(ShadowDialog.getShownDialogs().contains(screen.loadingDialog));
        assertFalse(screen.loadingDialog.isShowing());
        assertEquals(16, screen.subtitleListView.getCount()); // 13 farsi_persian entries, 3 ad cards
        for (int i = 0; i < 16; i++) {
            // i % 7 == 0 marks the ad rows 0, 7 and 14, and the entries fill rows 1-6, 8-13 and
            // 15.
            assertEquals(i % 7 == 0, row(screen, i).findViewById(R.id.my_template) != null);
        }
        // Row 1 is the first entry, x12, because longCatalogue inserts at the front.
        assertEquals("The.Matrix.1999.1080p.BluRay.x264", text(row(screen, 1), R.id.mv_title));
        assertEquals("Translator: persian_subs", text(row(screen, 1), R.id.mv_details));
        assertNotNull(screen.posterView.getDrawable());
        assertEquals("The Matrix | 1999", screen.titleView.getText().toString());
        Adapter languages = ((Spinner) screen.findViewById(R.id.langSpinner)).getAdapter();
        assertEquals("farsi_persian english arabic", languages.getItem(0) + " " + languages.getItem(1) + " " + languages.getItem(2));

        pickLanguage(screen, 1);

        assertEquals("Lang : english", screen.languageLabel.getText().toString());
        // Three english entries plus one ad card at row 0.
        assertEquals(4, screen.subtitleListView.getCount());
        String[] ratings = {"Recommended", "Not rated", "Not recommended"}; // good, null, bad
        for (int i = 1; i <= 3; i++) {
            assertEquals("Rating: " + ratings[i - 1], text(row(screen, i), R.id.mv_rating));
        }
    }

    @Test
    public void noSubtitlesToast() throws Exception {
        // A preset language with no entries for this title.
        prefs.edit().putString("SelectedLang", "arabic").commit();
        open("the-office", "The Office");
        assertEquals("No subtitles found in this language", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedListClosesLoading() throws Exception {
        DownloadActivity screen = open("no-such-title", "None"); // the server answers 404
        assertFalse(screen.loadingDialog.isShowing());
        assertEquals("Could not reach the server", ShadowToast.getTextOfLatestToast());
        screen = matrix();
        // With the server stopped, the language change fails, and the loading dialog must still
        // close.
        server.stop();
        pickLanguage(screen, 1);
        assertFalse(screen.loadingDialog.isShowing());
    }

    @Test
    public void downloadSubtitle() throws Exception {
        DownloadActivity screen = matrix();
        clickFolderButton();
        // Folder access is granted through the picker before any download.
        Device.answer(screen);

        tap(screen, 1); // its zip can't be built
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());

        tap(screen, 15); // matrix-fa-1
        // The backreference requires the same byte count on both sides, as in "512 B/512 B",
        // meaning the whole file arrived.
        assertTrue(message(DownloadActivity.progressDialog).matches("(\\d+ B)/\\1"));
        File[] folders = new File(docs, "subtitle").listFiles();
        assertEquals(1, folders.length);
        String name = folders[0].getName();
        // The file is extracted into a per-download folder under Documents/subtitle, and the check
        // looks for a known line of the subtitle.
        assertTrue(new String(Files.readAllBytes(new File(folders[0], "The.Matrix.1999.fa.srt").toPath()), "UTF-8").contains("بیدار شو، نئو."));
        // The zip is not kept after extraction.
        assertFalse(new File(docs, "subtitles/" + name + ".zip").exists());
        assertEquals(name + ".zip was extracted; the download folder is " + docs + "/subtitles", message(ShadowDialog.getLatestDialog()));

        pickLanguage(screen, 1);
        tap(screen, 3); // matrix-en-escape: its entry is ../escape.srt
        assertEquals("Error While UnZip", ShadowToast.getTextOfLatestToast());
        // No file anywhere under Documents carries the escaping entry's name, so nothing was
        // written outside the target folder.
        assertTrue(Files.walk(docs.toPath()).noneMatch(path -> path.toString().contains("escape")));
    }

    @Test
    public void downloadPoster() throws Exception {
        DownloadActivity screen = matrix();

        screen.posterView.performClick();
        Device.settle();

        File movies = new File(docs, "subtitles/Movies");
        String[] saved = movies.list();
        // A single poster, named from the title with an underscore and a number.
        assertTrue(saved.length == 1 && saved[0].matches("The_Matrix\\d+\\.jpg"));
        assertTrue(new File(movies, saved[0]).length() > 0);
        // The media scanner was given the saved path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(movies + "/" + saved[0]));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Poster " + saved[0] + " was saved in " + movies, message(dialog));
        assertEquals("Open folder", dialog.getButton(Dialog.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void folderAccess() throws Exception {
        DownloadActivity screen = matrix();

        clickFolderButton();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(500, picker.requestCode);
        // The picker opens at the document form of TREE.
        assertEquals(TREE.replace("tree", "document"), picker.intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_CANCELED, null); // nothing picked
        // Cancelling leaves the folder dialog showing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        clickFolderButton();
        Device.answer(screen);

        assertTrue(prefs.getBoolean("isPermission11Granted", false));
        assertEquals(TREE, prefs.getString("android11Uri", ""));
        // The grant is kept both in Prefs and as a persisted URI permission.
        assertEquals(TREE, screen.getContentResolver().getPersistedUriPermissions().get(0).getUri().toString());
        matrix();
        // A new screen shows no folder dialog once access is held.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
