/*
 * Carries one offered update from UpdateChecker to UpdateDialog as plain fields with accessors,
 * and nothing is validated.
 */
package app.update;

import java.io.File;

public class UpdateInfo {
    /**
     * Compared with the installed app's code to decide whether to prompt, and with the downloaded
     * APK's code to decide whether to skip downloading.
     */
    public long versionCode;
    public String content;
    public String title;
    /**
     * When true, a toast reports that the app is current if the remote version is not newer.
     */
    public boolean notifyLatest;
    public String apkUrl;
    /**
     * A forced update turns declining into exiting the app and makes the web button open the
     * download URL.
     */
    public boolean force;
    public String versionName;
    /**
     * The local path the APK is downloaded to and installed from.
     */
    public File file;

    public String getContent() {
        return content;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isNotifyLatest() {
        return notifyLatest;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public File getFile() {
        return file;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setNotifyLatest(boolean notifyLatest) {
        this.notifyLatest = notifyLatest;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
