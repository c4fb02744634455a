package app.prefs;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    public Activity activity;

    public ImageCompressor(Activity activity) {
        this.activity = activity;
    }

    /**
     * Resolves uri to a file path, shrinks the image to fit within 612x816 keeping its aspect
     * ratio, applies EXIF rotation and saves it as a JPEG. Returns the new file's path, and throws
     * when that file cannot be opened.
     */
    public String compressImage(Uri uri) {

        String path = null;

//         We first need to grab real path from result URI :
        String[] file_path = {MediaStore.Images.Media.DATA};
        Cursor cursor= activity.managedQuery(uri, file_path, null, null, null);
        int columnIndex= cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        // The DATA column holds a file path, which is parsed back into a Uri and queried again.
        uri= Uri.parse(cursor.getString(columnIndex));

        Cursor returnCursor = activity.getContentResolver().
                query(uri, null, null, null, null);
        // With no cursor, the path part of the uri is used directly.
        if (returnCursor == null) {
            path = uri.getPath();
        } else {
            returnCursor.moveToFirst();
            int idx = returnCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            path = returnCursor.getString(idx);
        }

        String filePath = path;
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

//      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
//      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

//      max Height and width values of the compressed image is taken as 816x612

        float maxHeight = 816.0f;
        float maxWidth = 612.0f;
        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

//      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            } else {
                actualHeight = (int) maxHeight;
                actualWidth = (int) maxWidth;

            }
        }

//      setting inSampleSize value allows to load a scaled down version of the original image

        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // For 4000x3000 down to 612x459, both ratios round from 6.54 to 7, so inSampleSize is 7.
        if (height > actualHeight || width > actualWidth) {
            int heightRatio = Math.round((float) height / actualHeight);
            int widthRatio = Math.round((float) width / actualWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // keep increasing the sample size until the decoded image is at most twice the target pixel count
        float totalPixels = width * height;
        float totalReqPixelsCap = actualWidth * actualHeight * 2;
        // 12,000,000 / 49 ≈ 244,898 is under the cap of 612*459*2 = 561,816, so 7 stays.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        options.inSampleSize = inSampleSize;

//      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

//      this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
//          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // After the full decode, outWidth and outHeight hold the sampled size. These ratios
        // stretch that bitmap about the centre to exactly actualWidth x actualHeight. In the
        // example the decoded width is about 571, so ratioX ≈ 1.07.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//      check the rotation of the image and display it properly
        ExifInterface exif;
        // If EXIF cannot be read, the scaled image is saved unrotated.
        try {
            exif = new ExifInterface(filePath);

            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            Matrix matrix = new Matrix();
            // Only orientations 6, 3 and 8 rotate. Any other value, including the default 0, keeps
            // the image as drawn. A 90 or 270 degree turn swaps the output width and height.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out = null;

        String dir= Environment.getExternalStorageDirectory().getPath();
        File file = new File(dir, "EduPortal/Image");
        if(!file.exists()){
            file.mkdirs();
        }
        // The name is the current time in milliseconds.
        String filename = file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
        try {
            // Writes JPEG at quality 80. If the file cannot be opened, nothing is written and no
            // path is returned.
            out = new FileOutputStream(filename);

//          write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

        return filename;

    }
}
