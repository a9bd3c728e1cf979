/*
 * Collects user feedback text and an optional mail address, and shows a progress dialog while
 * sending. Pressing send with non-blank text shows the dialog, starts a Timer that runs
 * SendingProgressTask every 500 ms, and starts a FeedbackSendThread; FeedbackHandler, which holds
 * this activity, is the handler for the message codes defined here. onDestroy cancels the timer
 * and removes pending handler messages before dropping both references.
 */
package com.zenlanor.cma.clockscreen.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.helpers.AppHelper;
import com.zenlanor.cma.clockscreen.helpers.ToastUtils;
import com.zenlanor.cma.clockscreen.widget.ConfirmDialog;
import com.zenlanor.cma.clockscreen.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView backButton;
	private ImageView sendButton;
	ImageView deleteButton;
	EditText contentEdit;
	EditText mailEdit;
	TextView limitText;
	private View rootLayout;
	TextView dialogText;
	/**
	 * Built once in onCreate and reused for every send; it cannot be dismissed by touching outside
	 * it, and its key events go to FeedbackDialogKeyListener.
	 */
	CustomDialog progressDialog;
	String sendText;
	Timer  timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Sets the inherited context field to this activity before the dialog and views that need
		// it are created.
		context=this;
		rootLayout=findViewById(R.id.rootlayout);
		rootLayout.setBackgroundDrawable(new BitmapDrawable(LockApplication
				.getInstance().getSettingsBackgroundBitmap()));
		backButton=(ImageView) findViewById(R.id.feedback_back);
		backButton.setOnClickListener(this);
		sendButton=(ImageView) findViewById(R.id.feedback_send);
		sendButton.setOnClickListener(this);
		deleteButton=(ImageView) findViewById(R.id.feedback_delete);
		contentEdit=(EditText) findViewById(R.id.feedback_content);
		mailEdit=(EditText) findViewById(R.id.feedback_mail_address);
		deleteButton.setOnClickListener(this);
		limitText=(TextView) findViewById(R.id.feedback_text_limit);
		contentEdit.addTextChangedListener(textWatcher);
		contentEdit.clearFocus();
		
		View dialogView= View.inflate(context, R.layout.layout_feedback_dialog_content, null);
		dialogText=(TextView) dialogView.findViewById(R.id.feedback_dialog_content);
		sendText=getString(R.string.user_feedback_send);
		dialogText.setText(sendText);
		progressDialog = new ConfirmDialog(context)
	    .setTitle(R.string.userfeedback_label)
	    .setView(dialogView).create();
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnKeyListener(new FeedbackDialogKeyListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_back:
			finish();
			break;
		case R.id.feedback_send:
			// Blank content only shows a toast; nothing is sent and no timer starts.
			if (AppHelper.isBlank(contentEdit.getText().toString())) {
				ToastUtils.showToastRes(getApplicationContext(),
						R.string.userfeedback_no_text, Toast.LENGTH_SHORT);
			}
			else {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				// Each send creates a new Timer whose task first runs immediately and then every
				// 500 ms; only the latest timer is kept, and that one is cancelled in onDestroy.
				timer = new Timer();
				SendingProgressTask task = new SendingProgressTask(this);
				timer.scheduleAtFixedRate(task, 0, 500);
				
				new FeedbackSendThread(this).start();
			}
			break;
		case R.id.feedback_delete:
			// Clears the text and hides the delete button, then falls through to the default
			// break, which does nothing more.
			contentEdit.setText("");
			deleteButton.setVisibility(View.GONE);
		default:
			break;
		}
	}

	/**
	 * Builds a new formatter on each call, so concurrent callers share no formatter state; the
	 * pattern gives a four-digit year, month and day, then 24-hour hours, minutes and seconds.
	 */
	static String formatCurrentTime() {
		return new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5  HH:mm:ss").format(new Date(System.currentTimeMillis()));
	}

	private final int MSG_SENT =1; 
	private final int MSG_FAILED=-1;
	/**
	 * Counter that starts at 0 for each activity instance.
	 */
	int retryCount=0;
	Handler handler = new FeedbackHandler(this);
	
	public static String buildUrl( String url,
			Map<String, String> param)
	{

		if (param == null || param.size() == 0){
			return url;
		}

		StringBuilder nvps = new StringBuilder();
		nvps.append("?");
		for (Map.Entry<String, String> entry : param.entrySet())
		{
			nvps.append(entry.getKey()).append("=");
			try
			{
				nvps.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
				nvps.append("null");
			}
			nvps.append("&");
		}
		// Removes the "&" added after the last pair.
		nvps.deleteCharAt(nvps.length() - 1);
		return url + nvps.toString();
	}
	/**
	 * Field initialisers run during construction, so the watcher already exists when onCreate
	 * registers it on the content field.
	 */
	private TextWatcher textWatcher = new FeedbackTextWatcher(this);

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and removing messages 1000, MSG_SENT and MSG_FAILED stops progress
		// updates and results from reaching the activity after it is destroyed; both references
		// are then set to null.
		if (timer!=null) {
			timer.cancel();
		}
		timer=null;
		if (handler!=null) {
			handler.removeMessages(1000);
			handler.removeMessages(MSG_SENT);
			handler.removeMessages(MSG_FAILED);
		}
		handler=null;
	}

}
