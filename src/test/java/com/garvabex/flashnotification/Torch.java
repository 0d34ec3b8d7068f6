package com.garvabex.flashnotification;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

/** Gives Robolectric's device a camera with a flash, whose torch mode shows the flash. */
class Torch {
    private final ShadowCameraManager camera;

    Torch(Context context) throws CameraAccessException {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        camera = shadowOf(manager);
        camera.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        manager.setTorchMode("0", false);
    }

    boolean isOn() {
        return camera.getTorchMode("0");
    }

    /** Lets the given milliseconds pass on the main thread, then tells whether the torch is on. */
    boolean isOnAfter(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
        return isOn();
    }
}
