/*
 * Page transformer for a ViewPager that hides pages more than one page from centre and shrinks the
 * others toward 0.936 scale. It shows each page's foreground overlay except while the page is
 * nearly centred.
 */
package com.zenlanor.cma.clockscreen.adapter;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenlanor.cma.clockscreen.R;

@SuppressLint("NewApi")
public final class FadePageTransformer implements ViewPager.PageTransformer {

	@Override
	public void transformPage(View view, float position) {
		view.findViewById(R.id.view_foreground).setVisibility(View.VISIBLE);
		if(position <  -1){
			view.setAlpha(0);
			}else if(position<=1){
				view.setAlpha(1);
				
				// Example: position 0.5 gives max(0.936, 0.5) = 0.936, and position 0.05 gives
				// 0.95, so the floor takes over past an offset of 0.064.
				final float scaleFactor = Math.max(0.936f, 1 - Math.abs(position));
				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);
				// The overlay is reset to visible at the start of every call, so it stays hidden
				// only while the page is within 0.1 of centre.
				if(Math.abs(position)<0.1){
					view.findViewById(R.id.view_foreground).setVisibility(View.GONE);
				}
			}else{
				view.setAlpha(0);
			}
	}
}
