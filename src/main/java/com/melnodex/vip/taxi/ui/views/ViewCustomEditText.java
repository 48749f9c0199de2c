/*
 * Compound view that inflates an input field and a clear button and wires them together.
 * ClearClickListener empties the field on a click, and ClearButtonWatcher shows or hides the
 * button as the text changes. The two child fields are package-visible so that those helpers can
 * reach them.
 */
package com.melnodex.vip.taxi.ui.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnodex.vip.taxi.R;

/**
 * 带清除按钮的EditText封装
 * 
 */
public class ViewCustomEditText extends LinearLayout {

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public ViewCustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.view_custom_edittext, this);

		input = (EditText) findViewById(R.id.et_custom_input);
		clearButton = (ImageView) findViewById(R.id.btn_custom_clear);

		clearButton.setOnClickListener(new ClearClickListener(this));
		input.addTextChangedListener(new ClearButtonWatcher(this));
	}

	/**
	 * 设置输入类型为电话号码
	 */
	public final void setNumericInput() {
		input.setInputType(InputType.TYPE_CLASS_PHONE);
	}

	/**
	 * 设置文本
	 * 
	 * @param value
	 */
	public final void setText(String value) {
		input.setText(value);
		// Puts the cursor after the last character; value must not be null, because value.length()
		// would throw.
		input.setSelection(value.length());
	}

	public final void setEditable(boolean b) {
		if (!b) {
			// INVISIBLE keeps the button's space in the row, unlike the GONE that the watcher and
			// the clear click use.
			clearButton.setVisibility(View.INVISIBLE);
		} else {
			// The button is shown even when the field is empty; the watcher hides it again at the
			// next text change.
			clearButton.setVisibility(View.VISIBLE);
		}
		input.setEnabled(b);
		clearButton.setEnabled(b);
	}

	/**
	 * 获取输入的文本
	 * 
	 * @return
	 */
	public final String getText() {
		return input.getText().toString();
	}

	/**
	 * 设置输入提示
	 * 
	 * @param hint
	 */
	public final void setHint(String hint) {
		input.setHint(hint);
	}

	/** 输入控件 */
	EditText input;

	/** 清除按钮 */
	ImageView clearButton;
}
