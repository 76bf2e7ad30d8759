/*
 * Wraps ContextCompat and ActivityCompat for four runtime permissions: storage write, storage
 * read, camera and audio recording. Each check method reports whether that permission is granted
 * at this moment. Each request method shows the system prompt for that one permission.
 */
package com.ralritia.sikkimedutech.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and asks for the runtime permissions of the app. Requests use request code 1, the code
 * the screens' onRequestPermissionsResult handle; without an Activity no request can be shown.
 */
public class PermissionManager {

    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Used for every check, and also for requests when it is an Activity.
     */
    private final Context context;

    public PermissionManager(Context context) {
        this.context = context;
    }

    private boolean check(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void request(String permission) {
        // With any other Context the request is skipped without an error, so no result callback
        // follows and the caller has to check again later.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Each check is re-evaluated on every call; a permission granted or revoked while the app runs
     * shows at the next call.
     */
    public boolean checkWriteStoragePermission() { return check(Manifest.permission.WRITE_EXTERNAL_STORAGE); }
    public boolean checkReadStoragePermission() { return check(Manifest.permission.READ_EXTERNAL_STORAGE); }
    public boolean checkCameraPermission() { return check(Manifest.permission.CAMERA); }
    public boolean checkAudioPermission() { return check(Manifest.permission.RECORD_AUDIO); }

    public void requestWriteStoragePermission() { request(Manifest.permission.WRITE_EXTERNAL_STORAGE); }
    public void requestReadStoragePermission() { request(Manifest.permission.READ_EXTERNAL_STORAGE); }
    public void requestCameraPermission() { request(Manifest.permission.CAMERA); }
    public void requestAudioPermission() { request(Manifest.permission.RECORD_AUDIO); }
}
