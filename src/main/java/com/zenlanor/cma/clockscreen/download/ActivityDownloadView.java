/*
 * Turns each mapped download status into visible changes on the theme detail screen. It shows or
 * hides the progress row, the state button and the image button, and reports a numeric download
 * state back to the activity. A FieldStatusDispatcher whose listener field holds this object calls
 * one method per status change. Success sets the state to -1 and marks the lock info as selected,
 * and every other status sets -2. The resume-error and unknown-pause cases also delete the
 * download from the activity's manager, clear its id and stop observing it, so the activity no
 * longer tracks that download.
 */
package com.zenlanor.cma.clockscreen.download;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.activity.ThemeDetailActivity;
import com.zenlanor.cma.clockscreen.helpers.FormatUtils;
import com.zenlanor.cma.clockscreen.helpers.ToastUtils;
import com.zenlanor.cma.clockscreen.widget.StateButton;
import com.zenlanor.cma.downloadmanager.DownloadItem;

public final class ActivityDownloadView implements DownloadStatusListener {

  /**
   * The source of views, strings, the download manager and the state setters; every callback
   * writes its result through it.
   */
  private ThemeDetailActivity activity;

  /**
   * Holds the bar and the percent text. It is visible while idle, pending, queued, running or
   * paused, and gone after success, failure or a deleted download.
   */
  private LinearLayout downloadLayout;

  private StateButton stateButton;

  private TextView percentText;

  private ProgressBar progressBar;

  private ImageButton crashButton;


  /**
   * Looks up every view once from the activity's layout, so the activity must already have its
   * content view set when this object is built.
   */
  public ActivityDownloadView(ThemeDetailActivity activity) {
    this.activity = activity;
    downloadLayout = (LinearLayout) activity.findViewById(R.id.linearlayout_download);
    percentText = (TextView) activity.findViewById(R.id.textview_precent);
    progressBar = (ProgressBar) activity.findViewById(R.id.progressbar);
    stateButton = (StateButton) activity.findViewById(R.id.state_button);
    crashButton = (ImageButton) activity.findViewById(R.id.imageview_crash);
  }

  @Override
  public void onIdle() {
    activity.setDownloadState(-2);
    hideStateButton();
    showQueued();
    showCrashButton();
  }

  @Override
  public void onProgress(DownloadItem downloadInfo) {
    activity.setDownloadState(-2);
    // Integer percent from the byte counts. For example, 250 of 1000 bytes gives 250*100/1000 =
    // 25. A total of zero or less gives 0 instead of dividing by it.
    int progress;
    if (downloadInfo.totalBytes <= 0) {
      progress = 0;
    } else {
      progress = (int) ((downloadInfo.currentBytes * 100) / (downloadInfo.totalBytes));
    }
    // The percent number is formatted into a string resource and then passed through FormatUtils
    // before it is shown.
    String tip = activity.getString(R.string.sky_download_percent, progress);
    String percent = FormatUtils.formatPercent(activity, tip);
    showProgress(progress, percent);
    hideStateButton();
    showCrashButton();
  }

  @Override
  public void onSuccess() {
    activity.setDownloadState(-1);
    resetProgress();
    showStateButton(1001);
    showCrashButton();
    // Only success marks the lock info as selected.
    activity.getLockInfo().setSelected(true);
  }

  @Override
  public void onResumeError(DownloadItem downloadInfo) {
    activity.setDownloadState(-2);
    resetProgress();
    showStateButton(1000);
    // The image button is hidden only in the two cases that delete the download.
    hideCrashButton();
    // Removes the download by its id, then clears the activity's id and unregisters the observer,
    // so no further status for it reaches this view.
    activity.getDownloadManager().deleteDownloads(new long[]{downloadInfo.id});
    activity.resetDownloadId();
    ToastUtils.showToastRes(activity, R.string.error_press_to_continue, Toast.LENGTH_SHORT);
    activity.unregisterDownloadObserver();
  }

  @Override
  public void onFailed() {
    activity.setDownloadState(-2);
    // Unlike the resume-error case, the download is kept and the image button stays visible.
    showStateButton(1004);
    resetProgress();
    showCrashButton();
    ToastUtils.showToastRes(activity, R.string.error_press_to_continue, Toast.LENGTH_SHORT);
  }

  @Override
  public void onPaused(DownloadItem downloadInfo) {
    activity.setDownloadState(-2);
    int progress;
    if (downloadInfo.totalBytes <= 0) {
      progress = 0;
    } else {
      progress = (int) ((downloadInfo.currentBytes * 100) / (downloadInfo.totalBytes));
    }
    String tip = activity.getString(R.string.sky_download_percent, progress);
    String percent = FormatUtils.formatPercent(activity, tip);
    showProgress(progress, percent);
    hideStateButton();
    showCrashButton();
  }

  @Override
  public void onPausedUnknown(DownloadItem downloadInfo) {
    activity.setDownloadState(-2);
    resetProgress();
    showStateButton(1000);
    hideCrashButton();
    activity.getDownloadManager().deleteDownloads(new long[]{downloadInfo.id});
    activity.resetDownloadId();
    ToastUtils.showToastRes(activity, R.string.error_press_to_continue, Toast.LENGTH_SHORT);
    activity.unregisterDownloadObserver();
  }

  @Override
  public void onPending() {
    activity.setDownloadState(-2);
    hideStateButton();
    showQueued();
    showCrashButton();
  }

  @Override
  public void onQueued() {
    activity.setDownloadState(-2);
    hideStateButton();
    showQueued();
    showCrashButton();
  }


  private void hideCrashButton() {
    crashButton.setVisibility(View.GONE);
  }

  private void showCrashButton() {
    crashButton.setVisibility(View.VISIBLE);
  }

  /**
   * Hides the row and empties both the bar and the text, so old progress cannot flash when the row
   * is shown again.
   */
  private void resetProgress() {
    downloadLayout.setVisibility(View.GONE);
    progressBar.setProgress(0);
    percentText.setText("");
  }

  /**
   * Shows the row with an empty bar and the queue text; the idle, pending and queued states all
   * look the same.
   */
  private void showQueued() {
    downloadLayout.setVisibility(View.VISIBLE);
    progressBar.setProgress(0);
    percentText.setText(R.string.download_queue);
  }

  private void showProgress(int progress, String percent) {
    downloadLayout.setVisibility(View.VISIBLE);
    progressBar.setProgress(progress);
    percentText.setText(percent);
  }

  private void hideStateButton() {
    stateButton.setVisibility(View.GONE);
  }

  /**
   * Makes the button visible and passes it a state code: 1001 after success, 1000 after a deleted
   * download and 1004 after a failure.
   */
  private void showStateButton(int state) {
    stateButton.setVisibility(View.VISIBLE);
    stateButton.setState(state);
  }
}
