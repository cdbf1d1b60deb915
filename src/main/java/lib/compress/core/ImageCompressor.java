/*
 * Shrinks an image file in two steps and writes it out. A power-of-two subsampled decode keeps
 * memory low, then an exact rescale brings the longer side to at most MAX_SIDE. The result is
 * compressed with the builder's format and quality into targetDir/fileName. The builder holds
 * every setting and build() copies them into final fields, so one compressor writes the same
 * target file on each compress call.
 */
package lib.compress.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shrinks a photo before upload: scales it down so that its longer side is at most MAX_SIDE
 * pixels and writes it in the chosen format and quality to targetDir/fileName.
 */
public class ImageCompressor {

    public static final int MAX_SIDE = 1280;

    private final int quality;
    private final String fileName;
    private final Bitmap.CompressFormat format;
    private final String targetDir;

    ImageCompressor(ImageCompressorBuilder builder) {
        this.quality = builder.quality;
        this.fileName = builder.fileName;
        this.format = builder.format;
        this.targetDir = builder.targetDir;
    }

    /**
     * Returns the written file, or null when the source can't be decoded or written. An existing
     * file of the same name is replaced.
     */
    public File compress(File source) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only outWidth and outHeight and allocates no pixels, so the
        // sample size can be chosen before any memory is spent.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int sample = 1;
        // Sample doubles while the subsampled longer side is still over twice MAX_SIDE, which
        // leaves a large source decoded at roughly one to two times MAX_SIDE. Example: 6000 px
        // gives 6000 > 2560, then 3000 > 2560, then 1500, so sample is 4. The exact size is left
        // to the rescale below.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE * 2) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > MAX_SIDE) {
            // Example: a 1500x1000 decode gives a scale of 1280/1500, so the bitmap becomes
            // 1280x853 after rounding.
            float scale = (float) MAX_SIDE / side;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            // The rescale only runs when the size changes, so the scaled bitmap is a new object
            // and the source can be recycled at once.
            bitmap.recycle();
            bitmap = scaled;
        }
        File dir = new File(targetDir);
        // The result of mkdirs is not checked; a directory that can't be made makes the stream
        // below throw, and the method returns null.
        dir.mkdirs();
        File target = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(format, quality, out)) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // This runs on every path past decoding, including both early returns, so the written
            // bitmap is always released.
            bitmap.recycle();
        }
        return target;
    }

    /**
     * Defaults: JPEG at quality 80 named after the current time, in cache/compressed.
     */
    public static class ImageCompressorBuilder {
        private int quality = 80;
        /**
         * The timestamp is taken when the builder is made, not when compress runs.
         */
        private String fileName = System.currentTimeMillis() + ".jpg";
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private String targetDir;

        public ImageCompressorBuilder(Context context) {
            targetDir = new File(context.getCacheDir(), "compressed").getAbsolutePath();
        }

        public ImageCompressorBuilder setQuality(int quality) {
            // Passed unchecked to Bitmap.compress, which throws for values outside 0 to 100;
            // compress catches that and returns null.
            this.quality = quality;
            return this;
        }

        public ImageCompressorBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public ImageCompressorBuilder setFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public ImageCompressorBuilder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public ImageCompressor build() {
            // Values are copied here, so setters called on the builder afterwards don't change a
            // compressor that is already built.
            return new ImageCompressor(this);
        }
    }
}
