/*
 * Stand-in for the game's server, for runs and tests on this machine only: it answers the API of
 * ../shared/API.md from data it keeps in memory, seeded below. It is not the real server.
 *
 * Run alone (after a build, so Constants is on the class path):
 *   java -cp target/classes stubs/gameserver/GameServer.java [port]
 * and point Constants.URL_API at the address it prints.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import jalvabex.testing.common.Constants;

public class GameServer implements HttpHandler {

	static class User {
		String name, phone, email, address;
		int score;
	}

	static class Question {
		int id, type;
		String text, right;
		String[] options;
	}

	static class Race {
		int id, score;
		String name, description;
		List<Question> questions = new ArrayList<Question>();
	}

	static class Result {
		String date, phone;
		Race race;
		int score;
	}

	static class Challenge {
		int id, type;
		String date, from, to;
		/** 0: the invited player won, 1: he lost, 2: not played yet. */
		int result = 2;
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<Integer, Race> races = new LinkedHashMap<Integer, Race>();
	/** Every race's questions by id, in seed order. */
	private final Map<Integer, Question> questions = new LinkedHashMap<Integer, Question>();
	private final List<Result> results = new ArrayList<Result>();
	private final Map<Integer, Challenge> challenges = new LinkedHashMap<Integer, Challenge>();
	private HttpServer http;

	public GameServer() {
		user("Anna", "0901000001", "anna@example.com", "1 Lake Road", 0);
		user("Binh", "0901000002", "binh@example.com", "2 Hill Street", 40);
		user("Chau", "0901000003", "chau@example.com", "3 River Lane", 120);
		Race open = race(1, "Warm-up", "Open to everyone", 0);
		question(open, 1, 1, "2 + 2 = ?", "3", "4", "5", "6", "B");
		question(open, 2, 2, "Capital of France?", "Paris", "Rome", "Madrid", "Berlin", "A");
		question(open, 3, 3, "Colour of the sky on a clear day?", "Green", "Red", "Blue", "Black", "C");
		question(open, 4, 6, "How many days in a week?", "5", "6", "8", "7", "D");
		question(open, 5, 7, "Which one is a fruit?", "Carrot", "Apple", "Potato", "Onion", "B");
		Race expert = race(2, "Champions", "For players with 30 points or more", 30);
		question(expert, 6, 1, "10 x 10 = ?", "100", "1000", "20", "110", "A");
		question(expert, 7, 2, "Largest ocean?", "Atlantic", "Indian", "Pacific", "Arctic", "C");
		question(expert, 8, 3, "Water boils at sea level at?", "90 C", "100 C", "80 C", "120 C", "B");
		question(expert, 9, 6, "How many continents?", "5", "6", "7", "8", "C");
		question(expert, 10, 7, "Fastest land animal?", "Lion", "Horse", "Cheetah", "Dog", "C");
	}

	private void user(String name, String phone, String email, String address, int score) {
		User u = new User();
		u.name = name;
		u.phone = phone;
		u.email = email;
		u.address = address;
		u.score = score;
		users.put(phone, u);
	}

	private Race race(int id, String name, String description, int score) {
		Race r = new Race();
		r.id = id;
		r.name = name;
		r.description = description;
		r.score = score;
		races.put(id, r);
		return r;
	}

	private void question(Race race, int id, int type, String text, String a, String b, String c, String d,
			String right) {
		Question q = new Question();
		q.id = id;
		q.type = type;
		q.text = text;
		q.options = new String[] { a, b, c, d };
		q.right = right;
		race.questions.add(q);
		questions.put(id, q);
	}

	/** Starts on a loopback port (0 picks a free one) and returns the address to post to. */
	public String start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/api.php", this);
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/api.php";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		System.out.println("Game server stand-in at " + new GameServer().start(port));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new TreeMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String xml;
		synchronized (this) {
			xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + answer(form) + "</response>";
		}
		byte[] data = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private String answer(Map<String, String> form) throws IOException {
		String signature = form.remove(Constants.KEY_PARAM_SIGNATURE);
		if (!sign(form).equals(signature)) {
			return ng("Bad signature");
		}
		String api = String.valueOf(form.get("a"));
		if (api.equals("testingTopTen")) {
			return topTen(form.get("date"));
		}
		User user = users.get(form.get("phoneNumber"));
		if (user == null) {
			return ng("Unknown phone number");
		}
		switch (api) {
		case "login":
			if (!user.name.equals(form.get("userName"))) {
				return ng("Unknown user name");
			}
			return ok(tag("name", user.name) + tag("phoneNumber", user.phone) + tag("email", user.email)
					+ tag("address", user.address) + tag("score", user.score));
		case "testingCustomerProfile":
			if (empty(form.get("name"))) {
				return ng("Name must not be empty");
			}
			user.name = form.get("name");
			user.email = form.get("email");
			user.address = form.get("address");
			return ok("");
		case "testingRaceList": {
			StringBuilder list = new StringBuilder(tag("total", races.size()));
			for (Race r : races.values()) {
				list.append(node("testing-check", tag("id", r.id) + tag("name", r.name)
						+ tag("description", r.description) + tag("score", r.score)));
			}
			return ok(list.toString());
		}
		case "testingQuestionList": {
			Race race = races.get(number(form.get("testingId")));
			return race == null ? ng("Unknown race") : ok(questions(race.questions));
		}
		case "testingAnswer": {
			Race race = races.get(number(form.get("testingId")));
			if (race == null) {
				return ng("Unknown race");
			}
			Result result = new Result();
			result.date = today();
			result.phone = user.phone;
			result.race = race;
			result.score = score(form.get("answer"));
			user.score += result.score;
			results.add(result);
			return ok("");
		}
		case "testingChallengeList": {
			StringBuilder list = new StringBuilder();
			int total = 0;
			for (Challenge c : challenges.values()) {
				if (c.to.equals(user.phone) && c.result == 2) {
					User from = users.get(c.from);
					list.append(node("challenge-list", tag("id", c.id) + tag("name", from.name)
							+ tag("phone", from.phone)));
					total++;
				}
			}
			return ok(tag("total", total) + list);
		}
		case "testingInviteChallenge": {
			String to = form.get("challengeNumber");
			if (empty(to)) {
				return ng("Enter your friend's phone number");
			}
			if (!users.containsKey(to)) {
				return ng("Unknown phone number " + to);
			}
			if (to.equals(user.phone)) {
				return ng("You cannot challenge yourself");
			}
			Challenge c = new Challenge();
			c.id = challenges.size() + 1;
			c.type = number(form.get("challengeType"));
			c.date = today();
			c.from = user.phone;
			c.to = to;
			challenges.put(c.id, c);
			return ok("");
		}
		case "testingChallengeQuestionList": {
			Challenge c = challenges.get(number(form.get("testingId")));
			return c == null ? ng("Unknown challenge") : ok(questions(ofType(c.type)));
		}
		case "testingChallengeAnswer": {
			Challenge c = challenges.get(number(form.get("testingId")));
			if (c == null) {
				return ng("Unknown challenge");
			}
			int score = score(form.get("answer"));
			user.score += score;
			c.result = 2 * (score / 10) >= ofType(c.type).size() ? 0 : 1;
			return ok("");
		}
		case "testingHistory": {
			StringBuilder list = new StringBuilder();
			int total = 0;
			for (Result r : results) {
				if (r.phone.equals(user.phone) && r.date.equals(form.get("date"))) {
					int position = 1;
					for (Result other : results) {
						if (other.race == r.race && other.date.equals(r.date) && other.score > r.score) {
							position++;
						}
					}
					list.append(node("result-list", tag("name", r.race.name) + tag("score", r.score)
							+ tag("position", position)));
					total++;
				}
			}
			return ok(tag("total", total) + list);
		}
		case "testingChallengeHistory": {
			StringBuilder list = new StringBuilder();
			int total = 0;
			for (Challenge c : challenges.values()) {
				boolean sent = c.from.equals(user.phone);
				if ((sent || c.to.equals(user.phone)) && c.date.equals(form.get("date"))) {
					User other = users.get(sent ? c.to : c.from);
					int result = c.result == 2 || !sent ? c.result : 1 - c.result;
					list.append(node("challenge-history", tag("name", other.name) + tag("phone", other.phone)
							+ tag("type", c.type) + tag("result", result)));
					total++;
				}
			}
			return ok(tag("total", total) + list);
		}
		default:
			return ng("Unknown API " + api);
		}
	}

	private String topTen(String date) {
		StringBuilder list = new StringBuilder();
		int total = 0;
		for (Race race : races.values()) {
			List<Result> played = new ArrayList<Result>();
			for (Result r : results) {
				if (r.race == race && r.date.equals(date)) {
					played.add(r);
				}
			}
			if (played.isEmpty()) {
				continue;
			}
			played.sort((x, y) -> y.score - x.score);
			list.append("<topten-list name=\"").append(escape(race.name)).append("\">");
			for (int i = 0; i < Math.min(10, played.size()); i++) {
				Result r = played.get(i);
				list.append("<top position=\"").append(i + 1).append("\" score=\"").append(r.score).append("\">")
						.append(escape(users.get(r.phone).name)).append("</top>");
			}
			list.append("</topten-list>");
			total++;
		}
		return ok(tag("total", total) + list);
	}

	private List<Question> ofType(int type) {
		List<Question> list = new ArrayList<Question>();
		for (Question q : questions.values()) {
			if (q.type == type) {
				list.add(q);
			}
		}
		return list;
	}

	private String questions(List<Question> list) {
		StringBuilder xml = new StringBuilder(tag("total", list.size()));
		for (Question q : list) {
			xml.append(node("question-list", tag("id", q.id) + tag("type", q.type) + tag("question", q.text)
					+ tag("option1", q.options[0]) + tag("option2", q.options[1]) + tag("option3", q.options[2])
					+ tag("option4", q.options[3])));
		}
		return xml.toString();
	}

	/** Ten points for each "questionId:letter" of the answer that names the right option. */
	private int score(String answer) {
		int score = 0;
		for (String part : String.valueOf(answer).split("\\|")) {
			String[] idLetter = part.split(":");
			Question q = questions.get(number(idLetter[0]));
			if (q != null && idLetter.length == 2 && q.right.equals(idLetter[1])) {
				score += 10;
			}
		}
		return score;
	}

	/** The app's signature: MD5 of the sorted "key=urlencoded(value)&" pairs and the private key. */
	private static String sign(Map<String, String> sortedForm) throws IOException {
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, String> e : sortedForm.entrySet()) {
			text.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
		}
		text.append(Constants.PRIVATE_KEY);
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	private static String today() {
		return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(String.valueOf(text).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static boolean empty(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static String ok(String content) {
		return "<return>OK</return>" + content;
	}

	private static String ng(String reason) {
		return "<return>NG</return>" + tag("message", reason) + tag("result", reason);
	}

	private static String tag(String name, Object value) {
		return node(name, escape(String.valueOf(value)));
	}

	private static String node(String name, String xml) {
		return "<" + name + ">" + xml + "</" + name + ">";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
