/*
 * Plays quizzes end to end through Home against the local game server. It covers the question
 * flow, the answer string and remaining time sent at finish, running out of time, offline
 * behaviour, a reply whose code is in a result element, challenge quizzes, and leaving with Back.
 * idleFor advances main-looper time, which moves the quiz clock without real waiting.
 */
package jalvabex.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PlayTest extends GameServerTestBase {

	static PlayActivity enterRace(String name, String phone, int row) {
		return open(PlayActivity.class, tapRow(login(name, phone), row));
	}

	@Test
	public void aRaceShowsEachQuestionRecordsTheAnswersAndReturnsHome() {
		PlayActivity play = enterRace("Anna", ANNA, 0);
		assertEquals("Are you ready to race?", message());

		clickDialog(AlertDialog.BUTTON_POSITIVE);
		until(() -> text(play, R.id.tvQuestion).equals("2 + 2 = ?"));
		assertEquals("4", text(play, R.id.radioB));
		play.findViewById(R.id.radioB).performClick();
		play.findViewById(R.id.btnPlayNext).performClick();
		assertEquals("Capital of France?", text(play, R.id.tvQuestion));
		// Three more Next taps skip questions 2 to 4 unanswered and reach the fifth, where Finish
		// takes the place of Next.
		for (int i = 0; i < 3; i++) {
			play.findViewById(R.id.btnPlayNext).performClick();
		}
		assertEquals(View.GONE, play.findViewById(R.id.lnNext).getVisibility());
		assertEquals(View.VISIBLE, play.findViewById(R.id.btnFinish).getVisibility());
		play.findViewById(R.id.radioD).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		play.findViewById(R.id.btnFinish).performClick();

		// Answers are joined as id:letter with "|", and a skipped question is sent as 0, giving B,
		// then three zeros, then D.
		assertEquals("1:B|2:0|3:0|4:0|5:D", play.totalAnswer);
		// After five seconds of looper time the clock reads 00:02:55, five seconds under three
		// minutes.
		assertEquals("00:02:55", play.time);
		assertEquals("Are you sure to finish the race?", message());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitMessage(jalvabex.testing.common.Constants.RESULT_ANSWER_OK);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals(HomeActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
		assertTrue(play.isFinishing());
	}

	@Test
	public void atTimesUpFinishShowsOnTheCurrentQuestionAndSendsWhatWasReached() {
		PlayActivity play = enterRace("Anna", ANNA, 0);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		until(() -> play.listQuestion != null);
		play.findViewById(R.id.radioB).performClick();
		play.findViewById(R.id.btnPlayNext).performClick();

		// Running 181 seconds exhausts the clock while the quiz is on question 2, so Finish
		// appears there and the answers stop at the question reached.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		assertEquals("Time's Up", text(play, R.id.tvTime));
		assertEquals(View.VISIBLE, play.findViewById(R.id.btnFinish).getVisibility());
		assertEquals(View.GONE, play.findViewById(R.id.lnNext).getVisibility());
		play.findViewById(R.id.btnFinish).performClick();
		assertEquals("1:B|2:0", play.totalAnswer);
		assertEquals("00:00:00", play.time);
	}

	@Test
	public void offlineNoQuestionsLoadAndNextOrFinishAtTimesUpDoNothing() {
		HomeActivity home = login("Anna", ANNA);
		// The row is tapped while still online so that Home's list can load; only the quiz then
		// opens offline.
		Intent race = tapRow(home, 0);
		offline(home);
		PlayActivity play = open(PlayActivity.class, race);
		assertEquals(play.getString(R.string.MSG_01), message());

		play.findViewById(R.id.btnPlayNext).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		play.findViewById(R.id.btnFinish).performClick();
		// Without questions, neither Next nor Finish does anything, the list stays null, and the
		// no-network message is still the latest.
		assertNull(play.listQuestion);
		assertEquals(play.getString(R.string.MSG_01), message());
	}

	@Test
	public void questionsLoadWhenTheReplyGivesItsCodeOnlyInResult() throws IOException {
		Intent race = tapRow(login("Anna", ANNA), 0);
		// The fixed reply is set only after the row tap, so Home still loads from the game server;
		// the reply has a result element but no return element.
		replyWith("<response><result>OK</result><question-list><id>1</id><type>1</type><question>2 + 2 = ?</question>"
				+ "<option1>3</option1><option2>4</option2><option3>5</option3><option4>6</option4></question-list></response>");
		PlayActivity play = open(PlayActivity.class, race);
		until(() -> text(play, R.id.tvQuestion).equals("2 + 2 = ?"));
	}

	@Test
	public void aChallengeAsksForItsQuestionsAndSendsItsAnswers() {
		PlayActivity play = challengeAnna(3);
		// Challenge position 3 gets question ids 4 and 9 from the server, answered D and C.
		Intent home = play(play, "D", "C");

		assertEquals("4:D|9:C", play.totalAnswer);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
	}

	@Test
	public void backTwiceLeavesTheQuizForHome() {
		PlayActivity play = enterRace("Anna", ANNA, 0);
		play.onBackPressed();
		// The first Back only warns; the second opens Home and finishes the quiz.
		assertEquals("Press back again to finish the race", ShadowToast.getTextOfLatestToast());
		assertTrue(!play.isFinishing());
		play.onBackPressed();
		assertEquals(HomeActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
		assertTrue(play.isFinishing());
	}
}
