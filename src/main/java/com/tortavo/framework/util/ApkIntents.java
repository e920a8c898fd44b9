/*
 * Builds an intent that opens an APK file for installation, returning null when the file is null.
 */
package com.tortavo.framework.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class ApkIntents {

    public static Intent createInstallIntent(File apkFile,
                                             String provider) {

        Intent installIntent = null;

        if (apkFile != null) {
            installIntent = new Intent(Intent.ACTION_VIEW);

            Uri uri = null;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(apkFile);
            } else {
                installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(ActivityTracker.getApplication(), provider, apkFile);
            }

            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            // addFlags keeps the read grant set earlier, which setFlags would wipe if called
            // afterwards; NEW_TASK lets the intent start from a non-Activity context.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return installIntent;
    }

}
