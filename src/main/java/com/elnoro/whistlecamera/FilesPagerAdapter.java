package com.elnoro.whistlecamera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnoro.gallery_master.GalleryWidget.BasePagerAdapter;
import com.elnoro.gallery_master.GalleryWidget.GalleryViewPager;
import com.elnoro.gallery_master.TouchView.UrlTouchImageView;
import com.elnoro.whistlecamera.utils.files_util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class FilesPagerAdapter extends BasePagerAdapter {

    Context mContext;
    List<String> data;

    private OnImageClickListener mImageClickListener;

    public FilesPagerAdapter(Context context, List<String> resources) {
        super(context, resources);
        mContext = context;
        data = resources;

        // The context must implement OnImageClickListener, otherwise this cast throws
        // ClassCastException; setOnImageClickListener can later replace the listener or set it to
        // null.
        mImageClickListener = (OnImageClickListener) context;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        // Assumes the container is a GalleryViewPager and the object is one of the
        // UrlTouchImageView pages returned by instantiateItem.
        if (object != null) {
            ((GalleryViewPager) container).mCurrentView = ((UrlTouchImageView) object)
                    .getImageView();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup collection, final int position) {
        UrlTouchImageView image_view = new UrlTouchImageView(mContext, MyApplication.MAX_IMG_SIZE,
                MyApplication.MAX_IMG_SIZE);
        DisplayImageOptions m_Disoptions = MyApplication.initImageLoaderDisplayOptions(true, false);
        image_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int type = files_util.GetFileMediaType(data.get(position));
        if (type == files_util.MEDIA_TYPE_IMAGE) {
            image_view.setUrl("file://" + data.get(position), m_Disoptions);
        } else {
            image_view.setUrl(data.get(position));
        }
        // The listener field is read at tap time, not at page creation, so a later
        // setOnImageClickListener also affects pages already built, and a null listener makes taps
        // do nothing.
        image_view.getImageView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mImageClickListener != null) {
                    mImageClickListener.onClick(position);
                }
            }
        });
        // The new page is also returned as the key object that setPrimaryItem later receives.
        collection.addView(image_view, 0);
        return image_view;
    }


    public void setOnImageClickListener(OnImageClickListener listener) {
        mImageClickListener = listener;
    }

    public interface OnImageClickListener {
        public void onClick(int position);
    }

}
