/*
 * Drives the profile screen after a login: checks it shows the user's record, that saved edits
 * return on the next login, that a blank name shows the server's refusal, and that a reply with OK
 * only in result counts as saved.
 */
package jalvabex.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import jalvabex.testing.common.DataCenter;

import java.io.IOException;

import org.junit.Test;

public class ProfileTest extends GameServerTestBase {

	@Test
	public void profileShowsTheUserAndSavesChangesThatTheNextLoginReturns() {
		login("Binh", BINH);
		ProfileActivity profile = open(ProfileActivity.class, null);
		assertEquals("40", text(profile, R.id.tvScore));
		assertEquals("Binh", text(profile, R.id.edtName));
		assertEquals(BINH, text(profile, R.id.edtPhone));
		assertEquals("binh@example.com", text(profile, R.id.edtEmail));
		assertEquals("2 Hill Street", text(profile, R.id.edtAddress));

		// Holds characters that are special in form encoding (& and =), in XML (&) and outside
		// ASCII, so the save and the later login reply must carry them through unchanged.
		String address = "5 Lê Lợi & Co, flat=3";
		type(profile, R.id.edtAddress, address);
		type(profile, R.id.edtEmail, "b+1@example.com");
		profile.findViewById(R.id.btnSave).performClick();
		waitMessage("Successfully saved profile");
		// A second login loads the record again, so the asserts below read what was stored rather
		// than what the screen shows.
		login("Binh", BINH);
		assertEquals(address, DataCenter.getCurrentUserInfo().getAddress());
		assertEquals("b+1@example.com", DataCenter.getCurrentUserInfo().getEmail());
	}

	@Test
	public void aProfileWithoutANameShowsTheServersReason() {
		login("Binh", BINH);
		ProfileActivity profile = open(ProfileActivity.class, null);
		type(profile, R.id.edtName, "");
		profile.findViewById(R.id.btnSave).performClick();
		waitMessage("Name must not be empty");
		// A refused save must keep the user on the profile screen, with no activity started.
		assertNull(org.robolectric.Shadows.shadowOf(profile).getNextStartedActivity());
	}

	@Test
	public void aSaveIsConfirmedWhenTheReplyGivesItsCodeOnlyInResult() throws IOException {
		login("Binh", BINH);
		ProfileActivity profile = open(ProfileActivity.class, null);
		// The next reply has no return element and says OK only in result.
		replyWith("<response><result>OK</result></response>");
		profile.findViewById(R.id.btnSave).performClick();
		waitMessage("Successfully saved profile");
	}
}
