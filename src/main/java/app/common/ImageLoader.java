/*
 * Downloads one image over HTTP on a background thread as soon as it is constructed, and reports
 * back through Callback2. A decoded bitmap is kept in the bitmap field and announced by message 1
 * to the handler, which calls onLoaded. An exception posts onError to the UI thread. onFinish is
 * posted after the attempt in either case.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    public Activity activity;
    public Context context;
    public Callback2 callback;
    public Bitmap bitmap;
    public String url;

    public interface Callback2 {
        void onLoaded(Bitmap bitmap);

        void onError();

        void onFinish();
    }

    public ImageLoader(Context context, String url, Callback2 callback) {
        this.context = context;
        // The cast requires an Activity, because the callbacks are posted through its
        // runOnUiThread.
        this.activity = (Activity) context;
        this.callback = callback;
        this.url = url;

        new Thread() {
            @Override
            public void run() {
                Bitmap bm = downloadBitmap(url);
                // A null result, from undecodable data or a caught exception, skips onLoaded, but
                // onFinish still runs.
                if (bm != null) {
                    bitmap = bm;
                    handler.sendEmptyMessage(1);
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinish();
                    }
                });

            }
        }.start();
    }

    /**
     * Field initializers run before the constructor body, so this handler exists before the thread
     * can send to it. The no-argument Handler binds to the Looper of the thread that builds the
     * loader.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                callback.onLoaded(bitmap);
            }
            super.handleMessage(msg);
        }
    };

    public Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            new URL(url);

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect(); //连接到服务器获取服务器的状态信息

            InputStream is = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError();
                }
            });
        }

        return bitmap;
    }


}
