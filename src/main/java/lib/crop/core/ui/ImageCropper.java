/*
 * Lets the user cut a square out of a picture and saves it as JPEG. ImageCropper gathers the
 * source Uri, the output Uri and an optional size limit into one Intent. CropActivity reads that
 * Intent, decodes the source subsampled to at most MAX_DECODE, and hosts a CropView. On confirm it
 * asks CropView for the square in bitmap pixels, cuts it, shrinks it when a limit is set and
 * writes it. CropView keeps two view-space rectangles, the fitted picture and the square, which
 * are set only in onSizeChanged, so cropRect needs a laid-out view.
 */
package lib.crop.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picture to a square that the user slides into place. start() opens CropActivity (it
 * must be declared in the manifest); the host gets REQUEST_CROP back in onActivityResult, and
 * getOutput() reads the Uri the JPEG was written to.
 */
public class ImageCropper {

    /**
     * The request code the host compares in onActivityResult.
     */
    public static final int REQUEST_CROP = 6709;
    /** Longest side of the output after useDefaults(); without it the crop keeps its size. */
    public static final int DEFAULT_MAX_SIZE = 512;
    /**
     * When this extra is absent, save reads 0 and skips the downscale.
     */
    static final String EXTRA_MAX_SIZE = "max_size";

    /**
     * Built up step by step by of(), useDefaults() and start(); the target class is set only in
     * start().
     */
    private final Intent intent = new Intent();

    private ImageCropper(Uri source, Uri output) {
        // CropActivity reads the source back through getIntent().getData().
        intent.setData(source);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
    }

    public static ImageCropper of(Uri source, Uri output) {
        return new ImageCropper(source, output);
    }

