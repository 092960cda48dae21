package com.elnoro.elnoro_lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.elnoro.elnoro_lib.R;

/**
 * Shows every row of its adapter in a scrolling strip, horizontal or vertical by
 * android:orientation (vertical by default). Rows are rebuilt when the adapter reports a change.
 */
public class HorVerListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter = null;
	private FrameLayout mScroll;
	private LinearLayout mItems;
	private int mSelectedPosition = INVALID_POSITION;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			FillItems();
		}

		@Override
		public void onInvalidated() {
			FillItems();
		}
	};

	public HorVerListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorVerListView);
		int orientation = a.getInt(R.styleable.HorVerListView_android_orientation, LinearLayout.VERTICAL);
		a.recycle();

		mItems = new LinearLayout(context);
		mItems.setOrientation(orientation);
		if (orientation == LinearLayout.HORIZONTAL) {
			mScroll = new HorizontalScrollView(context);
		} else {
			mScroll = new ScrollView(context);
		}
		mScroll.addView(mItems);
		addViewInLayout(mScroll, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// rows of the old adapter cannot be reused by the new one
		mItems.removeAllViews();
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		FillItems();
	}

	@Override
	public View getSelectedView() {
		return mItems.getChildAt(mSelectedPosition);
	}

	// marks the row and scrolls it to the start of the strip once it is laid out
	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
		mScroll.post(new Runnable() {
			@Override
			public void run() {
				View row = mItems.getChildAt(mSelectedPosition);
				if (row != null) {
					mScroll.scrollTo(row.getLeft(), row.getTop());
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mScroll.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(resolveSize(mScroll.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(mScroll.getMeasuredHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		mScroll.layout(0, 0, right - left, bottom - top);
	}

	// each row is bound again, reusing the row in its place; a click reports the row's position
	private void FillItems() {
		int count = (mAdapter == null) ? 0 : mAdapter.getCount();

		for (int i = 0; i < count; i++) {
			View old = mItems.getChildAt(i);
			View row = mAdapter.getView(i, old, mItems);
			if (row != old) {
				if (old != null) {
					mItems.removeViewAt(i);
				}
				mItems.addView(row, i);
			}

			final int position = i;
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
		}

		if (mItems.getChildCount() > count) {
			mItems.removeViews(count, mItems.getChildCount() - count);
		}
	}
}
