/*
 * Abstract fragment base that inflates the shared layout and delegates panel and container access
 * to a FragmentViewHolder. In onCreate it keeps its host activity as a MessageListener, builds the
 * holder and creates a Handler whose callback is this fragment; onCreateView then binds the views.
 */
package com.base.basecls;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment implements Handler.Callback {

	public static final String TAG = BaseFragment.class.getSimpleName();
	protected MessageListener activityCallback;
	protected FragmentViewHolder viewHolder;
	protected Handler handler;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	public final ViewGroup getMainContainer(){
		// Returns null until onCreateView has bound the views.
		return viewHolder.mainContainer;
	}

	public final ViewGroup getSecondaryContainer(){
		return viewHolder.secondaryContainer;
	}
	
	public final void showPanel(){
		viewHolder.showPanel();
	}
	
	public final void hidePanel(){
		viewHolder.hidePanel();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException if the host activity does not implement MessageListener;
		// BaseActivity does.
		activityCallback = (MessageListener) getActivity();
		viewHolder = new FragmentViewHolder(getActivity());
		handler = new Handler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.mainLayout, container, false);
		viewHolder.bindViews(view);
		return view;
	}

}
