// Host part under Robolectric: stands in for the world ranking server (scores.example, and
// ranking-api.example for account deletion). Its REST API (/rest/wapi/ranking/@<name>/) registers
// users, their profile and picture, scores, and deletion requests; its pages (/ranking/<lang>/
// <user>/...) are plain HTML built from what is stored. Users and scores live in memory while the
// JVM runs. A higher score ranks higher. The credentials the app sends are not checked.
package host.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import host.server.AppServers.Request;
import host.server.AppServers.Response;

final class Ranking {
	static final String DEFAULT_IMAGE = "/common/img/common/user_default.png";

	private static final class User {
		final String id;
		String nickname;
		String country = "";
		String gender = "0";
		String imageUrl = DEFAULT_IMAGE;
		byte[] image;

		User(String id) {
			this.id = id;
			nickname = "Player " + id;
		}
	}

	private static final HashMap<String, User> users = new HashMap<>();
	/** Each user's best score, by board id and key ("" for the board itself) joined with a tab. */
	private static final HashMap<String, HashMap<String, Double>> scores = new HashMap<>();
	private static int lastUserId = 1000;
	private static int lastRequestNo = 0;

	private Ranking() {
	}

	static synchronized Response answer(Request request) throws JSONException {
		String path = request.path;
		if (path.startsWith("/rest/wapi/ranking/@")) {
			return api(path.substring("/rest/wapi/ranking/@".length()).replace("/", ""), request);
		}
		if (path.startsWith("/user_img/")) {
			User user = users.get(path.substring("/user_img/".length()).replace(".png", ""));
			return user == null || user.image == null ? Response.notFound() : new Response(200, "image/png", user.image);
		}
		if (path.startsWith("/ranking/")) {
			String[] parts = path.substring("/ranking/".length()).split("/");
			if (parts.length >= 3) return page(parts, request);
		}
		return null;
	}

	private static Response api(String name, Request request) throws JSONException {
		User user = users.get(request.get("user_id"));
		switch (name) {
		case "regist_user":
			user = new User(String.valueOf(++lastUserId));
			users.put(user.id, user);
			return Response.json(200, ret(0).put("userId", user.id));
		case "regist_image":
			byte[] image = request.files.get("image_file");
			if (user == null || image == null) return Response.json(200, ret(1));
			user.image = image;
			user.imageUrl = "/user_img/" + user.id + ".png";
			return Response.json(200, ret(0));
		case "profile":
			if (user == null) return Response.json(404, ret(1));
			return Response.json(200, ret(0).put("user_id", user.id).put("nickname", user.nickname)
					.put("country_name", user.country).put("gender", user.gender).put("image_url", user.imageUrl));
		case "update_profile":
			if (user == null) return Response.json(200, ret(1));
			updateProfile(user, request);
			if ("1".equals(request.get("reset_image"))) {
				user.image = null;
				user.imageUrl = DEFAULT_IMAGE;
			}
			return Response.json(200, ret(0));
		case "requestdelete":
			// A user id of "0" asks for the cloud backup of firebase_user_id alone.
			String userId = request.get("user_id");
			users.remove(userId);
			for (HashMap<String, Double> board : scores.values()) board.remove(userId);
			return Response.json(200, ret(0).put("requestNo", String.format("%06d", ++lastRequestNo)));
		default:
			return Response.notFound();
		}
	}

	private static void updateProfile(User user, Request request) {
		if (request.get("nickname") != null) user.nickname = request.get("nickname");
		if (request.get("country_name") != null) user.country = request.get("country_name");
		if (request.get("gender") != null) user.gender = request.get("gender");
	}

