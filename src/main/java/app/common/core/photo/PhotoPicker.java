package app.common.core.photo;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.FileUtils;

/**
 * Lets the user pick up to maxCount images and hands them back as local files. A headless
 * fragment receives the picker's result, so the host activity need not pass on its
 * onActivityResult.
 */
public class PhotoPicker {

    public static final int REQUEST_CODE = 0x5050;
    private static final String TAG = "app.common.core.photo.PhotoPicker";

    public interface Callback {
        void onPicked(List<File> files);

        void onCancel();
    }

    public PhotoPicker(Activity activity, int maxCount, Callback callback) {
        ResultFragment fragment = new ResultFragment();
        fragment.callback = callback;
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
        Matisse.from(fragment).choose(MimeType.ofImage()).maxSelectable(maxCount).forResult(REQUEST_CODE);
    }

    /**
     * Removes itself once the result is in. After the activity is recreated the callback is
     * gone, and the result is dropped.
     */
    public static class ResultFragment extends Fragment {
        Callback callback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) {
                return;
            }
            List<Uri> uris = resultCode == Activity.RESULT_OK ? Matisse.obtainResult(data) : null;
            List<File> files = new ArrayList<>();
            if (uris != null) {
                for (Uri uri : uris) {
                    File file = FileUtils.getFileFromUri(activity, uri);
                    if (file != null) {
                        files.add(file);
                    }
                }
            }
            if (files.isEmpty()) {
                callback.onCancel();
            } else {
                callback.onPicked(files);
            }
        }
    }
}
