/*
 * Stand-in for Luban 1.1.x (top.zibin.luban), an image compressor no registry here serves.
 * Files up to 100 KB, and files BitmapFactory cannot read, are kept as they are; other images are
 * scaled down by a power of two until the longer side is at most 1600 pixels, turned upright by
 * their EXIF orientation and saved as JPEG in the cache directory. Holds only the members this
 * app calls.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private static final long IGNORE_SIZE = 100 * 1024;
    private static final int MAX_SIDE = 1600;
    private static final int JPEG_QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context mContext;
        private final List<String> mPaths = new ArrayList<>();

        Builder(Context context) {
            mContext = context;
        }

        public Builder load(List<String> paths) {
            mPaths.addAll(paths);
            return this;
        }

        /** Compresses on the calling thread; one file per path, in the same order. */
        public List<File> get() throws IOException {
            List<File> files = new ArrayList<>();
            for (String path : mPaths) {
                files.add(compress(new File(path)));
            }
            return files;
        }

        private File compress(File source) throws IOException {
            if (source.length() <= IGNORE_SIZE) {
                return source;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return source;
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
            if (bitmap == null) {
                return source;
            }
            int orientation = new ExifInterface(source.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                bitmap = rotated;
            }
            File dir = new File(mContext.getCacheDir(), "luban");
            dir.mkdirs();
            File target = new File(dir, System.nanoTime() + ".jpg");
            try (OutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            } finally {
                bitmap.recycle();
            }
            return target;
        }
    }
}
