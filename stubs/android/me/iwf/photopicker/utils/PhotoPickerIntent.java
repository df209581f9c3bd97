// Stand-in for me.iwf.photopicker.utils.PhotoPickerIntent (PhotoPicker library), written from the app's callers.
package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import me.iwf.photopicker.PhotoPickerActivity;

/** Opens PhotoPickerActivity; the picked paths come back as the string list "SELECTED_PHOTOS". */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setPhotoCount(int photoCount) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
    }

    /** This picker has no camera, so the option is accepted and ignored. */
    public void setShowCamera(boolean showCamera) {
    }
}
