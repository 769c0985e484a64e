// Stand-in for the device's external-storage documents provider (authority
// "com.android.externalstorage.documents"), which Robolectric does not have: document ids such as
// "primary:Documents/subtitle" name files under Environment.getExternalStorageDirectory().
// Only creating documents, opening them and the tree check are served.
package device;

import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends DocumentsProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    private static File file(String documentId) {
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
    }

    /** As on the device: '/' in a name becomes '_', and an existing name gets " (n)" before its extension. */
    @Override
    public String createDocument(String parentId, String mimeType, String displayName) throws FileNotFoundException {
        boolean dir = Document.MIME_TYPE_DIR.equals(mimeType);
        String name = displayName.replace('/', '_');
        int dot = dir ? -1 : name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
        File f = new File(file(parentId), name);
        for (int n = 1; f.exists(); n++) {
            f = new File(file(parentId), base + " (" + n + ")" + ext);
        }
        try {
            if (!(dir ? f.mkdir() : f.createNewFile())) {
                throw new IOException("not created");
            }
        } catch (IOException e) {
            throw new FileNotFoundException("Failed to create " + f + ": " + e.getMessage());
        }
        return parentId + "/" + f.getName();
    }

    @Override
    public boolean isChildDocument(String parentId, String documentId) {
        return documentId.startsWith(parentId + "/");
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor queryRoots(String[] projection) throws FileNotFoundException {
        throw new FileNotFoundException("not served by this stand-in");
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        throw new FileNotFoundException("not served by this stand-in");
    }

    @Override
    public Cursor queryChildDocuments(String parentId, String[] projection, String sortOrder) throws FileNotFoundException {
        throw new FileNotFoundException("not served by this stand-in");
    }
}
