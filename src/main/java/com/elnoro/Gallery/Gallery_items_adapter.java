/*
 * Binds gallery items to recycled grid cells. Images are loaded through Universal Image Loader,
 * and video thumbnails are made with ThumbnailUtils in background tasks. Each cell's image view
 * carries a ViewBitmap tag naming the video url it shows or waits for. getView and
 * asyncLoadingVideoThumbnail both check that tag, so a thumbnail that arrives late never lands on
 * a row that now shows another item. Checked items get a bordered background.
 */
package com.elnoro.Gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.whistlecamera.MyApplication;
import com.elnoro.whistlecamera.R;
import com.elnoro.whistlecamera.utils.files_util;
import com.elnoro.whistlecamera.utils.util_screen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class Gallery_items_adapter extends ArrayAdapter<Gallery_Item_class> {
    protected ImageLoader m_imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions m_Disoptions;
    Context context;
    int layoutResID;
    /**
     * The same list object as the activity's m_current_griditems; getCount and getItem read it
     * directly.
     */
    List<Gallery_Item_class> data;
    static private float SIZE_FACTOR = 3.0f;
    Point m_Screen;
    float m_Bitmap_size;

    public Gallery_items_adapter(Context context, int layoutResourceID,
                                 List<Gallery_Item_class> data) {
        super(context, layoutResourceID, data);
        this.context = context;
        this.data = data;
        this.layoutResID = layoutResourceID;

        m_Screen = util_screen.GetScreenSize((Activity) context);
        // Caps the image views at a quarter of the screen width; a 1080-pixel-wide screen gives
        // 270.
        m_Bitmap_size = m_Screen.x / (SIZE_FACTOR + 1);
        m_Disoptions = MyApplication.initImageLoaderDisplayOptions(true, false);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Gallery_Item_class getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so a real tap reports id 0 or more; the long press passes -1 or
        // 0 itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        // A new row is inflated and its views looked up once; recycled rows get their holder back
        // from the tag.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            holder = new ViewHolder();

            row = inflater.inflate(layoutResID, parent, false);
            holder.image = (ImageView) row.findViewById(R.id.image);
            util_screen.SetViewSizeXY(row, m_Screen.x, m_Screen.x, SIZE_FACTOR, 0);
            holder.video_image = (ImageView) row.findViewById(R.id.id_select_video);
            holder.text = (TextView) row.findViewById(R.id.id_text);
            holder.ly = (LinearLayout) row.findViewById(R.id.id_select_ly);

            row.setTag(holder);
        } else
            holder = (ViewHolder) row.getTag();

        // Set on every bind because a recycled row may keep state from its previous item.
        holder.text.setVisibility(View.GONE);
        holder.image.setVisibility(View.VISIBLE);

        Gallery_Item_class dItem = data.get(position);

        holder.image.setMaxHeight((int) m_Bitmap_size);
        holder.image.setMaxWidth((int) m_Bitmap_size);

        ImageAware imageAware = new ImageViewAware(holder.image, true);
        if (files_util.GetFileMediaType(dItem.getUrl()) == files_util.MEDIA_TYPE_VIDEO) {
            // A video ImageView keeps the thumbnail it last showed, or awaits, and its url in the
            // tag. A matching url reuses the bitmap; a different url means a reused row, and a new
            // thumbnail is made in the background. An image load still pending for the row is
            // cancelled, so it can't replace the thumbnail.
            m_imageLoader.cancelDisplayTask(holder.image);
            ViewBitmap o = (ViewBitmap) holder.image.getTag();
            // The first video bind of a row runs on the thread pool, while a rebind to a different
            // url uses execute.
            if (o == null)
                new asyncLoadingVideoThumbnail(holder.image, dItem.getUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else if (!o.url.equals(dItem.getUrl()))
                new asyncLoadingVideoThumbnail(holder.image, dItem.getUrl()).execute();
            else
                holder.image.setImageBitmap(o.b);

            holder.video_image.setImageResource(R.drawable.ic_video);
            holder.video_image.setVisibility(View.VISIBLE);
        } else {
            // No video thumbnail belongs to the row now.
            holder.image.setTag(null);
            m_imageLoader.displayImage("file://" + dItem.getUrl(), imageAware, m_Disoptions, null);
            holder.video_image.setImageBitmap(null);
            holder.video_image.setVisibility(View.GONE);
        }
        // The border comes from the checked flag, so notifyDataSetChanged after a toggle redraws
        // the selection.
        if (dItem.isChecked())
            holder.ly.setBackgroundResource(R.drawable.shape_with_borders_select);
        else
            holder.ly.setBackgroundColor(0x00ffffff); //transparent

        return row;
    }

    public void setSelectedItem(int idx) {
    }

    /**
     * Pairs a video url with its thumbnail; b stays null while the thumbnail is still being made.
     */
    class ViewBitmap {
        public String url;
        public Bitmap b;

        public ViewBitmap() {
            b = null;
            url = "";
        }
    }

    class ViewHolder {
        public ImageView image;
        public ImageView video_image;
        public TextView text;
        LinearLayout ly;
    }

    class asyncLoadingVideoThumbnail extends AsyncTask<String, String, String> {
        String url;
        Bitmap b;
        ImageView image = null;
        Boolean bIsNeweffect = false;

        public asyncLoadingVideoThumbnail(ImageView _image, String _url) {
            image = _image;
            url = _url;
            // The row now waits for this url, until a later bind tags it with another.
            ViewBitmap o = new ViewBitmap();
            o.url = url;
            image.setTag(o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            // createVideoThumbnail returns null when no frame can be read, and the view is then
            // cleared.
            b = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MICRO_KIND);
            return "";
        }

        @Override
        protected void onPostExecute(String sResult) {
            // A row bound to another item since this task started keeps what it shows.
            ViewBitmap current = (ViewBitmap) image.getTag();
            if (current == null || !current.url.equals(url))
                return;
            ViewBitmap o = new ViewBitmap();
            o.b = b;
            o.url = url;

            // Keeping the bitmap in the tag lets a later bind of the same url show it without
            // starting a new task.
            image.setTag(o);
            image.setImageBitmap(b);
        }
    }

}
