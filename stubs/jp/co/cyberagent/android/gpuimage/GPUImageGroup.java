// Stand-in for the maker's addition to GPUImage (jp.co.cyberagent.android.gpuimage.GPUImageGroup, rendering an image through
// a filter group with OpenGL, off screen or into a view): OpenGL does not run here; it keeps the image and the filter group
// and gives the image back as it is.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImageGroup {

	private Bitmap mImage = null;
	private GPUImageFilterGroup mFilters = null;

	public GPUImageGroup(Context context, GPUImageGroupView view) {
	}

	public void setImage(Bitmap bitmap) {
		mImage = bitmap;
	}

	public void setGroupFilter(GPUImageFilterGroup filters) {
		mFilters = filters;
	}

	public Bitmap getBitmapWithFilterApplied() {
		return mImage;
	}
}
