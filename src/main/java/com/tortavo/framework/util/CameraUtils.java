/*
 * Starts the system camera to take a photo for a support Fragment.
 */
package com.tortavo.framework.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

/**
 * 相机工具
 */
public class CameraUtils {

    /**
     * 打开相机拍照，照片写入 uri，结果回到 fragment 的 onActivityResult
     */
    public static void openCamera(Fragment fragment, Uri uri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write into uri when it is a content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // requestCode comes back in the fragment's onActivityResult to tell this result apart from
        // others.
        fragment.startActivityForResult(intent, requestCode);
    }
}
