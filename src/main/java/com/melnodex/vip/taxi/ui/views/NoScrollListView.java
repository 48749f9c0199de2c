/*
 * A ListView that measures itself as tall as all its rows instead of scrolling, for use inside a
 * scrolling parent.
 */
package com.melnodex.vip.taxi.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView{
	public NoScrollListView(Context context){
		super(context);
	}
	
	public NoScrollListView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public NoScrollListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs,defStyle);
	}
	
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	   // The shift keeps the size clear of the two top bits that a MeasureSpec uses for its mode.
	   int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	                  MeasureSpec.AT_MOST);
	   super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
