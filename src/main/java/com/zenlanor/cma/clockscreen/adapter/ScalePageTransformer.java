/*
 * Page transformer that scales pages toward 0.936 like the fade variant but never changes alpha,
 * and restores single axes to full scale at fixed offsets.
 */
package com.zenlanor.cma.clockscreen.adapter;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenlanor.cma.clockscreen.R;

@SuppressLint("NewApi")
public final class ScalePageTransformer implements ViewPager.PageTransformer {
	@Override
	public void transformPage(View view, float position) {
		view.findViewById(R.id.view_foreground).setVisibility(View.VISIBLE);
		final float scaleFactor = Math.max(0.936f, 1 - Math.abs(position));
		view.setScaleX(scaleFactor);
		view.setScaleY(scaleFactor);
		if(Math.abs(position)<0.1){
			view.findViewById(R.id.view_foreground).setVisibility(View.GONE);
		}
		if(position ==0){
			view.setScaleY(1);
		}
		// From offset 0.9 outward the width returns to full scale while the height stays shrunk,
		// e.g. -0.95 gives X 1 and Y 0.936.
		if(Math.abs(position)>=0.9){
			view.setScaleX(1);
		}
		
	}
}
