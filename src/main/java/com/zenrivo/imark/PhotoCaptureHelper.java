/*
 * Static helpers that start the camera with a timestamped output file and open an image picker.
 * The photo file name lives in a static field shared by all calls. takePhoto clears it,
 * createPhotoUri builds and creates the file under that name, and getCapturedPhotoPath reads the
 * same name after the camera returns and then clears it, so these calls have to come in that
 * order.
 */
package com.zenrivo.imark;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.zenrivo.imark.activity.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoCaptureHelper {

    private static final String TAG = "MainFragmentActHelper";

    /**
     * Filled from TemplateFileHelper on first use and reused afterwards.
     */
    private static String cachedStorageDir;

    /**
     * Null means the next getPhotoFileName call makes a new name from the current time.
     */
    private static String photoFileName;

    public static void takePhoto(MainActivity activity) {

        photoFileName = null;
        Uri imagePath = createPhotoUri();
        // Without a file for the photo the camera is not started, and the user is told.
        if (Uri.EMPTY.equals(imagePath)) {
            Toast.makeText(activity, R.string.tip_photo_cannot_load, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
        // Request code 2001 marks this result for the activity, and pickPhoto uses 2003.
        activity.startActivityForResult(intent, 2001);
    }

    public static Uri createPhotoUri() {
        File photo;
        // On failure Uri.EMPTY is returned, and takePhoto then does not start the camera.
        Uri imagePath = Uri.EMPTY;
        try {
            photo = new File(getStorageDir() + "/" + getPhotoFileName());
            // An existing file of the same name is kept, and its Uri is still returned.
            photo.createNewFile();
            imagePath = Uri.fromFile(photo);
        } catch (Exception e) {
            Log.v(TAG, "Can't create file to take picture!");
        }
        return imagePath;
    }

    /**
     * Builds the same path without clearing the name, and returns null if building it throws.
     */
    public static String getPhotoPath() {
        String photoPath = null;
        try {
            photoPath = getStorageDir() + "/" + getPhotoFileName();
        } catch (Exception e) {
        }
        return photoPath;
    }

    /**
     * Returns null when no file exists at the path. If no name is set, a fresh name from the
     * current time is checked instead.
     */
    public static String getCapturedPhotoPath(MainActivity activity) {
        File photo = new File(getStorageDir() + "/" + getPhotoFileName());
        photoFileName = null;
        return photo.exists() ? photo.getPath() : null;
    }

    public static String getStorageDir() {
        if (cachedStorageDir == null) {
            cachedStorageDir = TemplateFileHelper.getCameraPhotoPath();
        }
        return cachedStorageDir;
    }

    public static String getPhotoFileName() {
        if (photoFileName == null) {
            // Names have one-second resolution, so two captures within the same second share a
            // file name.
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyyMMddHHmmss");
            photoFileName = dateFormat.format(new Date()) + ".jpg";
        }
        return photoFileName;
    }

    /**
     * Leaves the camera file name untouched; the chosen image comes back under request code 2003.
     */
    public static void pickPhoto(MainActivity activity) {
        Intent photoIntent = new Intent();
        photoIntent.setType("image/*");
        photoIntent.setAction(Intent.ACTION_GET_CONTENT);
        activity.startActivityForResult(
                Intent.createChooser(photoIntent, "Select Picture"),
                2003);
    }
}