    public ImageCropper useDefaults() {
        intent.putExtra(EXTRA_MAX_SIZE, DEFAULT_MAX_SIZE);
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, CropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        // Call this only for RESULT_OK: cancelled results are set without an intent, so result is
        // then null.
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    /**
     * Shows the picture with the largest square that fits; dragging moves the square. 确定 writes
     * the square as JPEG to the output Uri and returns RESULT_OK; 取消 and back return
     * RESULT_CANCELED. A picture that can't be read also returns RESULT_CANCELED.
     */
    public static class CropActivity extends Activity {
        private static final int MAX_DECODE = 2048;
        private Bitmap bitmap;
        private CropView cropView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Decoding comes first, so an unreadable picture ends the screen before any view is
            // built.
            bitmap = decode(getIntent().getData());
            if (bitmap == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.BLACK);
            cropView = new CropView(this, bitmap);
            // A height of 0 with weight 1 gives the crop view all the height the button bar
            // leaves.
            root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
            LinearLayout bar = new LinearLayout(this);
            bar.setGravity(Gravity.CENTER);
            Button cancel = new Button(this);
            cancel.setText("取消");
            cancel.setOnClickListener(v -> {
                setResult(RESULT_CANCELED);
                finish();
            });
            Button done = new Button(this);
            done.setText("确定");
            done.setOnClickListener(v -> save());
            bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            bar.addView(done, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(bar);
            setContentView(root);
        }

        private Bitmap decode(Uri uri) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // The bounds pass uses up its stream, so the real decode below opens a second one.
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                options.inSampleSize = 1;
                // Stops as soon as the longer side is at most MAX_DECODE. Example: 5000x3000 goes
                // 5000, 2500, 1250, so inSampleSize is 4 and the decode is about 1250x750.
                while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                try (InputStream in = getContentResolver().openInputStream(uri)) {
                    return BitmapFactory.decodeStream(in, null, options);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        void save() {
            Rect square = cropView.cropRect();
            // cropRect already keeps the square inside the bitmap, so this cut can't go out of
            // bounds.
            Bitmap out = Bitmap.createBitmap(bitmap, square.left, square.top, square.width(), square.height());
            int maxSize = getIntent().getIntExtra(EXTRA_MAX_SIZE, 0);
            // The crop is square, so checking the width is enough. Example: with a limit of 512, a
            // 750 px crop becomes 512x512 and a 400 px crop is kept as it is.
            if (maxSize > 0 && out.getWidth() > maxSize) {
                out = Bitmap.createScaledBitmap(out, maxSize, maxSize, true);
            }
            Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // A file Uri is written directly; others go through their provider.
            try (OutputStream stream = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                    : getContentResolver().openOutputStream(output)) {
                out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } catch (Exception e) {
                e.printStackTrace();
                // A write failure reports a cancel, so the host never gets RESULT_OK without a
                // written file.
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            // The result carries the same output Uri, which getOutput reads back.
            setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
            finish();
        }
    }

    /** Draws the picture fitted to the view, dims all but the square and lets it be dragged. */
    static class CropView extends View {
        private final Bitmap bitmap;
        private final Paint shade = new Paint();
        private final Paint frame = new Paint();
        /**
         * The picture's fitted rectangle, in view coordinates.
         */
        private final RectF image = new RectF();
        /**
         * The crop square, in view coordinates; onTouchEvent keeps it inside image.
         */
        private final RectF square = new RectF();
        /**
         * The previous touch position, so each move applies only the change since the last event.
         */
        private float lastX;
        private float lastY;

        CropView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            // Translucent black, used to dim the parts outside the square.
            shade.setColor(0x99000000);
            frame.setColor(Color.WHITE);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(3);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Uses the fit-inside scale. Example: a 1080x1500 view and a 1250x750 bitmap give
            // min(0.864, 2.0) = 0.864, so the picture is 1080x648 at top 426. The square is 648
            // wide and runs from x 216 to 864. Any size change puts the square back in the centre.
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale;
            float ih = bitmap.getHeight() * scale;
            image.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            float side = Math.min(iw, ih);
            square.set(image.centerX() - side / 2, image.centerY() - side / 2,
                    image.centerX() + side / 2, image.centerY() + side / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, image, null);
            // Four strips, above, below, left and right of the square, cover exactly the picture
            // outside it, so the square is never dimmed.
            canvas.drawRect(image.left, image.top, image.right, square.top, shade);
            canvas.drawRect(image.left, square.bottom, image.right, image.bottom, shade);
            canvas.drawRect(image.left, square.top, square.left, square.bottom, shade);
            canvas.drawRect(square.right, square.top, image.right, square.bottom, shade);
            canvas.drawRect(square, frame);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The move is clamped between the room left on each side. Example: with
                // square.left 216 and image.left 0, dx can't go below -216, so the square stops at
                // the picture's edge.
                float dx = Math.max(image.left - square.left, Math.min(image.right - square.right, event.getX() - lastX));
                float dy = Math.max(image.top - square.top, Math.min(image.bottom - square.bottom, event.getY() - lastY));
                square.offset(dx, dy);
                invalidate();
            }
            // Updated on every event, including ACTION_DOWN, so the first move is measured from
            // where the finger landed. Returning true keeps the move events coming.
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }

        /** The square in bitmap pixels. */
        Rect cropRect() {
            // The fit is uniform, so one ratio converts both axes. Example: 1250 / 1080 turns a
            // 648 px square into 750 bitmap pixels.
            float scale = bitmap.getWidth() / image.width();
            // The side is capped at the bitmap's shorter side, because rounding could push it one
            // pixel past it.
            int side = Math.min(Math.round(square.width() * scale), Math.min(bitmap.getWidth(), bitmap.getHeight()));
            // The left and top are clamped to [0, size - side], so the rectangle always lies
            // inside the bitmap.
            int left = Math.max(0, Math.min(bitmap.getWidth() - side, Math.round((square.left - image.left) * scale)));
            int top = Math.max(0, Math.min(bitmap.getHeight() - side, Math.round((square.top - image.top) * scale)));
            return new Rect(left, top, left + side, top + side);
        }
    }
}
