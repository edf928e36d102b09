/*
 * Taps the rate, feedback, share and second rate buttons on the start and info screens, then reads
 * the intents the activity started, in the order they were started. It reads them from
 * Robolectric's record of started activities. Mail and share go through a chooser, and chosen
 * unwraps that chooser before the caller checks the inner send intent.
 */
package com.ixneria.learnsyllables.en;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.ixneria.engine.alpha.CanvasView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Send feedback, share, rate. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	private static final String MARKET_PAGE = "market://details?id=com.ixneria.learnsyllables.en";

	@Test
	public void feedbackShareAndRateStartTheirIntentsWithTheStringsFilledIn() throws Exception {
		GameHost host = new GameHost();
		host.tap(GameHost.object(CanvasView.startScreen, "rate_me"));
		// getNextStartedActivity consumes the recorded intent, so each later read sees the next
		// one started.
		assertEquals(MARKET_PAGE, shadowOf(host.activity).getNextStartedActivity().getDataString());

		host.tap(GameHost.object(CanvasView.startScreen, "help"));
		host.tap(GameHost.object(CanvasView.infoScreen, "feedback"));
		Intent mail = chosen(host, R.string.emailSend);
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] {host.activity.getString(R.string.emailAddress)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(host.activity.getString(R.string.emailSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body gives app version, device model and SDK level, one per line, and ends with a
		// blank line for the user's own text.
		assertEquals("Version: 1.0\nPhone: " + Build.MODEL + "\nAndroid: " + Build.VERSION.SDK_INT + "\n\n",
				mail.getStringExtra(Intent.EXTRA_TEXT));

		host.tap(GameHost.object(CanvasView.infoScreen, "facebook"));
		Intent share = chosen(host, R.string.shareSend);
		assertEquals("text/plain", share.getType());
		// The share link goes in the text extra and the message in the subject.
		assertEquals(host.activity.getString(R.string.shareLink), share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(host.activity.getString(R.string.shareMessage), share.getStringExtra(Intent.EXTRA_SUBJECT));

		host.tap(GameHost.object(CanvasView.infoScreen, "rateme"));
		Intent rate = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(MARKET_PAGE, rate.getDataString());
	}

	/**
	 * Takes the next started intent, requires it to be a chooser titled with the given string
	 * resource, and returns the send intent it wraps.
	 */
	private static Intent chosen(GameHost host, int title) {
		Intent chooser = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(host.activity.getString(title), chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		return sent;
	}
}
