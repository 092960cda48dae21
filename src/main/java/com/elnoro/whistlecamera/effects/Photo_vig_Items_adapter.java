/*
 * Binds vignette items to list rows, reusing each inflated row through a holder kept in its tag.
 * Rows show only an image and hide the name text. The item's int is used as a drawable resource at
 * position 0 and as a colour swatch everywhere else. The selected position is drawn over an
 * underlined background, and every other row gets a transparent one.
 */
package com.elnoro.whistlecamera.effects;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.whistlecamera.R;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageGroupView;

public class Photo_vig_Items_adapter extends ArrayAdapter<Photo_vig_Items_class> {

	GPUImageGroupView m_CurrentGPUImageV;
	Context context;
	int layoutResID;
	List<Photo_vig_Items_class> data = null;
	/**
	 * -1 highlights no row.
	 */
	int m_SelectedItem = -1;
	public Photo_vig_Items_adapter(Context context, int layoutResourceID,
			List<Photo_vig_Items_class> data) {
		super(context, layoutResourceID, data);
		this.context = context;
		this.data = data;
		this.layoutResID = layoutResourceID;
		m_CurrentGPUImageV = new GPUImageGroupView(context);
	}

	public void setCurrentFiltersOnGPUView(GPUImageGroupView GPUView)
	{
		m_CurrentGPUImageV = GPUView;
	}
	
	public void setSelectedItem(int id)
	{
		m_SelectedItem = id;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Photo_vig_Items_class getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		if (row == null) {
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			holder = new ViewHolder();
			row = inflater.inflate(layoutResID, parent, false);
			holder.image = (ImageView) row.findViewById(R.id.image);
			holder.name = (TextView) row.findViewById(R.id.id_item_name);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}
		Photo_vig_Items_class dItem = data.get(position);
		// The first item holds a drawable resource id; the others hold a color shown translucent, except opaque black.
		if (position == 0)
			holder.image.setImageResource(dItem.getColor());
		else
		{
			// The mask keeps the RGB bits and only the 0x40 bit of alpha; for example, 0xffff0000
			// becomes 0x40ff0000, while an alpha of 0x80 would drop to 0 and leave the swatch
			// fully transparent.
			int col = dItem.getColor() & 0x40ffffff;
			// The whole value is compared with Color.BLACK (0xff000000), so only fully opaque
			// black bypasses the mask.
			if (dItem.getColor() == Color.BLACK)
				col = dItem.getColor();
			holder.image.setImageDrawable(new ColorDrawable(col));
		}
		
		
		
		
		// Because the caption stays hidden, the selection shows only through the row background;
		// the text styling below has no visible effect.
		holder.name.setVisibility(View.GONE);
		if (this.m_SelectedItem == position)
		{
			holder.name.setTextColor(Color.BLUE);
			holder.name.setTypeface(null,Typeface.BOLD);
			row.setBackgroundResource(R.drawable.shape_with_under_line);
		}
		else
		{
			holder.name.setTextColor(0xaa000000);
			holder.name.setTypeface(null,Typeface.NORMAL);		
			row.setBackgroundColor(Color.TRANSPARENT);
		}
		return row;
	}

	private static class ViewHolder {
		ImageView image;
		TextView name;
	}
}
