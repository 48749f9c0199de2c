/*
 * Dialog fragment base that inflates the shared layout, binds its views into a FragmentViewHolder
 * and forwards panel and container calls to it. While it exists, it listens for the
 * "com.duodu.vip.base.frag_change" broadcast: it registers in onCreate and unregisters in
 * onDestroy. Each broadcast goes to onBroadcast, which subclasses can override. Its handler calls
 * back into handleMessage.
 */
package com.base.basecls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.log.Logger;

public class BaseDialogFragment extends DialogFragment implements Handler.Callback {

	public static final String TAG = BaseDialogFragment.class.getSimpleName();
	protected FragmentViewHolder viewHolder;
	protected Handler handler;
	protected ViewGroup mainContainer;
	protected ViewGroup secondaryContainer;
	/**
	 * Created once per instance, so the same object is registered in onCreate and unregistered in
	 * onDestroy; a different object would make unregisterReceiver throw.
	 */
	public final BroadcastReceiver receiver = new FragmentChangeReceiver(this);
	
	public final void setMainBackground(int res){
		
		// viewHolder exists after onCreate, but its views are set only once onCreateView has
		// called bindViews.
		ViewGroup viewGroup = viewHolder.mainContainer;
		if(viewGroup != null){
			viewGroup.setBackgroundResource(res);
		}
	}
	
	protected void onBroadcast(Context context, Intent intent) {
		// The flag is logged as 0 when the intent has no "flag" extra.
		Logger.debug(TAG, "receive broadcast:" + intent.getAction() + ", flag:" + intent.getIntExtra("flag", 0));
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler fall through to its own handleMessage, which does
		// nothing by default.
		return false;
	}
	
	public final ViewGroup getMainContainer(){
		return viewHolder.mainContainer;
	}
	
	public final void showPanel(){
		viewHolder.showPanel();
	}
	
	public final void hidePanel(){
		viewHolder.hidePanel();
	}
	
	public void clickAction() {
		// Both checks allow this to be called before the views are bound; it then does nothing.
		if(viewHolder != null && viewHolder.actionContainer != null) {
			viewHolder.actionContainer.performClick();
		}
	}

	public final ViewGroup getSecondaryContainer(){
		return viewHolder.secondaryContainer;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate so the style is in place before the dialog is built.
		setStyle(DialogFragment.STYLE_NO_TITLE, StyleIds.dialogStyle);
		viewHolder = new FragmentViewHolder(getActivity());
		handler = new Handler(this);
		Logger.debug(TAG, "frag change receiver registered.");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.duodu.vip.base.frag_change");
		// Registered on the host activity, so onDestroy must unregister from that same activity.
		getActivity().registerReceiver(receiver, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.mainLayout, container, false);
		// These fields come from the same IDs that bindViews uses for the holder's containers.
		mainContainer = (ViewGroup) view.findViewById(ViewIds.mainContainer);
		secondaryContainer = (ViewGroup) view.findViewById(ViewIds.secondaryContainer);
		viewHolder.bindViews(view);
		return view;
	}
	
	@Override
	public void onDestroy() {
		Logger.debug(TAG, "frag change receiver unregistered.");
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
