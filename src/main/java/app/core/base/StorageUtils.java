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
        return new File(getRootPath(), Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The callers hand this to UploadManager.put(filePath, key null, token): it is the file's own
     * path, so that Qiniu reads that file and names the upload itself (the reply's "key").
     */
    public static String getUploadKey(String path) {
        return path;
    }
}
