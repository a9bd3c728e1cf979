/*
 * Button whose enabled flag, text and drawable state follow one of five state codes, 1000 to 1004.
 * setState stores the code, sets text and enabled, then calls refreshDrawableState. The framework
 * then calls onCreateDrawableState, which adds the matching custom state attribute for selectors
 * to use.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zenlanor.cma.clockscreen.R;

/**
 * 带状态的按钮
 *
 */
public class StateButton extends Button {
	/**
	 * 下载状态
	 */
	private static final int[] downloadingState = { R.attr.state_downloading };
	/**
	 * 应用状态
	 */
	private static final int[] applyingState = { R.attr.state_applying };
	/**
	 * 使用状态
	 */
	private static final int[] usingState = { R.attr.state_using };
	/**
	 * 等待状态
	 */
	private static final int[] waitingState = { R.attr.state_waiting };

	/**
	 * StateButton当前状态
	 */
	private int state = 1000;
	
	public StateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置状态
	 * @param state 状态
	 */
	public void setState(int state) {
		this.state = state;
		// Codes outside 1000–1004 are still stored but leave the text and enabled flag unchanged.
		switch (state) {
		case 1001: // 应用
			setEnabled(true);
			setText(R.string.state_button_apply);
			break;
		case 1003: // 使用
			setEnabled(false);
			setText(R.string.state_button_use);
			break;
		case 1000: // 下载
			setEnabled(true);
			setText(R.string.state_button_download);
			break;
		case 1002: // 等待
			setEnabled(false);
			setText(R.string.state_button_wait);
			break;
		case 1004: // 继续
			setEnabled(true);
			setText(R.string.state_button_resume);
			break;
		}
		refreshDrawableState();
	}

	/**
	 * 获取当前状态
	 * @return 状态
	 */
	public int getState() {
		return state;
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved for the single custom state merged below.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		switch (state) {
		case 1001:
			mergeDrawableStates(drawableState, applyingState);
			break;
		case 1003:
			mergeDrawableStates(drawableState, usingState);
			break;
		case 1002:
			mergeDrawableStates(drawableState, waitingState);
			break;
		// Codes 1000 and 1004, and any unknown code, all map to the downloading state, so resume
		// and download look alike.
		default:
			mergeDrawableStates(drawableState, downloadingState);
			break;
		}
		return drawableState;
	}
}
