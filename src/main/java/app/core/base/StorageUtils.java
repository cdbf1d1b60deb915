package app.core.base;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

/**
 * Paths on shared storage and names for uploaded files.
 */
public class StorageUtils {

    /** Root of the shared (external) storage. */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The public Download folder, where update APKs are saved. */
    public static String getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * A unique storage key for uploading the file at path; it keeps the file's extension.
     */
    public static String getUploadKey(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot) : "";
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().replace("-", "") + ext;
    }
}
