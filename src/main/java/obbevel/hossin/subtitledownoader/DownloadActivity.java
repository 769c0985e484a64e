/*
 * Lists subtitles for one title from a web service and downloads either a chosen subtitle archive
 * or the title's poster to shared storage. onCreate reads the title link and display name from the
 * intent, builds a Retrofit service and calls loadSubtitles, which fills the list, the language
 * spinner and the poster. Picking a language reloads the list through the same method. A row tap
 * goes through downloadSubtitle, which resolves the real file link, into downloadFile, while a
 * poster tap calls downloadFile directly. downloadFile stores the destination in the shared fields
 * saveDir and zipFileName, which its completion callback and unzipSubtitle read later, so they
 * always hold the values of the most recent call.
 */
package obbevel.hossin.subtitledownoader;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.documentfile.provider.DocumentFile;

import obbevel.hossin.subtitledownoader.Fetch.MovieInfo;
import obbevel.hossin.subtitledownoader.Fetch.ShowFiles;
import obbevel.hossin.subtitledownoader.Fetch.SubResponse;
import obbevel.hossin.subtitledownoader.Fetch.dataService;
import obbevel.hossin.subtitledownoader.Utils.AdManager;
import obbevel.hossin.subtitledownoader.Utils.AppUtils;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownloadActivity extends AppCompatActivity {
    /**
     * Static and set in initViews, then applied to the title, spinner, label and loading dialog.
     */
    public static Typeface typeface;
    ImageView posterView;
    Retrofit retrofit;
    dataService service;
    /**
     * zipFileName is the file name of the current download and holds a .jpg name for posters; href
     * is the title link from the intent, kept so a language change can reload it.
     */
    String zipFileName, href;
    /**
     * Set when an archive finishes to its name without ".zip"; it names the extraction folder and,
     * on Android 11 and later, the subfolder created under the stored tree URI.
     */
    String folderName = "";
    /**
     * Shared by downloadSubtitle and downloadFile; each call replaces it, and the download
     * callbacks update whichever dialog it holds at that moment.
     */
    static ProgressDialog progressDialog;
    ListView subtitleListView;
    TextView titleView;
    Dialog loadingDialog;
    FirebaseAnalytics analytics;
    private SmartMaterialSpinner<String> languageSpinner;
    protected List<String> languages;
    private List<SubtitleItem> subtitleItems;
    File saveDir;
    TextView languageLabel;
    /**
     * Display name from the intent, shown in the title and used as the base of poster file names.
     */
    static String currentSubtitle;
    /**
     * First line of the tapped row's details without slashes; the base of the archive file name.
     */
    static String subtitleName;
    FloatingActionButton fab;
    /** The link and kind of a download that waits for the storage permission. */
    String[] waitingDownload;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // "Prefs" holds BASE_URL, SelectedLang, isPermission11Granted and android11Uri, all read
        // in this class.
        SharedPreferences sharedPreferences = getSharedPreferences("Prefs",
                MODE_PRIVATE);

        initViews();
        // Ad setup failures are swallowed so the screen still opens.
        try {
            AdManager adManager = new AdManager(getApplicationContext(), getApplication());
            adManager.initAds();
        } catch (Exception ignored) {

        }
        fab.setOnClickListener(this::onFabClick);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The starting intent must carry extras; when "href" is missing nothing is requested and
        // the screen stays empty.
        href = extras.getString("href");
        currentSubtitle = extras.getString("currentsub");

        if (href != null) {
            Gson gson = new GsonBuilder().setLenient().create();
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .baseUrl(sharedPreferences.getString("BASE_URL", "https://api.hexacoder.ir/subtitles/"))
                    .build();
            service = retrofit.create(dataService.class);
            String selectedLang = sharedPreferences.getString("SelectedLang", "farsi_persian");
            loadSubtitles(href, selectedLang);
            // On Android 11 and later, until a folder has been granted, the Documents/subtitles
            // folder is created and the access dialog shown; the flag it names is set in
            // onActivityResult once a folder URI comes back.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                if (!sharedPreferences.getBoolean("isPermission11Granted", false)) {
                    File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "subtitles");
                    directory.mkdir();
                    AppUtils.showFolderAccessDialog(this, false, "Documents%2Fsubtitle", "isPermission11Granted");
                }
            }

        }
    }

    /**
     * Opens the language dropdown, the same as tapping the language label.
     */
    private void onFabClick(View view) {
        languageSpinner.performClick();
    }

    private void initViews() {
        analytics = FirebaseAnalytics.getInstance(this);
        Toolbar toolbar = findViewById(R.id.toolbarAdvSet);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        fab = findViewById(R.id.fab);
        languageSpinner = findViewById(R.id.langSpinner);
        typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "IRAN-Sans.ttf");
        subtitleListView = findViewById(R.id.subtitlesListView);
        titleView = findViewById(R.id.title);
        languageLabel = findViewById(R.id.lanTv);
        titleView.setTypeface(typeface);
        posterView = findViewById(R.id.poster);
    }

    /**
     * Runs on start and again for each language picked; every response replaces subtitleItems, the
     * adapter, and the poster and row click listeners.
     */
    private void loadSubtitles(String href, String lang) {
        loadingDialog = AppUtils.showSplashDialog(this, AppUtils.getLocalizedString(this, R.string.web_service_loading), typeface);
        subtitleListView.setAdapter(null);
        // Every call clears the list and shows the loading dialog. A failed request or a response
        // that can't be listed closes the dialog with a toast.
        service.getSubtitleList(href, lang).enqueue(new Callback<SubResponse>() {
            @Override
            public void onResponse(Call<SubResponse> call, Response<SubResponse> response) {
                try {
                    // This list is changed in place below, so it must be mutable; an unmodifiable
                    // list throws there and ends in onFailure.
                    List<ShowFiles> showFiles = response.body().getData().getFiles();
                    // Placeholders are inserted in ascending order, so each insert shifts later
                    // files and the empty entries land exactly at final positions 0, 7 and 14.
                    // List.add accepts index == size (append), hence <=. Example: 5 files get one
                    // at 0 (size 6); 7 and 14 are skipped. An empty list gets none and stays empty.
                    int[] insertionIndices = new int[]{0, 7, 14};

                    for (int index : insertionIndices) {
                        if (!showFiles.isEmpty() && index <= showFiles.size()) {
                            showFiles.add(index, new ShowFiles()); // empty placeholder entry
                        }
                    }

                    MovieInfo movieInfo = response.body().getData().getMovie_info();
                    setupLanguages(response.body().getData().getLanguages());
                    titleView.setVisibility(View.VISIBLE);
                    posterView.setVisibility(View.VISIBLE);

                    RequestCreator requestCreator = Picasso.get().load(movieInfo.getThumbnail());
                    requestCreator.fit();
                    requestCreator.centerCrop();
                    requestCreator.into(posterView);

                    // Shows the display name and the year, e.g. "Name | 2020".
                    titleView.setText(String.format("%s | %s", currentSubtitle, movieInfo.getYear()));

                    // Placeholders are only added to a non-empty list, so this size is zero only
                    // when the service returned no files.
                    if (showFiles.size() == 0) {
                        loadingDialog.dismiss();
                        Toast.makeText(DownloadActivity.this, AppUtils.getLocalizedString(DownloadActivity.this, R.string.adm_no_sub), Toast.LENGTH_LONG).show();
                    } else {
                        // Built from showFiles index for index, placeholders included, so a tapped
                        // list position points straight at the same entry in showFiles.
                        subtitleItems = new ArrayList<>();

                        for (ShowFiles sub : showFiles) {
                            subtitleItems.add(new SubtitleItem(sub.getDownload(), sub.getDetails(), null, sub.getRate(), sub.getAuthor()));
                        }

                        SubtitleAdsAdapter subtitleAdapter = new SubtitleAdsAdapter(DownloadActivity.this, subtitleItems);
                        subtitleListView.setAdapter(subtitleAdapter);

                        posterView.setOnClickListener(view -> {
                            downloadFile(movieInfo.getThumbnail(), "img");
                        });

                        subtitleListView.setOnItemClickListener((parent, view, position, id) -> {
                            // Keeps the details text up to the first carriage return, trimmed;
                            // e.g. "Movie.2020.1080p\r\nby x" gives "Movie.2020.1080p".
                            subtitleName = showFiles.get(position).getDetails().split("\\r")[0].trim().replace("/", "");
                            try {
                                downloadSubtitle(showFiles.get(position).getDownload());
                                AppUtils.showInterstitialAd(DownloadActivity.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    // Parse and null errors end on the same path as a failed request.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<SubResponse> call, Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(DownloadActivity.this, AppUtils.getLocalizedString(DownloadActivity.this, R.string.toast_connectionFail), Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Copies the service's language names into the field list and wires the label and spinner. A
     * null array throws here and, as this runs inside loadSubtitles' try, ends in its failure
     * toast.
     */
    private void setupLanguages(String[] languages) {
        languageSpinner.setTypeface(typeface);
        languageLabel.setTypeface(typeface);
        this.languages = new ArrayList<>();
        for (String lang : languages) {
            this.languages.add(lang);
        }

        languageLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageSpinner.performClick();
            }
        });
        languageSpinner.setItem(this.languages);
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen name is shown and also sent to the service unchanged as the language
                // value.
                languageLabel.setText("Lang : " + DownloadActivity.this.languages.get(position));
                languageLabel.setVisibility(View.VISIBLE);
                loadSubtitles(href, DownloadActivity.this.languages.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * First of two steps: the row's link is sent to the service, which answers with the real file
     * URL. This progress dialog covers only that request and is closed before downloadFile opens
     * its own.
     */
    private void downloadSubtitle(String link) {
        progressDialog = new ProgressDialog(DownloadActivity.this);
        progressDialog.setIndeterminate(false);
        progressDialog.setTitle(AppUtils.getLocalizedString(this, R.string.web_service_download_subtitle));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        service.getDownloadLink(link).enqueue(new Callback<SubResponse>() {

            @Override
            public void onResponse(Call<SubResponse> call, Response<SubResponse> response) {

                try {

                    String link = response.body().getData().getDownload();
                    // Closed before downloadFile, which puts a new dialog into the same static
                    // field.
                    progressDialog.dismiss();
                    DownloadActivity.this.downloadFile(link, "sub");

                } catch (Exception e) {
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<SubResponse> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(DownloadActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * digitGroups is the whole power of 1024 below v. Example: 1536 gives log10(1536)/log10(1024)
     * ≈ 1.06, so 1, and 1536/1024 = 1.5 formats as "1.5 KB"; 1023 gives 0 and "1,023 B". Zero or
     * negative returns "0". The unit array ends at TB, so v must stay below 1024^5.
     */
    public static String formatSize(long v) {
        if (v <= 0)
            return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(v) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(v / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * from is "img" for the poster; any other value is handled as a subtitle archive that gets
     * unzipped when done.
     */
    public void downloadFile(String link, String from) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // requestPermissions only shows the prompt. Below Android 11 the file is written to the
            // storage root, so the download waits for the grant in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    waitingDownload = new String[]{link, from};
                    return;
                }
            }
        }

        progressDialog = new ProgressDialog(DownloadActivity.this);
        progressDialog.setIndeterminate(false);

        if (from.equals("img")) {
            progressDialog.setTitle(AppUtils.getLocalizedString(this, R.string.web_service_download_poster));
            link = link.replace("154-", "");
        } else {
            progressDialog.setTitle(AppUtils.getLocalizedString(this, R.string.web_service_download_subtitle));
        }
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        // Default destination is subtitles under the external storage root; the folder is only
        // created here below Android 6.
        File file = Environment.getExternalStorageDirectory();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            saveDir = new File(file.getAbsolutePath() + "/subtitles/");
        } else {
            saveDir = new File(file.getAbsolutePath() + "/subtitles/");
            if (!saveDir.exists()) {
                saveDir.mkdir();
            }
        }
        // Android 11 and later replace that with Documents/subtitles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "subtitles");
            saveDir.mkdir();
        }
        Random random = new Random();
        // nextInt(9999) gives 0 to 9998, so rand is 1 to 9999, letting repeated downloads of one
        // subtitle get different names.
        int rand = random.nextInt(9999) + 1;

        // Every character other than letters, digits, dot and hyphen becomes an underscore; e.g.
        // "Movie 2020" with rand 42 gives "Movie_202042.zip".
        zipFileName = (subtitleName + rand + ".zip").replaceAll("[^a-zA-Z0-9\\.\\-]", "_");
        // The poster branch replaces both the folder (Movies under subtitles) and the name, so
        // zipFileName then ends in .jpg.
        if (from.equals("img")) {
            progressDialog.setTitle(AppUtils.getLocalizedString(this, R.string.web_service_download_poster));
            saveDir = new File(file.getAbsolutePath() + "/subtitles/Movies/");
            zipFileName = (currentSubtitle + rand + ".jpg").replaceAll("[^a-zA-Z0-9\\.\\-]", "_");
            saveDir.mkdirs();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "subtitles/Movies");
                saveDir.mkdir();
            }
        }

        // Used only for the media scan after a poster finishes.
        File destFile = new File(saveDir + "/" + zipFileName);

        ThinDownloadManager downloader = new ThinDownloadManager();
        Uri downloadUri = Uri.parse(link);
        Uri destinationUri = Uri.parse(saveDir + "/" + zipFileName);
        DownloadRequest request = new DownloadRequest(downloadUri);
        request.setRetryPolicy(new DefaultRetryPolicy());
        request.setDestinationURI(destinationUri);
        request.setPriority(DownloadRequest.Priority.HIGH);
        request.setDownloadContext(getApplicationContext());
        // The callbacks use the static progressDialog, which is the dialog made above unless a
        // newer download has replaced it.
        request.setStatusListener(new DownloadStatusListenerV1() {


            @Override
            public void onDownloadFailed(DownloadRequest download, int error, String errorMessage) {
                Toast.makeText(getApplicationContext(), AppUtils.getLocalizedString(DownloadActivity.this, R.string.dm_dl_faild), Toast.LENGTH_LONG).show();
                Log.d("DownlaodFaild:", errorMessage);
                progressDialog.dismiss();
                AppUtils.logEvent(analytics,"DownlaodFaild",errorMessage);
            }

            @Override
            public void onDownloadComplete(DownloadRequest download) {
                progressDialog.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(DownloadActivity.this);
                builder.setPositiveButton(AppUtils.getLocalizedString(DownloadActivity.this, R.string.adm_close), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // Posters are scanned so gallery apps list them and are not unzipped; archives go
                // on to extraction.
                if (from.equals("img")) {
                    builder.setMessage(AppUtils.getLocalizedString(DownloadActivity.this, R.string.adm_poster_downlaod_msg, zipFileName, saveDir.getPath()));
                    MediaScannerConnection.scanFile(DownloadActivity.this, new String[]{destFile.toString()}, null,
                            (path, uri) -> {
                                Log.i("ExternalStorage", "Scanned " + path + ":");
                                Log.i("ExternalStorage", "-> uri=" + uri);
                            });
                    builder.setNeutralButton(AppUtils.getLocalizedString(DownloadActivity.this, R.string.lvi_open_folder), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            // Offers the save folder path as data to any app that handles image
                            // content, through a chooser.
                            intent.setDataAndType(Uri.parse(saveDir + File.separator), "image/*");
                            startActivity(Intent.createChooser(intent, "Open folder"));
                        }
                    });
                    builder.show();

                } else {
                    // E.g. "Movie_202042.zip" gives the folder "Movie_202042" beside the archive.
                    folderName = zipFileName.replace(".zip", "");
                    unzipSubtitle(saveDir + "/" + folderName, saveDir + "/" + zipFileName);

                }
                // Logged for both posters and archives, with the saved file name.
                AppUtils.logEvent(analytics,"Downloaded",zipFileName);
            }

            // progress is a percentage, matching the dialog maximum of 100; the message shows both
            // byte counts through formatSize.
            @Override
            public void onProgress(DownloadRequest download, long total, long downloaded, int progress) {


                String totalSize = DownloadActivity.formatSize(total);
                String sizeDownloaded = DownloadActivity.formatSize(downloaded);
                progressDialog.setProgress(progress);
                progressDialog.setMessage(sizeDownloaded + "/" + totalSize);
            }

        });
        downloader.add(request);
    }

    /**
     * Extracts each entry into filePath, deletes the archive only after every entry is processed,
     * and shows a result dialog. Any exception stops extraction, leaves the archive in place and
     * shows the failure message instead.
     */
    private void unzipSubtitle(String filePath, String zipFile) {
        AlertDialog.Builder unzip = new AlertDialog.Builder(DownloadActivity.this);
        unzip.setPositiveButton(AppUtils.getLocalizedString(DownloadActivity.this, R.string.adm_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        File inputZip = new File(zipFile);

        try {
            File dir = new File(filePath);
            dir.mkdir();
            // Canonical paths resolve "..", so the containment test below compares real locations.
            String targetDirPath = dir.getCanonicalPath();
            ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[2048];
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(dir + "/" + ze.getName());
                String dirNameCurrentSystem = file.getCanonicalPath();
                // Matching on the target plus a separator keeps a sibling such as "Movie_1x" from
                // passing for "Movie_1".
                if (!dirNameCurrentSystem.equals(targetDirPath)
                        && !dirNameCurrentSystem.startsWith(targetDirPath + File.separator)) {
                    // entry would end up outside the target folder
                    Toast.makeText(getApplicationContext(), "Error While UnZip", Toast.LENGTH_SHORT).show();
                    continue;
                }

                // Existing files are never overwritten; the entry's data is skipped when the next
                // entry is read.
                if (file.exists()) {
                    continue;
                }
                if (ze.isDirectory()) {
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    continue;
                }
                OutputStream outputStream = null;
                // On Android 11 and later the entry is written into a new folderName directory
                // under the stored tree URI as a subrip file, and the local file path serves only
                // for the checks above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ContentResolver outContentResolver = getApplicationContext().getContentResolver();
                    SharedPreferences sharedPreferences = getSharedPreferences("Prefs", MODE_PRIVATE);
                    Uri u = Uri.parse(sharedPreferences.getString("android11Uri", ""));
                    try {
                        outputStream = outContentResolver.openOutputStream(DocumentFile.fromTreeUri(DownloadActivity.this, u).createDirectory(folderName)
                                .createFile("application/x-subrip", ze.getName()).getUri());
                    } catch (Exception e) {
                        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "subtitles");
                        directory.mkdir();
                        AppUtils.showFolderAccessDialog(this, false, "Documents%2Fsubtitle", "isPermission11Granted");
                    }
                } else {
                    outputStream = new FileOutputStream(file);
                }
                BufferedOutputStream fout = new BufferedOutputStream(outputStream, 2048);
                // Reads the current entry in 2048-byte chunks until read returns -1 at the end of
                // that entry.
                while ((count = zis.read(buffer, 0, 2048)) != -1) {

                    fout.write(buffer, 0, count);

                }
                fout.flush();
                fout.close();

            }
            zis.close();
            inputZip.delete();
            unzip.setMessage(AppUtils.getLocalizedString(DownloadActivity.this, R.string.web_service_unzip_msg, zipFileName, saveDir.getPath()));
            unzip.show();

        } catch (Exception e) {

            unzip.setMessage(AppUtils.getLocalizedString(DownloadActivity.this, R.string.dm_dl_faild));
            unzip.show();

            e.printStackTrace();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the write permission, is checked. The waiting download is cleared
        // before the retry, so it runs once; downloadFile asks for the permission again on that
        // retry.
        if (waitingDownload != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            String[] download = waitingDownload;
            waitingDownload = null;
            downloadFile(download[0], download[1]);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All three request codes are handled alike: the picked tree URI gets persistable read and
        // write access and is saved with the granted flag for unzipSubtitle. With no data the
        // access dialog is shown again.
        if (requestCode == 500 || requestCode == 600 || requestCode == 700) {
            if (data != null) {
                SharedPreferences sharedPreferences = getSharedPreferences("Prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                ContentResolver contentResolver = getContentResolver();
                contentResolver.takePersistableUriPermission(data.getData(),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                editor.putBoolean("isPermission11Granted", true);
                editor.putString("android11Uri", data.getData().toString());

                editor.apply();
            } else {
                AppUtils.showFolderAccessDialog(this, false, "Documents%2Fsubtitle", "isPermission11Granted");
            }
        }
    }

}
