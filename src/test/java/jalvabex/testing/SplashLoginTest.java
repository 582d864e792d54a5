/*
 * Checks the first screens under Robolectric: the splash fades in its logo, starts its media
 * player and hands over to login after five seconds; a good login opens home and caches name and
 * phone for the next login screen; a wrong phone stays on login and shows the server's reason.
 */
package jalvabex.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.TextView;

import jalvabex.testing.common.DataCenter;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SplashLoginTest extends GameServerTestBase {

	@Test
	public void splashFadesInPlaysAndOpensLoginAfterFiveSeconds() {
		// Robolectric's media player needs media info for a source before it can prepare, so here
		// any source lasts 1000 ms with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ActivityController<InitialActivity> controller = Robolectric.buildActivity(InitialActivity.class).create();
		InitialActivity splash = controller.get();

		assertTrue(splash.findViewById(R.id.imgeqlogo).getAnimation() instanceof AlphaAnimation);
		assertTrue(splash.mMediaPlayer.isPlaying());
		// 4900 ms is just short of the five-second hand-off, so nothing may have started yet, and
		// the 100 ms idled below brings the clock to 5000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		controller.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(LoginActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Tearing the activity down must release its player, which leaves it in the END state.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(splash.mMediaPlayer).getState());
	}

	@Test
	public void loginOpensHomeWithTheUserAndCachesTheLogin() {
		HomeActivity home = login("Binh", BINH);

		assertEquals(40, DataCenter.getCurrentUserInfo().getScore());
		assertEquals("binh@example.com", DataCenter.getCurrentUserInfo().getEmail());
		// The total is filled in after home opens, so the check polls until it appears.
		until(() -> "Total: 2".equals(((TextView) home.findViewById(R.id.tvTotal)).getText().toString()));
		// A fresh login screen must fill both fields from the cached login.
		LoginActivity next = Robolectric.setupActivity(LoginActivity.class);
		assertEquals("Binh", ((EditText) next.findViewById(R.id.userName)).getText().toString());
		assertEquals(BINH, ((EditText) next.findViewById(R.id.phoneNumber)).getText().toString());
	}

	@Test
	public void aWrongPhoneShowsTheServersReasonAndStaysOnLogin() {
		LoginActivity login = loginScreen("Binh", "0999");

		waitMessage("Unknown phone number");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(!login.isFinishing());
	}
}
