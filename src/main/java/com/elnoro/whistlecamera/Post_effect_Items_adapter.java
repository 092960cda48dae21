/*
 * Adapter that turns a list of effect entries into list rows, each showing the entry's name and a
 * bubble image. The row at the position given to setSelectedItem gets the selected bubble drawable
 * and bold blue text. Every other row gets the plain bubble and normal, partly transparent black
 * text. Rows are reused through a ViewHolder kept in the view tag.
 */
package com.elnoro.whistlecamera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoro.whistlecamera.utils.util_bitmap;
import com.elnoro.whistlecamera.utils.util_screen;

import java.util.List;

public class Post_effect_Items_adapter extends ArrayAdapter<Post_effect_Items_class>
{
	Context context;
	int layoutResID;
	List<Post_effect_Items_class> data;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedItem is called.
	 */
	int m_SelectedItem = -1;
	
	public Post_effect_Items_adapter(Context context, int layoutResourceID,List<Post_effect_Items_class> data) {
		super(context, layoutResourceID, data);
		    this.context = context;
		    this.data = data;
		    layoutResID = layoutResourceID;
	}
	
	/**
	 * Only stores the index, so rows already on screen show the new highlight once they are bound
	 * again.
	 */
	public void setSelectedItem(int item)
	{
		m_SelectedItem = item;
	}
	
	@Override
	public int getCount() {
			return data.size();
	}
	@Override
	public Post_effect_Items_class getItem(int position)
	{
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
			// Casts the constructor's context, so the adapter must be built with an Activity.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			holder = new ViewHolder();
			row = inflater.inflate(layoutResID, parent, false);
			holder.image = (ImageView) row.findViewById(R.id.image);
			holder.name =(TextView)row.findViewById(R.id.id_item_name);
			row.setTag(holder);
		} else {
			holder = (ViewHolder) row.getTag();
		}

		Post_effect_Items_class dItem = data.get(position);
		holder.name.setText(dItem.getName());
		
		// effect selected (effect bubble)
		if (m_SelectedItem == position )
		{  
			// Decoded again on every bind, sampled for a 30 dp square converted to pixels.
			Bitmap bitmap = util_bitmap.decodeSampledBitmapFromResource(context.getResources(), R.drawable.post_effect_btn_selected, util_screen.dpToPx(30), util_screen.dpToPx(30));
			holder.image.setImageBitmap(bitmap);

			// title 
			holder.name.setTextColor(0xFF1D70BD);
			holder.name.setTypeface(null, Typeface.BOLD);
		}
		else // effect unslected (effect bubble)
		{	
			Bitmap bitmap = util_bitmap.decodeSampledBitmapFromResource(context.getResources(), R.drawable.post_effect_btn, util_screen.dpToPx(30), util_screen.dpToPx(30));
			holder.image.setImageBitmap(bitmap);
			
			// title
			holder.name.setTextColor(0xAA000000);
			holder.name.setTypeface(null, Typeface.NORMAL);
		}
		
		return row;
	}

	private static class ViewHolder{
	        ImageView image;
	        TextView name;
	    }
 }
