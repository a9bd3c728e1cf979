/*
 * Turns code 2 messages into an update prompt, using the context, update info, notification id and
 * dialog kept on UpdateService. When the update type is "100" and the user has not opted out for
 * that download URL, the Boolean in msg.obj chooses between a status bar notification and a system
 * alert dialog. All other codes are ignored.
 */
package com.zenlanor.cma.clockscreen.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.helpers.AppHelper;
import com.zenlanor.cma.clockscreen.widget.UpdateDialog;

final class UpdateMessageHandler extends Handler {
	final UpdateService service;

	UpdateMessageHandler(UpdateService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			if (service.context == null || service.updateInfo == null) {
				break;
			}
			if (service.updateInfo.updateType != null
					&& service.updateInfo.updateType.equals("100")
					&& !AppHelper.getBooleanPref(service.context, "not_show_update" + service.updateInfo.downloadUrl, false)) {
				// msg.obj must be a non-null Boolean, as in the messages UpdateCheckThread sends
				// carrying its manual flag.
				boolean showDialog = (Boolean) msg.obj;
				if (!showDialog) {
					NotificationManager notificationManager = (NotificationManager) service.context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// Tapping the notification broadcasts this action, which BootReceiver handles
					// by cancelling notification 1000 and downloading from downloadUrl.
					Intent intent = new Intent("com.zenlanor.clocker.action_request_update");
					intent.putExtra("downloadUrl", service.updateInfo.downloadUrl);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(service.context, 0, intent, 0);
					Notification notification = new Notification.Builder(service.context)
							.setSmallIcon(R.drawable.ic_launcher)
							.setTicker(service.context.getString(R.string.update_dialog_title))
							.setWhen(System.currentTimeMillis())
							.setContentTitle(service.context.getString(R.string.update_dialog_title))
							.setContentText(Html.fromHtml(service.updateInfo.description).toString())
							.setContentIntent(pendingIntent).build();
					notificationManager.notify(service.notificationId, notification);
				} else {
					// The dialog is built once and kept on the service, so later messages reuse it
					// with the update info it was first built from.
					if (service.updateDialog == null) {
						service.updateDialog = new UpdateDialog(service.context, service.updateInfo);
						Window w = service.updateDialog.dialog.getWindow();
						// TYPE_SYSTEM_ALERT lets the dialog appear from a service that has no
						// activity window.
						w.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					}
					if (!service.updateDialog.dialog.isShowing()) {
						service.updateDialog.dialog.show();
					}
				}
			}
			break;
		default:
			break;
		}
	}

}
