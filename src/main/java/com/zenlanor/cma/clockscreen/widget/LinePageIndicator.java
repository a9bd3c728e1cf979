package com.zenlanor.cma.clockscreen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of short lines under a pager, one per page, the current one highlighted.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		pager.removeOnPageChangeListener(this);
		pager.addOnPageChangeListener(this);
		currentPage = pager.getCurrentItem();
		invalidate();
	}

	/** Also told of every page change of the pager. */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float line = 12 * density, gap = 4 * density;
		float left = (getWidth() - count * line - (count - 1) * gap) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
			float x = left + i * (line + gap);
			canvas.drawLine(x, y, x + line, y, paint);
		}
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, offset, offsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.currentPage = currentPage;
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		SavedState saved = (SavedState) state;
		super.onRestoreInstanceState(saved.getSuperState());
		currentPage = saved.currentPage;
		invalidate();
	}

	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
		int currentPage;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			currentPage = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(currentPage);
		}
	}
}
