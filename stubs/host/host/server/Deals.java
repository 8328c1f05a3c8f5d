// Host part under Robolectric: stands in for the winning-deals server (deals.example/solitaire/).
// Its deals start as the files deals/<game id>.txt beside this class, one "<deal id><TAB><cards>"
// a line, deal ids unique over all games. A cleared deal the app sends joins its game's list under
// the next free id. Everything lives in memory while the JVM runs.
package host.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import host.server.AppServers.Request;
import host.server.AppServers.Response;

final class Deals {
	private static final class Deal {
		final int id;
		final String gameId;
		final String cards;
		String moves;

		Deal(int id, String gameId, String cards) {
			this.id = id;
			this.gameId = gameId;
			this.cards = cards;
		}
	}

	private static final TreeMap<Integer, Deal> byId = new TreeMap<>();
	private static final HashMap<String, ArrayList<Deal>> byGame = new HashMap<>();
	/** How often each deal was started, by game id and cards. */
	private static final HashMap<String, Integer> plays = new HashMap<>();

	private Deals() {
	}

	static synchronized Response answer(Request request) throws IOException, JSONException {
		if (byId.isEmpty()) load();
		String gameId = request.get("game_id");
		ArrayList<Deal> game = byGame.getOrDefault(gameId, new ArrayList<>());
		switch (request.path) {
		case "/solitaire/deal/":
			return deal(byId.get(number(request.get("deal_id"))));
		case "/solitaire/deal_at/":
			// Any offset falls on a deal: the list is taken round as often as it takes.
			int offset = number(request.get("offset"));
			return deal(game.isEmpty() || offset < 0 ? null : game.get(offset % game.size()));
		case "/solitaire/deals/":
			int from = Math.max(0, number(request.get("offset")));
			int to = Math.min(game.size(), from + Math.max(0, number(request.get("count"))));
			JSONArray deals = new JSONArray();
			for (Deal deal : from < to ? game.subList(from, to) : List.<Deal>of()) {
				deals.put(new JSONObject().put("gameDatas", new JSONObject().put("id", deal.id).put("gameData", deal.cards)));
			}
			return Response.json(200, new JSONObject().put("ret", 0).put("deals", deals));
		case "/solitaire/send/":
			// The subject reads "[solitaire] <game id> <game name> from Android <version>"; the
			// body is the cleared deal's cards and game_data the moves that cleared it.
			String[] subject = String.valueOf(request.get("subject")).split(" ");
			String cards = request.get("body");
			if (subject.length < 2 || cards == null || !cards.startsWith("N")) {
				return Response.json(200, new JSONObject().put("ret", 1));
			}
			ArrayList<Deal> list = byGame.computeIfAbsent(subject[1], g -> new ArrayList<>());
			if (list.stream().noneMatch(d -> d.cards.equals(cards))) {
				Deal deal = new Deal(byId.isEmpty() ? 1 : byId.lastKey() + 1, subject[1], cards);
				deal.moves = request.get("game_data");
				list.add(deal);
				byId.put(deal.id, deal);
			}
			return Response.json(200, new JSONObject().put("ret", 0));
		case "/solitaire/count/":
			plays.merge(gameId + " " + request.get("cards"), 1, Integer::sum);
			return Response.json(200, new JSONObject().put("ret", 0));
		default:
			return null;
		}
	}

	private static Response deal(Deal deal) throws JSONException {
		if (deal == null) return Response.json(404, new JSONObject().put("ret", 1));
		return Response.json(200, new JSONObject().put("ret", 0).put("gameId", deal.gameId)
				.put("dealId", String.valueOf(deal.id)).put("cards", deal.cards));
	}

	private static int number(String text) {
		return text != null && text.matches("-?\\d{1,9}") ? Integer.parseInt(text) : -1;
	}

	private static void load() throws IOException {
		File[] files = new File(AppServers.HOME, "deals").listFiles((dir, name) -> name.endsWith(".txt"));
		for (File file : files == null ? new File[0] : files) {
			String gameId = file.getName().replace(".txt", "");
			ArrayList<Deal> game = byGame.computeIfAbsent(gameId, g -> new ArrayList<>());
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				String[] fields = line.split("\t");
				if (fields.length < 2 || line.startsWith("#")) continue;
				Deal deal = new Deal(Integer.parseInt(fields[0]), gameId, fields[1]);
				game.add(deal);
				byId.put(deal.id, deal);
			}
		}
	}
}
