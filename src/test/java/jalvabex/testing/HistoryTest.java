/*
 * Checks the History screen after real plays on the local game server. It covers today's race
 * list, the challenge list with each row's type and star, the top-ten view, and a date picked in
 * the dialog. Each scenario first plays or invites through the shared helpers, so the server holds
 * the rows that History then fetches. The tests wait on the total label because the lists load in
 * the background.
 */
package jalvabex.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import jalvabex.testing.adapters.HistoryChallengeAdapter;
import jalvabex.testing.adapters.HistoryTopTenAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HistoryTest extends GameServerTestBase {

	static HistoryActivity history() {
		// With a null intent, History opens without extras and shows data for whoever signed in
		// last.
		return open(HistoryActivity.class, null);
	}

	@Test
	public void raceHistoryShowsTodaysResultsAtStart() {
		open(HomeActivity.class, play(PlayTest.enterRace("Anna", ANNA, 0), "B", "A", null, "D", "A"));
		HistoryActivity history = history();

		// The date field starts at today in yyyy/MM/dd form.
		assertEquals(new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date()), text(history, R.id.edtdate));
		until(() -> text(history, R.id.tvHistoryTotal).equals("Total: 1"));
		View row = row(history, R.id.lvHistoryList, 0);
		assertEquals("Warm-up", text(row, R.id.tvHistoryRaceType));
		// The server scores that five-answer run as 30 and ranks it first.
		assertEquals("30", text(row, R.id.tvHistoryRaceScore));
		assertEquals("1", text(row, R.id.tvHistoryRaceOrder));
	}

	@Test
	public void challengeHistoryShowsTheOtherPlayerTheTypeSentAndNoStarWhileOpen() {
		HomeActivity binh = login("Binh", BINH);
		invite(binh, ANNA, 1);
		waitMessage(" Successfully challenge your friend!");
		// Dismissing the first success dialog matters, because it already carries the same text
		// and waitMessage would otherwise return before the second invite finishes.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		invite(binh, "0901000003", 3);
		waitMessage(" Successfully challenge your friend!");
		HistoryActivity history = history();
		history.findViewById(R.id.btnHistoryChallenge).performClick();

		until(() -> text(history, R.id.tvHistoryTotal).equals("Total: 2"));
		assertEquals(View.GONE, history.findViewById(R.id.btnTopTen).getVisibility());
		View anna = row(history, R.id.lvHistoryList, 0);
		assertEquals("Anna", text(anna, R.id.tvHistoryChallengeName));
		assertEquals(ANNA, text(anna, R.id.tvHistoryChallengePhone));
		assertEquals("2", text(anna, R.id.tvHistoryChallengeType));
		assertEquals(View.INVISIBLE, anna.findViewById(R.id.imgHistoryStar).getVisibility());
		// Spinner position 1 appears as type "2" and position 3 as "6", so History shows the type
		// value that was sent, not the spinner position.
		assertEquals("6", text(row(history, R.id.lvHistoryList, 1), R.id.tvHistoryChallengeType));
	}

	/**
	 * Switches to the challenge list, waits for the challenge adapter instead of counting rows,
	 * and returns the resource id of the first row's star drawable.
	 */
	static int star(HistoryActivity history) {
		history.findViewById(R.id.btnHistoryChallenge).performClick();
		ListView list = (ListView) history.findViewById(R.id.lvHistoryList);
		until(() -> list.getAdapter() instanceof HistoryChallengeAdapter);
		ImageView star = (ImageView) row(history, R.id.lvHistoryList, 0).findViewById(R.id.imgHistoryStar);
		return shadowOf(star.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aPlayedChallengeGivesTheWinnerAPlusStarAndTheSenderAMinusStar() {
		play(challengeAnna(0), "B", null);

		assertEquals(R.drawable.starplus, star(history()));
		// Signing in as the sender changes the current user, so a new History screen shows the
		// same challenge from the other side.
		login("Binh", BINH);
		assertEquals(R.drawable.starminus, star(history()));
	}

	@Test
	public void topTenListsEachRacePlayedWithItsBestPlayers() {
		open(HomeActivity.class, play(PlayTest.enterRace("Binh", BINH, 0), "B", null, null, null, null));
		// This run of two answers scores 20 and ranks above the one-answer run, and both appear
		// under the single race that was played.
		play(PlayTest.enterRace("Anna", ANNA, 0), "B", "A", null, null, null);
		HistoryActivity history = history();
		until(() -> text(history, R.id.tvHistoryTotal).equals("Total: 1"));
		history.findViewById(R.id.btnTopTen).performClick();

		ListView list = (ListView) history.findViewById(R.id.lvHistoryList);
		until(() -> list.getAdapter() instanceof HistoryTopTenAdapter);
		// In top-ten mode the table header is hidden, and each list row nests its own ListView of
		// players.
		assertEquals(View.GONE, history.findViewById(R.id.lnTable).getVisibility());
		View race = row(history, R.id.lvHistoryList, 0);
		assertEquals("Warm-up", text(race, R.id.tvTopTenRaceName));
		ListView tops = (ListView) race.findViewById(R.id.lvTopTenList);
		assertEquals(2, tops.getAdapter().getCount());
		View first = tops.getAdapter().getView(0, null, tops);
		assertEquals("1", text(first, R.id.tvHistoryTopTenOrder));
		assertEquals("Anna", text(first, R.id.tvHistoryTopTenName));
		assertEquals("20", text(first, R.id.tvHistoryTopTenScore));
		assertEquals("Binh", text(tops.getAdapter().getView(1, null, tops), R.id.tvHistoryTopTenName));
	}

	@Test
	public void aPickedDateFillsTheFieldAndTheNextListAsksForIt() {
		open(HomeActivity.class, play(PlayTest.enterRace("Anna", ANNA, 0), "B", null, null, null, null));
		HistoryActivity history = history();
		until(() -> text(history, R.id.tvHistoryTotal).equals("Total: 1"));

		history.findViewById(R.id.imgdatePicker).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so month 0 appears as 01 in the field.
		picker.updateDate(2025, 0, 5);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("2025/01/05", text(history, R.id.edtdate));
		history.findViewById(R.id.btnHistoryRace).performClick();
		// Reloading the race list for the picked day finds no runs, so the total drops to 0.
		until(() -> text(history, R.id.tvHistoryTotal).equals("Total: 0"));
	}
}