	/** parts: language, user id, then the page's own segments and its name. */
	private static Response page(String[] parts, Request request) throws JSONException {
		String lang = parts[0];
		User user = users.get(parts[1]);
		String name = parts[parts.length - 1];
		String home = "/ranking/" + lang + "/" + parts[1] + "/";
		switch (name) {
		case "first":
			return Response.html("World ranking", "<h1>World ranking</h1>\n<p>" + TERMS + "</p>\n<p><a href=\"" + home
					+ parts[2] + "/" + parts[3] + "/welcome/\">Agree</a> <a href=\"app://close\">Cancel</a></p>");
		case "agreement":
			return Response.html("Terms of use", "<h1>Terms of use</h1>\n<p>" + TERMS + "</p>");
		case "welcome":
			if (user == null) return Response.html("World ranking", "<p>Creating your account...</p>");
			return Response.html("World ranking", "<h1>Welcome, " + escape(user.nickname) + "</h1>\n<p><a href=\"" + home
					+ parts[3] + "/1/leader_board/\">See the ranking</a></p>");
		case "game_list":
			return Response.html("Apps", "<ul><li><a href=\"" + home + "4/board_list/\">Solitaire</a></li></ul>");
		case "board_list":
			StringBuilder list = new StringBuilder("<ul>\n");
			TreeSet<String> boards = new TreeSet<>();
			for (String board : scores.keySet()) {
				if (board.endsWith("\t")) boards.add(board.substring(0, board.length() - 1));
			}
			for (String board : boards) {
				list.append("<li><a href=\"").append(home).append(board).append("/1/leader_board/\">")
						.append(escape(board)).append("</a></li>\n");
			}
			return Response.html("Rankings", boards.isEmpty() ? "<p>No scores yet.</p>" : list.append("</ul>").toString());
		case "profile_edit":
			if (user == null) return Response.notFound();
			if ("1".equals(request.get("update"))) updateProfile(user, request);
			return Response.html("Profile", "<form action=\"" + home + "profile_edit/\">\n<input type=\"hidden\" name=\"update\" value=\"1\">\n"
					+ "<p>Nickname <input name=\"nickname\" value=\"" + escape(user.nickname) + "\"></p>\n"
					+ "<p>Country <input name=\"country_name\" value=\"" + escape(user.country) + "\"></p>\n"
					+ "<p>Gender <input name=\"gender\" value=\"" + escape(user.gender) + "\"></p>\n"
					+ "<p><input type=\"submit\" value=\"Save\"></p>\n</form>\n"
					+ "<p><img src=\"" + user.imageUrl + "\" width=\"100\" height=\"100\"> <a href=\"app://image/upload/\">Change picture</a></p>");
		case "leader_board":
		case "leader_board_f_key":
			if (parts.length < 5) return null;
			String board = parts[2] + "\t" + (request.get("key") == null ? "" : request.get("key"));
			boolean stored = false;
			if ("1".equals(request.get("reg")) && user != null && request.get("score") != null) {
				stored = register(board, user.id, request.get("score"));
			}
			if (name.equals("leader_board_f_key")) return Response.json(200, friendBoard(board, parts[1], request.get("curLimit")));
			if ("1".equals(request.get("regonly"))) {
				return Response.json(200, ret(stored ? 0 : 1).put("ranking", String.valueOf(rankOf(board, parts[1]))));
			}
			return Response.html("World ranking", boardTable(board, parts[1]));
		default:
			return null;
		}
	}

	private static final String TERMS = "Your nickname, country and best scores are shown to the other players"
			+ " of the world ranking. You can change your profile, or delete your account from the help screen, at any time.";

	/** The boards of clear times, where the shorter ranks higher. */
	private static boolean timeBoard(String board) {
		return board.startsWith("377\t") || board.startsWith("379\t") || board.startsWith("433\t");
	}

	/** Stores the score when it beats the user's best on the board. False when it is no number. */
	private static boolean register(String board, String userId, String score) {
		double value;
		try {
			value = Double.parseDouble(score);
		} catch (NumberFormatException e) {
			return false;
		}
		HashMap<String, Double> best = scores.computeIfAbsent(board, b -> new HashMap<>());
		if (!best.containsKey(userId) || (timeBoard(board) ? value < best.get(userId) : value > best.get(userId))) {
			best.put(userId, value);
		}
		return true;
	}

	/** The board's users, best first. */
	private static ArrayList<String> ranked(String board) {
		HashMap<String, Double> best = scores.getOrDefault(board, new HashMap<>());
		ArrayList<String> ids = new ArrayList<>(best.keySet());
		ids.sort((a, b) -> timeBoard(board) ? Double.compare(best.get(a), best.get(b)) : Double.compare(best.get(b), best.get(a)));
		return ids;
	}

	/** 1 for the best; 0 when the user has no score on the board. */
	private static int rankOf(String board, String userId) {
		return ranked(board).indexOf(userId) + 1;
	}

	private static JSONObject ranks(String board, String userId, int rank) throws JSONException {
		Double score = scores.getOrDefault(board, new HashMap<>()).get(userId);
		User user = users.get(userId);
		return new JSONObject().put("ranks", new JSONObject().put("user_id", userId)
				.put("user_nickname", user == null ? "" : user.nickname).put("ranking", String.valueOf(rank))
				.put("score", score == null ? "" : format(score)));
	}

	/** The top curLimit (5 when not given) and the user's own best. */
	private static JSONObject friendBoard(String board, String userId, String curLimit) throws JSONException {
		int limit = curLimit != null && curLimit.matches("\\d+") ? Integer.parseInt(curLimit) : 5;
		ArrayList<String> ids = ranked(board);
		JSONArray rankings = new JSONArray();
		for (int i = 0; i < ids.size() && i < limit; i++) rankings.put(ranks(board, ids.get(i), i + 1));
		return ret(0).put("myBest", ranks(board, userId, rankOf(board, userId))).put("rankings", rankings);
	}

	private static String boardTable(String board, String userId) {
		StringBuilder html = new StringBuilder("<h1>" + escape(board.replace("\t", " ").trim()) + "</h1>\n<table>\n");
		ArrayList<String> ids = ranked(board);
		for (int i = 0; i < ids.size() && i < 100; i++) {
			User user = users.get(ids.get(i));
			html.append(ids.get(i).equals(userId) ? "<tr class=\"me\">" : "<tr>").append("<td>").append(i + 1)
					.append("</td><td>").append(escape(user == null ? "" : user.nickname)).append("</td><td>")
					.append(format(scores.get(board).get(ids.get(i)))).append("</td></tr>\n");
		}
		return html.append("</table>").toString();
	}

	private static String format(double score) {
		return score == Math.rint(score) ? String.valueOf((long) score) : String.valueOf(score);
	}

	private static JSONObject ret(int code) throws JSONException {
		return new JSONObject().put("ret", code);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
