/*
 * Shows an order's note in a small transparent dialog and reads it aloud on request. setOrderInfo
 * must be called before the view is created, because onViewCreated decides from orderInfo whether
 * to show the note or an unavailable message. The play button starts text-to-speech through
 * TtsManager and an animated background, and the CommandData event 30001 puts the static icon
 * back. The confirm button stops speech and closes the dialog.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.OrderNoteParser;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.state.TtsManager;
import com.melnodex.vip.taxi.R;

import de.greenrobot.event.EventBus;

/**
 * 
 *         语音
 */
public class OrderVoiceFragment extends BaseTaxiDialog {
	public static final String TAG = OrderVoiceFragment.class.getSimpleName();
	private ImageButton playButton;
	private TextView titleView;
	private OrderNoteParser orderInfo;
	private Button confirmButton;
	public static OrderVoiceFragment newInstance() {
		return new OrderVoiceFragment();
	}
	/**
	 * Must be set before onViewCreated runs; a later call is not reflected in the shown text or
	 * listeners.
	 */
	public final void setOrderInfo(OrderNoteParser orderInfo) {
		this.orderInfo = orderInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		View inflaterView = inflater.inflate(R.layout.layout_order_voice, getMainContainer() , true);
		getSecondaryContainer().setVisibility(View.GONE);
		setMainBackground(R.color.trans_color);

		confirmButton = (Button) inflaterView.findViewById(R.id.btn_confirm);
		titleView = (TextView) inflaterView.findViewById(R.id.text_content);
		playButton = (ImageButton) inflaterView.findViewById(R.id.image_anim_bg);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Without order info no click listeners are attached, so play and confirm do nothing and
		// only the unavailable message shows.
		if(orderInfo == null) {
			titleView.setText(DriverApplication.getAppContext().getString(R.string.order_unavailable));
		}else {
			playButton.setOnClickListener(this);
			confirmButton.setOnClickListener(this);
			titleView.setText(orderInfo.note);
			// Posts command 30007 on the EventBus; PendingOrderListFragment answers that command
			// by redrawing its list.
			EventBus.getDefault().post(new CommandData(30007));
		}
	}
	
	 @Override
	 public void onEventMainThread(CommandData data) {
	    	switch (data.command) {
	    	//播放语音完成
	    	case 30001: {
	    		// Replaces the running animation with the static play icon once playback reports
	    		// completion.
	    		playButton.setBackgroundResource(R.drawable.icon_order_voice_play);
	    		break;
	    	}
	    }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_anim_bg:
			// orderInfo is non-null here, because this listener is attached only when
			// onViewCreated found order info.
			TtsManager.getInstance().speak(orderInfo.note);
			// The background must be set to the animation resource before getBackground can be
			// cast to AnimationDrawable and started.
			playButton.setBackgroundResource(R.anim.speech_play);
	        ((AnimationDrawable) playButton.getBackground()).start();
			break;
		case R.id.btn_confirm:
			// Speech is stopped before dismissing, so the note does not keep playing after the
			// dialog closes.
			TtsManager.getInstance().stop();
			try {
				dismiss();
			} catch (Exception e) {
				 // If dismiss throws, the dialog is removed through DialogUtils by TAG.
				 DialogUtils.removeDialogFragment(getFragmentManager(),TAG);
			}
			break;
		}
	}
}
