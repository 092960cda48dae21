package com.elnoro.whistlecamera.utils;

import com.elnoro.elnoro_lib.views.HorVerListView;

public class util_general {

	// selects the row and scrolls the list to it
	public static void setListView(HorVerListView list, int position) {
		list.setSelection(position);
	}

}
