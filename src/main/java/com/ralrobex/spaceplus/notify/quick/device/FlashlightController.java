/*
 * Switches the camera flash on as a torch or off. On API 23 and later it calls
 * CameraManager.setTorchMode on camera id "0". On older releases it opens the legacy Camera and
 * keeps it and its parameters in static fields, so an off call works only after an on call in the
 * same process. The return value tells whether the torch was left on.
 */
package com.ralrobex.spaceplus.notify.quick.device;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;

/**
 * 手电筒控制器
 *
 */
public class FlashlightController {
    private static CameraManager cameraManager;

    private static Camera camera = null;
    private static Camera.Parameters cameraParameters = null;


    /**
     * Asks for off. The returned state is dropped.
     */
    public static void turnOffTorch(Context context) {
        switchTorch(context,true);
    }


    /**
     * 返回手电筒是否处于打开状态
     */
    public static boolean switchTorch(Context context, boolean turnOff) {
        boolean success = false;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                String cameraId = "0";
                cameraManager.setTorchMode(cameraId, !turnOff);
                // The result follows the requested state. If setTorchMode throws, for example
                // because camera "0" has no flash or is busy, the result is false.
                success = !turnOff;
            } catch (Exception e) {
                success = false;
            }
        } else {
            // The off path uses the camera and parameters stored by an earlier on call. Without
            // one, these fields are null and the exception is swallowed. The result stays false on
            // both success and failure.
            if (turnOff) {
                try {
                    cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParameters);
                    camera.stopPreview();
                    camera.release();
                } catch (Exception e) {
                } catch (Throwable e) {
                }
            } else {
                // Camera.open opens the first back-facing camera. Exceptions from here to
                // startPreview are not caught and reach the caller.
                camera = Camera.open();
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
                camera.startPreview();
                success = true;
            }
        }
        return success;
    }


}
