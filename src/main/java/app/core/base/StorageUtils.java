package app.core.base;

import android.os.Environment;

import java.io.File;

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
     * What the callers hand to Qiniu's UploadManager.put(String filePath, String key, ...) with a
     * null key: the path of the file to upload (the server names it).
     */
    public static String getUploadKey(String path) {
        return path;
    }
}
