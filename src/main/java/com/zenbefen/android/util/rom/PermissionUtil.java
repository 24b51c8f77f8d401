package com.zenbefen.android.util.rom;

import android.Manifest;
import android.os.Build;

/**
 * The run-time permissions that features ask for, and the answer's callback.
 */
public class PermissionUtil {

    public static String[] getAudioPermission() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    /** Reading the pictures and videos on the device. */
    public static String[] getMediaPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    public interface IPermissionCallBack {
        void permissionsDenied();

        void permissionsGranted();
    }
}
