package app.core.base;

import android.os.Environment;

import java.io.File;

/**
 * Paths on shared storage and the file handed to the Qiniu uploader.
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
     * The file that Qiniu's put(filePath, key, ...) uploads for path: the file itself. Callers
     * pass a null key, so the host names the file by its content and replies with that key.
     */
    public static String getUploadKey(String path) {
        return path;
    }
}
