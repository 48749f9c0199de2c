package com.base.basecls;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of the shared layout are looked up in bindViews, and any may be null if the layout lacks
 * that ID.
 */
public final class FragmentViewHolder {
	public ViewGroup mainContainer;
	public ViewGroup secondaryContainer;
	public TextView titleText;
	public TextView subtitleText;
	public TextView messageText;
	public ViewGroup fourthContainer;
	public LinearLayout panel;
	public ImageView imageBottom;
	public ViewGroup actionContainer;
	public ViewGroup thirdContainer;
	public ImageView imageTop;
	public ImageView closeIcon;
	
	private Handler handler;
	private Context context;
	/**
	 * A single task instance lets showPanel cancel a pending hide before rescheduling it.
	 */
	private Runnable hideTask = new HidePanelTask(this);

	FragmentViewHolder(Context context){
		this.context = context;
		// Bound to the creating thread's looper, so the delayed hide runs on that thread.
		handler = new Handler();
	}
	
	// Shows the panel and hides it again after 18 seconds
	protected final void showPanel(){
		
		if(panel != null){
			panel.setVisibility(View.VISIBLE);
			// Removing first restarts the timer instead of stacking several hides.
			handler.removeCallbacks(hideTask);
			handler.postDelayed(hideTask, 18000);
		}
	}
	
	public final void bindViews(View view){
		mainContainer = (ViewGroup)view.findViewById(ViewIds.mainContainer);
		secondaryContainer = (ViewGroup)view.findViewById(ViewIds.secondaryContainer);
		panel=(LinearLayout)view.findViewById(ViewIds.panel);
		imageTop=(ImageView)view.findViewById(ViewIds.imageTop);
		titleText=(TextView)view.findViewById(ViewIds.titleText);
		imageBottom=(ImageView)view.findViewById(ViewIds.imageBottom);
		messageText=(TextView)view.findViewById(ViewIds.messageText);
		closeIcon=(ImageView)view.findViewById(ViewIds.closeIcon);
		subtitleText=(TextView)view.findViewById(ViewIds.subtitleText);
		actionContainer=(ViewGroup)view.findViewById(ViewIds.actionContainer);
		thirdContainer=(ViewGroup)view.findViewById(ViewIds.thirdContainer);
		fourthContainer=(ViewGroup)view.findViewById(ViewIds.fourthContainer);
		// Unlike the other lookups, panel is dereferenced here, so the layout must contain it. The
		// listener stops touches from reaching views beneath it.
		panel.setOnTouchListener(new ConsumeTouchListener(this));
	}
	
	/**
	 * Does not cancel a pending hide, so a later run sets GONE again.
	 */
	public final void hidePanel(){
		if(panel != null){
			panel.setVisibility(View.GONE);
		}
	}
	
}
