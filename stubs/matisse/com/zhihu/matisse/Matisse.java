// Stand-in for the Matisse photo picker library (com.zhihu.matisse), which no registry serves.
// It hands the choice to the system's picker instead of drawing its own grid.
package com.zhihu.matisse;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    private final Activity activity;
    private final Fragment fragment;

    private Matisse(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    /** The result goes to the activity's onActivityResult. */
    public static Matisse from(Activity activity) {
        return new Matisse(activity, null);
    }

    /** The result goes to the fragment's onActivityResult. */
    public static Matisse from(Fragment fragment) {
        return new Matisse(fragment.getActivity(), fragment);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    Context getContext() {
        return activity;
    }

    void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Reads the picked Uris from the picker's result. Items that a filter of the last selection
     * rejects are dropped and their cause is shown as a toast; at most maxSelectable are kept.
     * Returns null when nothing is left.
     */
    public static List<Uri> obtainResult(Intent data) {
        if (data == null) {
            return null;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        SelectionCreator spec = SelectionCreator.current;
        if (spec == null) {
            return uris.isEmpty() ? null : uris;
        }
        List<Uri> accepted = new ArrayList<>();
        for (Uri uri : uris) {
            if (accepted.size() >= spec.maxSelectable) {
                break;
            }
            IncapableCause cause = null;
            Item item = toItem(spec.context, uri);
            for (Filter filter : spec.filters) {
                cause = filter.filter(spec.context, item);
                if (cause != null) {
                    break;
                }
            }
            if (cause == null) {
                accepted.add(uri);
            } else {
                Toast.makeText(spec.context, cause.message, Toast.LENGTH_SHORT).show();
            }
        }
        return accepted.isEmpty() ? null : accepted;
    }

    private static Item toItem(Context context, Uri uri) {
        String mimeType = context.getContentResolver().getType(uri);
        if (mimeType == null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(uri.toString()).toLowerCase());
        }
        long size = 0;
        if ("file".equals(uri.getScheme())) {
            size = new java.io.File(uri.getPath()).length();
        } else {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.SIZE}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    size = cursor.getLong(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new Item(uri, mimeType, size);
    }
}
