/*
 * Checks how the screens hand off to each other and how the no-network check blocks requests. Each
 * move asserts the class of the next started activity and whether the source screen finishes.
 * Leaving Home needs two Back presses within two seconds, and an offline action shows the same
 * message and never reaches the server.
 */
package jalvabex.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NavigationTest extends GameServerTestBase {

	static void assertOpens(Activity from, int button, Class<?> to, boolean finishes) {
		from.findViewById(button).performClick();
		assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
		assertEquals(finishes, from.isFinishing());
	}

	@Test
	public void buttonsAndBackMoveBetweenTheScreensAsWired() {
		assertOpens(login("Binh", BINH), R.id.imghistory, HistoryActivity.class, true);
		assertOpens(login("Binh", BINH), R.id.imgbtnprofile, ProfileActivity.class, true);
		// Returning to Home from History or Profile keeps the source screen open, while moves
		// between the other screens close it.
		assertOpens(open(HistoryActivity.class, null), R.id.imgrace, HomeActivity.class, false);
		assertOpens(open(HistoryActivity.class, null), R.id.imgbtnhistoryprofile, ProfileActivity.class, true);
		assertOpens(open(ProfileActivity.class, null), R.id.imgrace, HomeActivity.class, false);
		assertOpens(open(ProfileActivity.class, null), R.id.imghistory, HistoryActivity.class, true);
		for (Class<? extends Activity> screen : new Class[] { HistoryActivity.class, ProfileActivity.class }) {
			Activity activity = open(screen, null);
			activity.onBackPressed();
			assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void homeLeavesOnlyOnASecondBackWithinTwoSeconds() throws InterruptedException {
		HomeActivity home = login("Binh", BINH);
		home.onBackPressed();
		assertEquals("Press back again to logout", ShadowToast.getTextOfLatestToast());
		// The sleep is wall-clock time longer than the two-second window, so the next press counts
		// as a first press again and only the third one exits.
		Thread.sleep(2100);
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void offlineARequestShowsTheNoNetworkMessageAndSendsNothing() {
		HomeActivity binh = login("Binh", BINH);
		ConnectivityManager manager = (ConnectivityManager) binh.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The mobile network info is saved before going offline so that it can be restored below.
		NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		offline(binh);

		invite(binh, ANNA, 0);
		assertEquals(binh.getString(R.string.MSG_01), message());
		// Connectivity is shared with the new login screen, which shows the same message and
		// starts nothing.
		assertNull(shadowOf(loginScreen("Anna", ANNA)).getNextStartedActivity());
		assertEquals(binh.getString(R.string.MSG_01), message());

		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		HomeActivity anna = login("Anna", ANNA);
		anna.findViewById(R.id.btnChallenge).performClick();
		// The invited player's list is empty after reconnecting, which shows the offline invite
		// never reached the server.
		until(() -> text(anna, R.id.tvTotal).equals("Total: 0"));
	}
}
