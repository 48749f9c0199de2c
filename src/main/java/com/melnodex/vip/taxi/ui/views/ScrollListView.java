/*
 * A ListView that reports the full height of its rows, so an enclosing scroll container does all
 * the scrolling.
 */
package com.melnodex.vip.taxi.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollListView extends ListView{  
	  
    public ScrollListView(Context context){  
        super(context);  
    }  
  
    public ScrollListView(Context context, AttributeSet attrs){  
        super(context, attrs);  
    }  
  
    public ScrollListView(Context context, AttributeSet attrs, int defStyle){  
        super(context, attrs, defStyle);  
    }  
      
  
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)  
    {  
       // AT_MOST with a huge size that still fits beside the two mode bits lets the list measure
       // every row without a cap.
       int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
                      MeasureSpec.AT_MOST);  
       super.onMeasure(widthMeasureSpec, expandSpec);  
    }  
	
}
