/*
 * Tab label view styled from the vpiTabPageIndicatorStyle attribute over a translucent black
 * background. The indicator sets its index.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.R;

final class TabView  extends TextView
{

    public TabView(TabPageIndicator indicator, Context context)
    {
    	super( context, null, R.attr.vpiTabPageIndicatorStyle);
    	this.indicator = indicator;
        setBackgroundColor(0x33000000);
    }

    public final int getIndex()
    {
        return index;
    }

    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Caps the width. With maxTabWidth 200, a tab measuring 260 is remeasured at exactly 200,
        // while one measuring 150 keeps its width, as does any tab when the cap is 0.
        if(indicator.maxTabWidth > 0 && getMeasuredWidth() > indicator.maxTabWidth)
            super.onMeasure(View.MeasureSpec.makeMeasureSpec(indicator.maxTabWidth, View.MeasureSpec.EXACTLY), heightMeasureSpec);
    }

	int index;
	final TabPageIndicator indicator;

}
