/*
 * Drives the Home screen through real logins against the local game server. It covers the race
 * list and its entry rule, the challenge list, invites and the server's errors for them, picking a
 * friend's number from contacts, sharing, and the info dialog that Home shares with History and
 * Profile. A second login builds a new Home for the other player, so one test can show both the
 * sending and the receiving side of an invite.
 */
package jalvabex.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;

import jalvabex.testing.common.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends GameServerTestBase {

	@Test
	public void raceListShowsTotalAndRowsWithStarOnlyWhenARaceNeedsPoints() {
		HomeActivity home = login("Binh", BINH);
		// The test waits on the total because the list arrives from a background request after
		// Home opens.
		until(() -> text(home, R.id.tvTotal).equals("Total: 2"));

		View open = row(home, R.id.lvHomeList, 0);
		assertEquals("Warm-up", text(open, R.id.tvRaceName));
		assertEquals("1", text(open, R.id.tvRaceId));
		assertEquals("Open to everyone", text(open, R.id.tvRaceDescription));
		// Row 0 needs no points, so its star is GONE, while row 1 needs 30 and shows both the star
		// and the score.
		assertEquals(View.GONE, open.findViewById(R.id.imgScoreStar).getVisibility());
		View expert = row(home, R.id.lvHomeList, 1);
		assertEquals(View.VISIBLE, expert.findViewById(R.id.imgScoreStar).getVisibility());
		assertEquals("30", text(expert, R.id.tvRaceScore));
	}

	@Test
	public void aRaceIsEnteredOnlyWithEnoughPoints() {
		HomeActivity home = login("Anna", ANNA);

		// tapRow returns null here because a row the player lacks points for starts nothing and
		// only shows the score message.
		assertNull(tapRow(home, 1));
		waitMessage(Constants.SCORE_MESSAGE);
		Intent play = tapRow(home, 0);
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		// The race id and a true raceFlag travel in the "MyPackage" bundle extra, and Home
		// finishes as the race opens.
		assertEquals(1, play.getBundleExtra("MyPackage").getInt("id"));
		assertTrue(play.getBundleExtra("MyPackage").getBoolean("raceFlag"));
		assertTrue(home.isFinishing());

		// The sender has enough points for the second race, whose id is 2.
		Intent binhPlays = tapRow(login("Binh", BINH), 1);
		assertEquals(2, binhPlays.getBundleExtra("MyPackage").getInt("id"));
	}

	@Test
	public void aRaceRowStillShownAfterAnOfflineTapOnChallengeOpensItsRace() {
		HomeActivity home = login("Binh", BINH);
		until(() -> text(home, R.id.tvTotal).equals("Total: 2"));
		// Offline, the challenge tap only shows the no-network message and the race rows stay in
		// place, so tapping row 0 still opens race 1 as a race.
		offline(home);
		home.findViewById(R.id.btnChallenge).performClick();
		assertEquals(home.getString(R.string.MSG_01), message());
		clickDialog(AlertDialog.BUTTON_POSITIVE);

		Intent play = tapRow(home, 0);
		assertEquals(1, play.getBundleExtra("MyPackage").getInt("id"));
		assertTrue(play.getBundleExtra("MyPackage").getBoolean("raceFlag"));
	}

	@Test
	public void anInvitedFriendSeesTheChallengeAndTakesIt() {
		HomeActivity binh = login("Binh", BINH);
		invite(binh, ANNA, 1);
		// The invite panel is still shown right after the invite is sent.
		assertEquals(View.VISIBLE, binh.findViewById(R.id.lnInvite).getVisibility());
		waitMessage(" Successfully challenge your friend!");

		HomeActivity anna = login("Anna", ANNA);
		anna.findViewById(R.id.btnChallenge).performClick();
		until(() -> text(anna, R.id.tvTotal).equals("Total: 1"));
		View challenge = row(anna, R.id.lvHomeList, 0);
		assertEquals("Binh", text(challenge, R.id.tvChallengeName));
		assertEquals("1", text(challenge, R.id.tvChallengeId));
		// A challenge row shows the sender's name and phone and the challenge id, and tapping it
		// opens the quiz with raceFlag false.
		assertEquals(BINH, text(challenge, R.id.tvChallengePhone));
		Intent play = tapRow(anna, 0);
		assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(1, play.getBundleExtra("MyPackage").getInt("id"));
		assertFalse(play.getBundleExtra("MyPackage").getBoolean("raceFlag"));
	}

	@Test
	public void anInviteToAnEmptyOrOwnNumberShowsTheServersReason() {
		HomeActivity binh = login("Binh", BINH);
		invite(binh, "", 0);
		// Both rejections are the server's own messages, shown in a dialog.
		waitMessage("Enter your friend's phone number");
		invite(binh, BINH, 0);
		waitMessage("You cannot challenge yourself");
	}

	/** The phone's contacts, as the device's provider would hold them. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// A phone query returns numbers only when its selection argument is contact id "7",
			// giving a home number listed before a mobile one. Any other URI is answered as a
			// one-contact lookup, with the last path segment as _ID and a has-phone flag of 1.
			if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
				MatrixCursor phones = new MatrixCursor(new String[] { Phone.NUMBER, Phone.TYPE });
				if ("7".equals(args[0])) {
					phones.addRow(new Object[] { "0901000099", Phone.TYPE_HOME });
					phones.addRow(new Object[] { "0901000003", Phone.TYPE_MOBILE });
				}
				return phones;
			}
			MatrixCursor contact = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, Phone.HAS_PHONE_NUMBER });
			contact.addRow(new Object[] { uri.getLastPathSegment(), 1 });
			return contact;
		}

		@Override
		public boolean onCreate() {
			// The remaining overrides support no writes: insert returns null, and delete and
			// update change no rows.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void tappingThePhoneFieldPicksAContactsMobileNumber() {
		// Registering under the contacts authority routes the app's contact queries to the
		// provider above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		HomeActivity home = login("Binh", BINH);
		home.findViewById(R.id.btnChallenge).performClick();

		home.findViewById(R.id.edtChallengePhone).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		// The field receives the mobile number even though the home number comes first in the
		// cursor.
		assertEquals("0901000003", text(home, R.id.edtChallengePhone));
	}

	@Test
	public void shareOpensAChooserWithTheStoreLink() {
		HomeActivity home = login("Binh", BINH);
		home.findViewById(R.id.imgbtnshare).performClick();

		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the actual ACTION_SEND intent in its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Constants.EXTRA_TEXT_TO_SHARE, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theInfoIconOfHomeHistoryAndProfileShowsTheRulesAndOpensTheirPage() {
		HomeActivity home = login("Binh", BINH);
		Activity[] screens = { home, open(HistoryActivity.class, null), open(ProfileActivity.class, null) };
		// Home and Profile use the same view id for the info icon, while History uses its own.
		int[] icons = { R.id.imginfo, R.id.imghistoryinfo, R.id.imginfo };
		for (int i = 0; i < screens.length; i++) {
			screens[i].findViewById(icons[i]).performClick();
			assertEquals(home.getString(R.string.info), message());
			clickDialog(AlertDialog.BUTTON_POSITIVE);
			// Confirming the rules dialog is what opens the page, so the VIEW intent is read only
			// after the click.
			Intent view = shadowOf(screens[i]).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(home.getString(R.string.linkTheLe), view.getDataString());
		}
	}
}
