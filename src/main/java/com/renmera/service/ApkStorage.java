/*
 * Holds one shared path for APK files, under the app root directory.
 */
package com.renmera.service;

import com.dortefen.android.lib.util.commons.AppPaths;

public final class ApkStorage {

    /**
     * Built once at class load, so later rootDir changes aren't reflected.
     */
    public static String apkDirectory = AppPaths.rootDir + "/apkfile";

}
