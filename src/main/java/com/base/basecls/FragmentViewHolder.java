/*
 * Holds references to the views of the shared fragment layout and controls the panel's visibility.
 * bindViews fills the fields from an inflated view, and its panel is then made to consume every
 * touch. showPanel shows the panel and schedules one hide task on a Handler, and the task calls
 * hidePanel. A later showPanel cancels the pending hide before scheduling a new one.
 */
package com.base.basecls;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
	public TextView actionButton;
	public TextView orderCountText;
	public TextView primaryText;
	public TextView rightLabel;
	public TextView rightText;
	public TextView statusText;
	public ImageView iconView;
	public ImageView navIcon;
	public ImageView titleImage;
	public View actionLayout;
	public View backButton;
	public View backLayout;
	public View bottomLayout;
	public View closeButton;
	public View closeLayout;
	public View footer;
	public View hiddenView;
	public View leftButton;
	public View leftView;
	public View listenSettingButton;
	public View menuButton;
	public View navLayout;
	public View primaryButton;
	public View rightButton;
	public View rightView;
	public View secondaryButton;
	public View titleBackButton;
	public View titleDivider;
	public View unreadBadge;
	
	private Handler handler;
	private Context context;
	/**
	 * A single task instance, so removeCallbacks in showPanel can find and cancel the one already
	 * posted.
	 */
	private Runnable hideTask = new HidePanelTask(this);

	FragmentViewHolder(Context context){
		this.context = context;
		// This Handler runs its tasks on the looper of the thread that built the holder; the base
		// fragments build it in onCreate, on the main thread.
		handler = new Handler();
	}
	
	// Shows the panel and hides it again after 18 seconds
	protected final void showPanel(){
		
		if(panel != null){
			panel.setVisibility(View.VISIBLE);
			// Calling it again restarts the timer: shown at 0s and again at 10s, the panel hides
			// at 28s, not at 18s.
			handler.removeCallbacks(hideTask);
			handler.postDelayed(hideTask, 18000);
		}
	}
	
	public final void bindViews(View view){
		// findViewById returns null for any ID the layout lacks, so any of these fields may stay
		// null.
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
		actionButton=(TextView)view.findViewById(ViewIds.actionButton);
		orderCountText=(TextView)view.findViewById(ViewIds.orderCountText);
		primaryText=(TextView)view.findViewById(ViewIds.primaryText);
		rightLabel=(TextView)view.findViewById(ViewIds.rightLabel);
		rightText=(TextView)view.findViewById(ViewIds.rightText);
		statusText=(TextView)view.findViewById(ViewIds.statusText);
		iconView=(ImageView)view.findViewById(ViewIds.iconView);
		navIcon=(ImageView)view.findViewById(ViewIds.navIcon);
		titleImage=(ImageView)view.findViewById(ViewIds.titleImage);
		actionLayout=view.findViewById(ViewIds.actionLayout);
		backButton=view.findViewById(ViewIds.backButton);
		backLayout=view.findViewById(ViewIds.backLayout);
		bottomLayout=view.findViewById(ViewIds.bottomLayout);
		closeButton=view.findViewById(ViewIds.closeButton);
		closeLayout=view.findViewById(ViewIds.closeLayout);
		footer=view.findViewById(ViewIds.footer);
		hiddenView=view.findViewById(ViewIds.hiddenView);
		leftButton=view.findViewById(ViewIds.leftButton);
		leftView=view.findViewById(ViewIds.leftView);
		listenSettingButton=view.findViewById(ViewIds.listenSettingButton);
		menuButton=view.findViewById(ViewIds.menuButton);
		navLayout=view.findViewById(ViewIds.navLayout);
		primaryButton=view.findViewById(ViewIds.primaryButton);
		rightButton=view.findViewById(ViewIds.rightButton);
		rightView=view.findViewById(ViewIds.rightView);
		secondaryButton=view.findViewById(ViewIds.secondaryButton);
		titleBackButton=view.findViewById(ViewIds.titleBackButton);
		titleDivider=view.findViewById(ViewIds.titleDivider);
		unreadBadge=view.findViewById(ViewIds.unreadBadge);
		// Needs a panel in the layout; if panel is null this throws NullPointerException.
		panel.setOnTouchListener(new ConsumeTouchListener(this));
	}
	
	public final void hidePanel(){
		if(panel != null){
			// GONE also frees the panel's layout space. A hide that is still pending is not
			// cancelled and will simply hide the panel again.
			panel.setVisibility(View.GONE);
		}
	}
	
}
