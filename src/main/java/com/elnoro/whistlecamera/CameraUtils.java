/*
 * Static camera helpers with no shared state: two ask the package manager whether the device
 * declares flash or autofocus, one checks an open camera's flash modes for torch, and one opens a
 * camera by id.
 */
package com.elnoro.whistlecamera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import java.util.List;

public class CameraUtils {

	public static boolean checkCameraFlash(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}

	public static boolean checkCameraAutoFocus(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}

	public static boolean getIsTORCH_Supported(Camera camera) {
		List<String> flashModes = camera.getParameters().getSupportedFlashModes();
		// The supported list is null when the camera offers no flash settings, so that case yields
		// false.
		return flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}

	/**
	 * Returns null when the camera is missing or in use.
	 */
	public static Camera getCameraInstance(int id) {
		Camera c = null;
		try {
			c = Camera.open(id);
		} catch (Exception e) {
		}
		return c;
	}

}
