package core.kit.common.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Turns a local file into a content Uri that another app (the camera) may write to. Needs the
 * FileProvider with authority "<package>.fileprovider" and res/xml/file_paths.xml.
 */
public class UriUtils {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
