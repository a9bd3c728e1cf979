package com.zenlanor.cma.clockscreen.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.adapter.TabsPagerAdapter;
import com.zenlanor.cma.clockscreen.fragment.Refreshable;

/**
 * Row of tabs, one per page of the bound ViewPager, titled from R.array.tab_titles. A tap moves
 * the pager; a page change marks its tab.
 */
public final class TabPageIndicator extends HorizontalScrollView implements TabPageChangeListener {

	ViewPager viewPager;
	/** Width a tab may take at most; 0 or less: no cap. */
	int maxTabWidth;
	OnTabReselectedListener tabReselectedListener;
	private final LinearLayout tabLayout;
	private final TabClickListener tabClickListener = new TabClickListener(this);

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = tabLayout.getChildCount();
		setFillViewport(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY);
		maxTabWidth = count > 1 ? MeasureSpec.getSize(widthMeasureSpec) / count : -1;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setViewPager(ViewPager pager) {
		if (viewPager != pager) {
			pager.addOnPageChangeListener(this);
			viewPager = pager;
		}
		tabLayout.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		CharSequence[] titles = getResources().getTextArray(R.array.tab_titles);
		for (int i = 0; i < adapter.getCount(); i++) {
			TabView tab = new TabView(this, getContext());
			tab.index = i;
			tab.setText(i < titles.length ? titles[i] : adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setFocusable(true);
			tab.setOnClickListener(tabClickListener);
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		setCurrentItem(pager.getCurrentItem());
	}

	/** Marks the tab of the given page. */
	public void setCurrentItem(int item) {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TabView tab = (TabView) tabLayout.getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(i == item ? Color.WHITE : 0xFF9E9E9E);
		}
	}

	/** Reloads the current page when it is Refreshable and its view exists. */
	public void refresh() {
		Fragment page = ((TabsPagerAdapter) viewPager.getAdapter()).getItem(viewPager.getCurrentItem());
		if (page instanceof Refreshable && page.getView() != null) {
			((Refreshable) page).refresh();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
