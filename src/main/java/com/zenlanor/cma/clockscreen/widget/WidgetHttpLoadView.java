/*
 * Switches between a loading spinner, a no-network message and a bound content view according to a
 * status code, and starts out hidden. bindViews must be called before setStatus, because setStatus
 * hides or shows the content view.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.R;

public class WidgetHttpLoadView extends LinearLayout {
	private Context context;
	private TextView noNetworkText;
	private ProgressBar progressBar;
	int status;
	private View contentView;
	StatusListener statusListener;

	public WidgetHttpLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View.inflate(this.context, R.layout.widget_http_network_layout, this);
		noNetworkText = (TextView) findViewById(R.id.http_no_network);
		progressBar = (ProgressBar) findViewById(R.id.http_progressbar);
		setOnClickListener(new RetryClickListener(this));
		setVisibility(View.GONE);
	}

	public final void bindViews(View conentView,
			StatusListener callback) {
		this.contentView = conentView;
		statusListener = callback;
	}

	/**
	 * Codes other than 0, 1 and 2 are stored but change no views. Code 0 hides this whole view
	 * without touching the spinner or the message.
	 */
	public void setStatus(int status) {
		this.status = status;
		switch (status) {
		// loading
		case 1:
			setVisibility(View.VISIBLE);
			noNetworkText.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
			break;
		// no network
		case 2:
			setVisibility(View.VISIBLE);
			noNetworkText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			break;
		// content shown
		case 0:
			setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the last code set, including unhandled ones, and 0 until setStatus is first called.
	 */
	public int getStatus() {
		return status;
	}
}
