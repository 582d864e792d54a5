package jalvabex.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;
import jalvabex.testing.common.Constants;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * Runs each test against a fresh game server stand-in on a loopback port, the way the app is run
 * here, with helpers to wait for the app's background posts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameServerTestBase {
	static final String ANNA = "0901000001", BINH = "0901000002";
	private final GameServer server = new GameServer();
	private HttpServer fixedReply;

	@Before
	public void startServer() throws IOException {
		Constants.URL_API = server.start(0);
	}

	@After
	public void stopServer() {
		server.stop();
		if (fixedReply != null) {
			fixedReply.stop(0);
		}
	}

	/** Points the app at a server that gives every request this one reply. */
	void replyWith(String reply) throws IOException {
		fixedReply = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		fixedReply.createContext("/", exchange -> {
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		fixedReply.start();
		Constants.URL_API = "http://127.0.0.1:" + fixedReply.getAddress().getPort() + "/api.php";
	}

	/** Disconnects the mobile and wifi networks. */
	static void offline(Context context) {
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
		network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
	}

	/** Runs the main looper until done holds, while the app's AsyncTasks work on their thread. */
	static void until(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Intent started(Activity activity) {
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	static void waitMessage(String text) {
		until(() -> text.equals(message()));
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static LoginActivity loginScreen(String name, String phone) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.userName, name);
		type(login, R.id.phoneNumber, phone);
		login.findViewById(R.id.btn_Login).performClick();
		return login;
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void clickDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row that the list's own adapter makes for a position. */
	static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps a row of Home's list once it has loaded and returns the screen that opens. */
	static Intent tapRow(HomeActivity home, int position) {
		ListView list = (ListView) home.findViewById(R.id.lvHomeList);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		shadowOf(list).performItemClick(position);
		return shadowOf(home).getNextStartedActivity();
	}

	/** Plays the quiz with one letter (or null for none) a question, confirms, and returns Home's intent. */
	static Intent play(PlayActivity play, String... letters) {
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		until(() -> play.listQuestion != null);
		for (String letter : letters) {
			RadioGroup group = (RadioGroup) play.findViewById(R.id.radioGroup);
			if (letter != null) {
				group.check(group.getChildAt(letter.charAt(0) - 'A').getId());
			}
			View finish = play.findViewById(R.id.btnFinish);
			(finish.getVisibility() == View.VISIBLE ? finish : play.findViewById(R.id.btnPlayNext)).performClick();
		}
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		waitMessage(Constants.RESULT_ANSWER_OK);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		return shadowOf(play).getNextStartedActivity();
	}

	static void invite(HomeActivity home, String phone, int typePosition) {
		home.findViewById(R.id.btnChallenge).performClick();
		type(home, R.id.edtChallengePhone, phone);
		((Spinner) home.findViewById(R.id.spnChallenge)).setSelection(typePosition);
		home.findViewById(R.id.btnChallengeInvite).performClick();
	}

	/** Binh challenges Anna with the spinner's type, and Anna opens it from her challenge list. */
	static PlayActivity challengeAnna(int typePosition) {
		invite(login("Binh", BINH), ANNA, typePosition);
		waitMessage(" Successfully challenge your friend!");
		HomeActivity anna = login("Anna", ANNA);
		anna.findViewById(R.id.btnChallenge).performClick();
		until(() -> text(anna, R.id.tvTotal).equals("Total: 1"));
		return open(PlayActivity.class, tapRow(anna, 0));
	}

	/** Logs in through LoginActivity and builds the Home screen it opens. */
	static HomeActivity login(String name, String phone) {
		return open(HomeActivity.class, started(loginScreen(name, phone)));
	}
}
