// Stand-in for the device's folder picker (DocumentsUI), which Robolectric does not have: it answers
// ACTION_OPEN_DOCUMENT_TREE with the tree of the folder it opens at (EXTRA_INITIAL_URI), as a user
// who picks that folder would, making the folder first when it is missing.
package device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;

import java.io.File;

public class FolderPicker extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri initial = getIntent().getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        String id = DocumentsContract.getDocumentId(initial);
        new File(Environment.getExternalStorageDirectory(), id.substring(id.indexOf(':') + 1)).mkdirs();
        setResult(RESULT_OK, new Intent().setData(DocumentsContract.buildTreeDocumentUri(initial.getAuthority(), id))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        finish();
    }
}
