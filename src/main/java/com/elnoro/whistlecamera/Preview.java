package com.elnoro.whistlecamera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.elnoro.whistlecamera.utils.util_screen;

import java.io.IOException;
import java.util.List;

/**
 * Lies over the layout's SurfaceView and drives it: the camera draws its preview on that view's
 * holder once the surface exists.
 */
public class Preview extends ViewGroup implements SurfaceHolder.Callback {

	private SurfaceView mSurfaceView;
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private boolean mSurfaceCreated = false;

	public Preview(Context context, SurfaceView sv) {
		super(context);
		mSurfaceView = sv;
		mHolder = mSurfaceView.getHolder();
		mHolder.addCallback(this);
	}

	/**
	 * null detaches the camera.
	 */
	public void setCamera(Camera camera) {
		mCamera = camera;
		if (mCamera != null && mSurfaceCreated) {
			try {
				mCamera.setPreviewDisplay(mHolder);
			} catch (IOException e) {
			}
			SetPreviewSize(true);
		}
	}

	// start the preview again, the camera stops it after a shot
	public void refresh() {
		if (mCamera != null)
			mCamera.startPreview();
	}

	/**
	 * Picks the supported preview size nearest to the landscape screen size. The preview is
	 * stopped while the size changes, and started again when bStartPreview is set.
	 */
	public void SetPreviewSize(boolean bStartPreview) {
		if (mCamera != null) {
			Camera.Parameters p = mCamera.getParameters();
			List<Size> sizes = p.getSupportedPreviewSizes();
			if (sizes != null && sizes.size() > 0) {
				Point screen = util_screen.GetScreenSize(getContext());
				int w = Math.max(screen.x, screen.y);
				int h = Math.min(screen.x, screen.y);
				Size best = sizes.get(0);
				for (Size s : sizes) {
					if (Math.abs(s.width - w) + Math.abs(s.height - h) < Math.abs(best.width - w) + Math.abs(best.height - h))
						best = s;
				}
				p.setPreviewSize(best.width, best.height);
			}
			mCamera.stopPreview();
			try {
				mCamera.setParameters(p);
			} catch (Exception e) {
			}
			if (bStartPreview)
				mCamera.startPreview();
		}
	}

	// the video recorder draws on this holder
	public SurfaceHolder getHolder() {
		return mHolder;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceCreated = true;
		setCamera(mCamera);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		SetPreviewSize(true);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceCreated = false;
	}

}
