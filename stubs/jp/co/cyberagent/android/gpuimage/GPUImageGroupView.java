// Stand-in for the maker's addition to GPUImage (jp.co.cyberagent.android.gpuimage.GPUImageGroupView, a view rendering an
// image through a filter group with OpenGL): OpenGL does not run here; it keeps the image and the filter group and shows
// the image as it is. Its setters may be called from background threads.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GPUImageGroupView extends ImageView {

	private volatile Bitmap mImage = null;
	private volatile GPUImageFilterGroup mFilters = null;

	private final Runnable mShowImage = new Runnable() {
		@Override
		public void run() {
			setImageBitmap(mImage);
		}
	};

	public GPUImageGroupView(Context context) {
		super(context);
	}

	public GPUImageGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		mImage = bitmap;
		post(mShowImage);
	}

	public void deleteImage() {
		mImage = null;
		post(mShowImage);
	}

	public void setFilters(GPUImageFilterGroup filters) {
		mFilters = filters;
	}

	// As over a GL surface, a background set on the view covers the rendered image.
	@Override
	protected void onDraw(Canvas canvas) {
		if (getBackground() == null) {
			super.onDraw(canvas);
		}
	}
}
