/*
 * Binds fix items to list rows, reusing each inflated row through a holder kept in its tag. Each
 * row shows one of two fixed icons, chosen by whether the item's filter is enabled, with the
 * item's name beneath it. The selected position is drawn in bold blue over an underlined
 * background. The selection is read only inside getView, so a setSelectedItem call shows only
 * after the list redraws.
 */
package com.elnoro.whistlecamera.effects;

import android.app.Activity;
import android.content.Context;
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

public class Photo_fix_Items_adapter extends ArrayAdapter<Photo_fix_Items_class> {

	GPUImageGroupView m_CurrentGPUImageV;
	Context context;
	int layoutResID;
	List<Photo_fix_Items_class> data = null;
	/**
	 * -1 highlights no row.
	 */
	int m_SelectedItem = -1;
	public Photo_fix_Items_adapter(Context context, int layoutResourceID,
			List<Photo_fix_Items_class> data) {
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
	public Photo_fix_Items_class getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain indexes.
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
		Photo_fix_Items_class dItem = data.get(position);
		// Comparing the Boolean with false unboxes it, so the item must not hold null here.
		if (dItem.getIsFilterEnabled()==false)
			holder.image.setImageResource(R.drawable.post_photo_fix_btn);
		else
			holder.image.setImageResource(R.drawable.post_photo_fix_btn_enabled);
		
		
		holder.name.setText(dItem.getName());
		// The visibility is set each time, so a recycled row always shows its caption.
		holder.name.setVisibility(View.VISIBLE);
		if (this.m_SelectedItem == position)
		{
			holder.name.setTextColor(Color.BLUE);
			holder.name.setTypeface(null,Typeface.BOLD);
			row.setBackgroundResource(R.drawable.shape_with_under_line);
		}
		else
		{
			// Every style is reset in this branch because a recycled row may still look selected.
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
