package com.zenlanor.cma.clockscreen.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Counts the feedback text into limitText and shows the delete button while there is text.
 */
final class FeedbackTextWatcher implements TextWatcher {
	private final FeedBackActivity activity;

	FeedbackTextWatcher(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.limitText.setText(String.valueOf(s.length()));
		activity.deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
	}
}
