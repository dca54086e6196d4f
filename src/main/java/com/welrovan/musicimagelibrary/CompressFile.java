/*
 * Copies an image into a FolderName directory on external storage. It decodes the image at a
 * power-of-two reduced size and rotates it to match its EXIF orientation. It then writes it under
 * the same file name as PNG or JPEG at quality 100. The new file is returned, or null if any step
 * throws or the directory cannot be made.
 */
package com.welrovan.musicimagelibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CompressFile {

    public static File getCompressedImageFile(File file, Context mContext) {
        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            // This first pass fills only outWidth and outHeight, so the dimensions are known
            // before any pixels are allocated.
            o.inJustDecodeBounds = true;


            FileInputStream inputStream = new FileInputStream(file);

            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE = 100;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // The scale doubles while both halved sides stay at least 100. For 1000x800 it goes 1,
            // 2, 4, 8 and stops, since 1000/8/2 = 62, giving roughly 125x100. A side under 200
            // keeps scale 1.
            while (o.outWidth / scale / 2 >= REQUIRED_SIZE &&
                    o.outHeight / scale / 2 >= REQUIRED_SIZE) {
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A fresh stream is needed because the bounds pass consumed and closed the first one.
            inputStream = new FileInputStream(file);

            Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();

            ExifInterface ei = new ExifInterface(file.getAbsolutePath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            // Any orientation other than these three, including flips and undefined, leaves the
            // bitmap unrotated.
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    selectedBitmap = rotateImage(selectedBitmap, 90);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    selectedBitmap = rotateImage(selectedBitmap, 180);
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    selectedBitmap = rotateImage(selectedBitmap, 270);
                    break;
            }

            File f = new File(Environment.getExternalStorageDirectory() + "/FolderName");
            boolean success = true;
            if (!f.exists()) {
                // mkdir creates only the last level. If it fails, the method returns null before
                // writing.
                success = f.mkdir();
            }

            OutputStream outStream = null;
            File outputFile = null;
            if (success) {

                outputFile = new File(new File(f.getAbsolutePath()), file.getName());
                // An existing file with the same name is deleted first, so compressing a
                // same-named file again replaces the earlier copy.
                if (outputFile.exists()) {
                    outputFile.delete();
                }

                outStream = new FileOutputStream(outputFile);
            } else {
                return null;
            }

            // Only "png" and "PNG" choose PNG. Mixed case such as "Png", and every other
            // extension, produce JPEG.
            if (getFileExt(file.getName()).equals("png") || getFileExt(file.getName()).equals("PNG")) {
                selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            } else {
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            }
            outStream.close();

            return outputFile;


        } catch (Exception e) {
            return null;
        }
    }


    public static String getFileExt(String fileName) {
        // The extension is the text after the last dot, so "photo.jpg" gives "jpg". With no dot
        // the index is -1 + 1 = 0, and the whole name is returned.
        return fileName.substring((fileName.lastIndexOf(".") + 1), fileName.length());
    }

    public static Bitmap rotateImage(Bitmap src, float degree) {

        // create a matrix object
        Matrix matrix = new Matrix();
        // set the degree of rotation
        matrix.postRotate(degree);
        // create a new bitmap from the original using the matrix to transform the result
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
