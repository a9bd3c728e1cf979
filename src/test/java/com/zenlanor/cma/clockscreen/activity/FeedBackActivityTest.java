/*
 * Drives FeedBackActivity against a StubServer used as proxy, started fresh for each test and
 * stopped afterwards. send fills the content and mail fields and clicks the send button. The tests
 * then check the outcome through the latest toast, the progress dialog, whether the activity is
 * finishing, and the feedback records the server received. await polls for toasts that come from
 * the background send.
 */
package com.zenlanor.cma.clockscreen.activity;

import static com.zenlanor.cma.clockscreen.activity.UpdateCheckTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.zenlanor.cma.clockscreen.R;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 14: feedback reaches the server with mail and time; blank text and failures. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	private FeedBackActivity activity;

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		server.useAsProxy();
		activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		UpdateCheckTest.stop(server);
	}

	/**
	 * The mail field always gets the same address, so only the content varies between tests.
	 */
	private void send(String text) {
		activity.contentEdit.setText(text);
		activity.mailEdit.setText("reader@example.org");
		activity.findViewById(R.id.feedback_send).performClick();
	}

	@Test
	public void feedbackReachesTheServerWithMailAndTime() throws Exception {
		send("The clock is too small");
		assertTrue(activity.progressDialog.isShowing());
		await(() -> app.getString(R.string.userfeedback_success).equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> sent = server.feedback().get(0);
		assertEquals("The clock is too small", sent.get("content"));
		assertEquals("reader@example.org", sent.get("mail"));
		// The time must match four digits, a marker character, two digits, a marker, two digits, a
		// marker, two spaces, then two-digit hours, minutes and seconds separated by colons.
		assertTrue(sent.get("time").matches("\\d{4}\u5e74\\d\\d\u6708\\d\\d\u65e5  \\d\\d:\\d\\d:\\d\\d"));
		assertFalse(activity.progressDialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void blankTextOnlyShowsTheToast() {
		// Whitespace-only text counts as blank: the toast comes at once, no dialog shows and the
		// server receives nothing.
		send("  \n ");
		assertEquals(app.getString(R.string.userfeedback_no_text), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.progressDialog.isShowing());
		assertTrue(server.feedback().isEmpty());
	}

	@Test
	public void failureIsShownAfterTheRetries() throws Exception {
		// With the server stopped every send attempt fails; the test expects retryCount to end at
		// 3 and the activity to stay open.
		server.stop();
		send("Hello");
		await(() -> app.getString(R.string.userfeedback_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, activity.retryCount);
		assertFalse(activity.progressDialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void textIsCountedAndTheDeleteButtonFollowsIt() {
		// limitText shows the character count of the content, and the delete button is visible
		// only while there is text.
		activity.contentEdit.setText("abc");
		assertEquals("3", activity.limitText.getText().toString());
		assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());
		activity.deleteButton.performClick();
		assertEquals("", activity.contentEdit.getText().toString());
		assertEquals("0", activity.limitText.getText().toString());
		assertEquals(View.GONE, activity.deleteButton.getVisibility());
	}
}
