/*
 * Binds a list of effect items to list rows, reusing each inflated row through a holder kept in
 * its tag. Each row's thumbnail is fetched from the hosting activity by position, and its caption
 * is the item's name. The row at the selected position is drawn in bold blue over an underlined
 * background, and every other row is drawn plain over a transparent one. setSelectedItem only
 * stores the index, so the highlight moves only when the list redraws its rows.
 */
package com.elnoro.whistlecamera.effects;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.whistlecamera.R;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageGroupView;

/**
 * Adapter for the effect list. Each row's thumbnail comes from PhotoActivity.pGetEffectPrv, so the
 * context must be a PhotoActivity.
 */
public class Photo_effect_Items_adapter extends ArrayAdapter<Photo_effect_Items_class> {

	GPUImageGroupView m_CurrentGPUImageV;
	Context context;
	int layoutResID;
	List<Photo_effect_Items_class> data = null;
	/**
	 * -1 highlights no row, since positions start at 0.
	 */
	int m_SelectedItem = -1;
	public Photo_effect_Items_adapter(Context context, int layoutResourceID,
			List<Photo_effect_Items_class> data) {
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
	public Photo_effect_Items_class getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so an item's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;
		// A new row is inflated only when no recycled row is passed in; otherwise the holder saved
		// in the row's tag is reused, which avoids repeated findViewById calls.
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
		Photo_effect_Items_class dItem = data.get(position);
		Bitmap b;
		b = ((PhotoActivity)this.context).pGetEffectPrv(position);
		holder.image.setImageBitmap(b);
		holder.name.setText(dItem.getName());
		// Both branches set the text color, typeface and background, because a recycled row may
		// still carry the highlighted look of another position.
		if (this.m_SelectedItem == position)
		{
			holder.name.setTextColor(Color.BLUE);
			holder.name.setTypeface(null,Typeface.BOLD);
			row.setBackgroundResource(R.drawable.shape_with_under_line);
		}
		else
		{
			// 0xaa000000 is black at alpha 0xaa.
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
