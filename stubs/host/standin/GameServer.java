// Stand-in for the game server that the Quavelio slots client (com.quavelio) talks to by HTTP + JSON.
// It runs on 127.0.0.1 with a free port and keeps its players in memory. Every answer is computed
// from the request and the player's state: credits, level, the open game session, free spins, the
// double stake and the running bonus game. The chance comes from a seeded java.util.Random.
// Contract: /work/shared/notes/server-api.md; where it differs, the client code is followed.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

	public static final long DEFAULT_SEED = 20240611L;
	static final int START_CREDITS = 10000, MAX_LEVEL_IN_MAP = 50, VOTE_BONUS = 1000;
	static final long BONUS_PAUSE_MS = 3L * 60 * 60 * 1000;

	// The 25 paylines: the row (0 top, 1 middle, 2 bottom) on reels 1..5, as SlotLines draws them.
	static final int[][] LINES = {
		{1,1,1,1,1}, {0,0,0,0,0}, {2,2,2,2,2}, {0,1,2,1,0}, {2,1,0,1,2},
		{1,0,0,0,1}, {1,2,2,2,1}, {0,0,1,2,2}, {2,2,1,0,0}, {1,2,1,0,1},
		{1,0,1,2,1}, {0,1,1,1,0}, {2,1,1,1,2}, {0,1,0,1,0}, {2,1,2,1,2},
		{1,1,0,1,1}, {1,1,2,1,1}, {0,0,2,0,0}, {2,2,0,2,2}, {0,2,2,2,0},
		{2,0,0,0,2}, {1,2,0,2,1}, {1,0,2,0,1}, {0,2,0,2,0}, {2,0,2,0,2}};

	// Paytable: symbol value 1..10 -> coins per coin of bet for a run of 3, 4, 5 from reel 1.
	static final int[][] PAY = {
		{20,60,200}, {20,60,200}, {35,100,350}, {35,100,350}, {40,125,400},
		{40,125,400}, {50,150,500}, {70,200,700}, {80,250,800}, {100,300,1000}};

	// Fruit Blend ring: the symbols a round may stop on (7 is not in the client's ring table).
	static final int[] RING_PAYING = {1, 2, 3, 4, 5, 6, 8};

	/** One slot game as the lobby knows it. Families: see bonus(). */
	static final class Game {
		final String name, sysname;
		final int doubleType, bonusSym, scatterSym, unlock, items, superAt;
		final char family;
		final int[] bag; // symbol values, each repeated by its weight: regular 10, bonus/scatter 4

		Game(String name, int doubleType, int bonusSym, int scatterSym, char family, int items, int superAt,
				int unlock, String sysname) {
			this.name = name; this.doubleType = doubleType; this.bonusSym = bonusSym; this.scatterSym = scatterSym;
			this.family = family; this.items = items; this.superAt = superAt; this.unlock = unlock;
			this.sysname = sysname;
			int n = 0;
			int[] b = new int[10 * 10 + 8];
			for (int v = 1; v <= 10; v++)
				if (v != bonusSym && v != scatterSym) for (int k = 0; k < 10; k++) b[n++] = v;
			for (int k = 0; k < 4; k++) { b[n++] = bonusSym; b[n++] = scatterSym; }
			bag = Arrays.copyOf(b, n);
		}
	}

	static final Map<String, Game> GAMES = new LinkedHashMap<>();

	static void game(String n, int dt, int bonus, int scatter, char fam, int items, int superAt, int unlock, String sys) {
		GAMES.put(n, new Game(n, dt, bonus, scatter, fam, items, superAt, unlock, sys));
	}

	static {
		game("island2",     0,  9, 10, 'A',  5, 4,  1, null);
		game("everest",     0,  9, 10, 'A',  5, 4,  2, "everest");
		game("fortunelady", 1, 12, 11, 'C',  9, 0,  4, "fortunelady");
		game("wwtanks",     1, 12, 11, 'C',  9, 0,  6, "wwtanks");
		game("lazymonkey",  0,  9, 10, 'B',  5, 4,  8, "lazymonkey");
		game("whiskey",     0, 10, 11, 'A',  5, 4, 10, "whiskey");
		game("bookoff",     1, 11, 10, 'D',  6, 0, 13, "bookoff");
		game("thespy",      0,  9, 10, 'B',  4, 3, 16, "thespy");
		game("bubbles",     1, 10, 11, 'E',  5, 0, 19, "bubbles");
		game("cars",        1, 11, 10, 'C',  9, 0, 22, "cars");
		game("alcatraz",    0,  9, 10, 'A',  5, 4, 25, "alcatraz");
		game("fruit",       0,  9, 10, 'H',  0, 0, 28, "fruitblend");
		game("dolphins",    1, 11, 13, 'C',  9, 0, 32, "dolphins");
		game("gnome",       0,  9, 10, 'A',  5, 4, 36, "dwarf");
		game("chairs",      0, 10,  9, 'F', 12, 0, 40, "chairs");
		game("fairyland",   0,  9, 10, 'G', 20, 0, 44, "fairyland");
	}

	static final class Player {
		int id, level = 1, bonusStep;
		String identity, token;
		long credits = START_CREDITS, exp, lastBonusAt = Long.MIN_VALUE / 2;
		boolean voted;
		Session session;
	}

	/** A game session from action=start: the last paid spin, free spins, the double and the bonus game. */
	static final class Session {
		String id;
		Game game;
		int bet, lines, freeLeft, dealer;
		boolean protection;
		long stake; // what a double would risk; 0 = no double
		Bonus bonus;
	}

	static final class Bonus {
		int stage = 1, picks, wins, losses, left = 3, lives, step;
		boolean shield;
	}

	/** Makes the request fail with this HTTP status (the client treats every non-200 as failure). */
	static final class Refuse extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;
		Refuse(int code, String msg) { super(msg); this.code = code; }
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Integer> refusing = new HashMap<>();
	private final Map<String, Player> byIdentity = new HashMap<>();
	private final Map<Integer, Player> byId = new HashMap<>();
	private Random rnd = new Random(DEFAULT_SEED);
	private int[] nextWindow;
	private int nextUserId = 1001, nextSessionNo = 1;

	private GameServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		pool = Executors.newFixedThreadPool(4);
		http.setExecutor(pool);
		http.createContext("/", this::handle);
	}

	// ---------------------------------------------------------------- public settings

	public static GameServer start() throws IOException {
		GameServer s = new GameServer();
		s.http.start();
		return s;
	}

	public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public synchronized void setSeed(long seed) { rnd = new Random(seed); }

	/** The next spin or free spin shows exactly this window (1-based values, reel-major like `combination`), once. */
	public synchronized void setNextWindow(int... fifteen) {
		if (fifteen == null || fifteen.length != 15) throw new IllegalArgumentException("15 symbols needed");
		for (int v : fifteen) if (v < 1 || v > 15) throw new IllegalArgumentException("symbol out of 1..15: " + v);
		nextWindow = fifteen.clone();
	}

	/** Every player now has this many credits, as after playing them away. */
	public synchronized void setCredits(long credits) {
		for (Player p : byId.values()) p.credits = credits;
	}

	/** Every player now stands at the start of this level, as after playing up to it. */
	public synchronized void setLevel(int level) {
		for (Player p : byId.values()) { p.level = level; p.exp = 0; }
	}

	/** what: "login", "getBonus", "getBonusVote" or a math6 action; while true those requests answer HTTP 500. */
	public void setRefusing(String what, boolean refuse) {
		if (refuse) setRefusing(what, Integer.MAX_VALUE); else setRefusing(what, 0);
	}

	/** Only the next times requests of what answer HTTP 500; after them the server answers again. */
	public synchronized void setRefusing(String what, int times) {
		if (times > 0) refusing.put(what, times); else refusing.remove(what);
	}

	private synchronized boolean refuses(String what) {
		Integer left = refusing.remove(what);
		if (left != null && left > 1) refusing.put(what, left - 1);
		return left != null;
	}

	public static void main(String[] args) throws IOException {
		GameServer s = start();
		System.out.println(s.url());
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String body;
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			String kind = switch (path) {
				case "/api/login/" -> "login";
				case "/api/getBonus/" -> "getBonus";
				case "/api/getBonusVote/" -> "getBonusVote";
				case "/math6/" -> f.getOrDefault("action", "");
				default -> throw new Refuse(404, "no such path: " + path);
			};
			if (!"POST".equals(ex.getRequestMethod())) throw new Refuse(405, "POST only");
			if (refuses(kind)) throw new Refuse(500, "refusing " + kind + " (setRefusing)");
			synchronized (this) {
				body = answer(kind, f).toString();
			}
		} catch (Refuse r) {
			code = r.code;
			body = "{\"error\":" + JSONObject.quote(r.getMessage()) + "}";
		} catch (Exception | Error e) {
			code = 500;
			body = "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}";
		}
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		// One request per connection: reused keep-alive connections to this JDK server sometimes stalled.
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(b); }
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.ISO_8859_1), URLDecoder.decode(v, StandardCharsets.ISO_8859_1));
		}
		return m;
	}

	static int num(Map<String, String> f, String k) {
		String v = f.get(k);
		if (v == null) throw new Refuse(400, "missing " + k);
		try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw new Refuse(400, "bad " + k + ": " + v); }
	}

	private JSONObject answer(String kind, Map<String, String> f) throws JSONException {
		switch (kind) {
			case "login": return login(f);
			case "getBonus": return getBonus(f);
			case "getBonusVote": return getBonusVote(f);
			case "start": return start(f);
			case "spin": case "freespin": case "double": case "bonus": break;
			default: throw new Refuse(400, "unknown action: " + kind);
		}
		Player p = player(f);
		Session s = p.session;
		if (s == null || !s.id.equals(f.get("sessionId"))) throw new Refuse(403, "no such session for this player");
		if (!s.game.name.equals(f.get("game"))) throw new Refuse(400, "the session is for game " + s.game.name);
		switch (kind) {
			case "spin": return spin(p, s, f);
			case "freespin": return freespin(p, s);
			case "double": return s.game.doubleType == 0 ? doubleCards(p, s, num(f, "clickedCardIndex")) : doubleColour(p, s, num(f, "clickedCardIndex"));
			default: return s.game.family == 'H' ? fruit(p, s) : bonus(p, s, f);
		}
	}

	private Player player(Map<String, String> f) {
		Player p = byId.get(num(f, "userId"));
		if (p == null) throw new Refuse(403, "unknown userId");
		return p;
	}

	// ---------------------------------------------------------------- api/*

	private JSONObject login(Map<String, String> f) throws JSONException {
		String identity = f.get("identity");
		if (identity == null || identity.isEmpty()) throw new Refuse(400, "missing identity");
		Player p = byIdentity.get(identity);
		if (p == null) {
			p = new Player();
			p.id = nextUserId++;
			p.identity = identity;
			p.token = String.format("%016x", new Random(p.id * 7919L + identity.hashCode()).nextLong());
			byIdentity.put(identity, p);
			byId.put(p.id, p);
		}
		JSONArray cashier = new JSONArray();
		int[][] packs = {{100000, 100}, {50000, 80}, {20000, 50}, {10000, 30}, {5000, 20}, {2000, 0}};
		double[] prices = {49.99, 24.99, 9.99, 4.99, 2.99, 0.99};
		for (int i = 0; i < 6; i++)
			cashier.put(new JSONObject().put("startCoins", packs[i][0]).put("bonusPercents", packs[i][1])
					.put("totalCoins", packs[i][0] * (100 + packs[i][1]) / 100).put("price", prices[i])
					.put("itemId", "coins_" + (6 - i)));
		JSONObject bets = new JSONObject();
		for (int l = 1; l <= MAX_LEVEL_IN_MAP; l++) bets.put("" + l, betsFor(l));
		return new JSONObject().put("userId", p.id).put("userToken", p.token).put("currentCredits", p.credits)
				.put("levelData", levelData(p, null)).put("cashier", cashier)
				.put("bonus", new JSONObject().put("currentStep", p.bonusStep)).put("betsMap", bets);
	}

	/** Level l: 9, 13, 17, 21, then 25 lines; 4 bets at first, one more every 4 levels, up to 10. */
	static JSONObject betsFor(int level) throws JSONException {
		int[] all = {1, 2, 3, 5, 10, 20, 50, 100, 200, 500};
		JSONArray list = new JSONArray();
		for (int i = 0; i < Math.min(10, 4 + (level - 1) / 4); i++) list.put(all[i]);
		return new JSONObject().put("linesMax", Math.min(25, 5 + 4 * level)).put("betsList", list);
	}

	private Player tokenPlayer(Map<String, String> f) {
		Player p = player(f);
		if (!p.token.equals(f.get("token"))) throw new Refuse(403, "bad token");
		return p;
	}

	/** Hour bonus: 500 x (step + 1) coins, step 0..5 and back to 0 like the lobby bar, once per 3 hours. */
	private JSONObject getBonus(Map<String, String> f) throws JSONException {
		Player p = tokenPlayer(f);
		long now = System.currentTimeMillis();
		if (now - p.lastBonusAt < BONUS_PAUSE_MS) return new JSONObject().put("status", false).put("bonusSum", 0);
		int sum = 500 * (p.bonusStep + 1);
		p.bonusStep = p.bonusStep < 5 ? p.bonusStep + 1 : 0;
		p.lastBonusAt = now;
		p.credits += sum;
		return new JSONObject().put("status", true).put("bonusSum", sum);
	}

	private JSONObject getBonusVote(Map<String, String> f) throws JSONException {
		Player p = tokenPlayer(f);
		if (p.voted) return new JSONObject().put("bonusSum", 0).put("status", false);
		p.voted = true;
		p.credits += VOTE_BONUS;
		return new JSONObject().put("bonusSum", VOTE_BONUS).put("status", true);
	}

	// ---------------------------------------------------------------- math6 start / spin / freespin

	private JSONObject start(Map<String, String> f) throws JSONException {
		Player p = player(f);
		Game g = GAMES.get(f.get("game"));
		if (g == null) throw new Refuse(400, "unknown game: " + f.get("game"));
		Session s = new Session();
		s.id = String.format("s%d-%06x", nextSessionNo++, rnd.nextInt(0x1000000));
		s.game = g;
		p.session = s; // drops any unfinished free spins, double or bonus of an older session
		return new JSONObject().put("sessionId", s.id).put("userId", p.id).put("slotSysname", g.name)
				.put("currentCredits", p.credits);
	}

	private JSONObject spin(Player p, Session s, Map<String, String> f) throws JSONException {
		if (s.freeLeft > 0) throw new Refuse(409, "free spins are running");
		if (s.bonus != null) throw new Refuse(409, "the bonus game is running");
		int bet = num(f, "bet"), lines = num(f, "lines");
		if (bet < 1 || lines < 1 || lines > 25) throw new Refuse(400, "bad bet or lines");
		long stake = (long) bet * lines;
		if (p.credits < stake) throw new Refuse(409, "not enough credits");
		Game g = s.game;
		p.credits -= stake;
		s.bet = bet;
		s.lines = lines;
		s.protection = "1".equals(f.get("maxBet"));
		int[] w = window(g);
		JSONObject r = reels(w, g, bet, lines);
		long win = r.getLong("win");
		p.credits += win;
		int bonusCount = count(w, g.bonusSym), scatters = count(w, g.scatterSym);
		boolean bonus = bonusCount >= 3, free = !bonus && scatters >= 3;
		s.freeLeft = free ? freeSpins(scatters) : 0;
		s.stake = bonus ? 0 : win;
		s.dealer = dealerCard();
		s.bonus = null;
		if (bonus) {
			Bonus b = new Bonus();
			b.shield = g.family == 'B' && s.protection;
			b.lives = bonusCount == 5 ? 3 : bonusCount == 4 ? 2 : 1; // fruit; as FruitBlendFreegame.showScene maps it
			s.bonus = b;
		}
		JSONObject level = levelData(p, stake); // may credit a level prize
		return new JSONObject().put("combination", r.get("combination")).put("win", win)
				.put("currentCredits", p.credits).put("bonus", bonus).put("freespin", free)
				.put("freespinCounts", s.freeLeft).put("levelData", level)
				.put("winLines", r.get("winLines")).put("winSymbolsOnLines", r.get("winSymbolsOnLines"))
				.put("doubleCard", s.dealer);
	}

	private JSONObject freespin(Player p, Session s) throws JSONException {
		if (s.freeLeft <= 0) throw new Refuse(409, "no free spins");
		s.freeLeft--;
		int[] w = window(s.game);
		JSONObject r = reels(w, s.game, s.bet, s.lines);
		long win = r.getLong("win");
		p.credits += win;
		s.stake += win;
		int scatters = count(w, s.game.scatterSym);
		boolean again = scatters >= 3;
		if (again) s.freeLeft += freeSpins(scatters);
		s.dealer = dealerCard();
		return new JSONObject().put("combination", r.get("combination")).put("win", win)
				.put("currentCredits", p.credits).put("bonus", false).put("freespin", again)
				.put("freespinCounts", s.freeLeft).put("doubleCard", s.dealer).put("levelData", levelData(p, null))
				.put("winLines", r.get("winLines")).put("winSymbolsOnLines", r.get("winSymbolsOnLines"));
	}

	static int freeSpins(int scatters) { return scatters >= 5 ? 20 : scatters == 4 ? 15 : 10; }

	private int[] window(Game g) {
		int[] w = nextWindow;
		nextWindow = null;
		if (w != null) return w;
		w = new int[15];
		for (int i = 0; i < 15; i++) w[i] = g.bag[rnd.nextInt(g.bag.length)];
		return w;
	}

	static int count(int[] w, int sym) {
		int n = 0;
		for (int v : w) if (v == sym) n++;
		return n;
	}

	/** Pays the first `lines` paylines: a run of 3+ equal symbols from reel 1 (bonus and scatter do not pay). */
	static JSONObject reels(int[] w, Game g, int bet, int lines) throws JSONException {
		JSONArray combination = new JSONArray(), winLines = new JSONArray();
		JSONObject cells = new JSONObject();
		for (int v : w) combination.put(v);
		long win = 0;
		for (int l = 0; l < lines; l++) {
			int[] row = LINES[l];
			int s = w[row[0]], n = 1;
			if (s == g.bonusSym || s == g.scatterSym || s > 10) continue;
			while (n < 5 && w[n * 3 + row[n]] == s) n++;
			if (n < 3) continue;
			win += (long) PAY[s - 1][n - 3] * bet;
			JSONArray c = new JSONArray();
			for (int r = 0; r < n; r++) c.put(r * 3 + row[r] + 1);
			winLines.put(l + 1);
			cells.put("" + (l + 1), c);
		}
		return new JSONObject().put("combination", combination).put("win", win).put("winLines", winLines)
				.put("winSymbolsOnLines", cells);
	}

	static long expMax(int level) { return 500L * level; }

	/** levelData; with gained experience it levels the player up, credits the prize and adds nextLevelData. */
	private JSONObject levelData(Player p, Long gained) throws JSONException {
		JSONObject next = null;
		if (gained != null) {
			p.exp += gained;
			long prize = 0;
			String unlocked = null;
			while (p.exp >= expMax(p.level)) {
				p.exp -= expMax(p.level);
				p.level++;
				prize += 500L * p.level;
				for (Game g : GAMES.values()) if (g.unlock == p.level && g.sysname != null) unlocked = g.sysname;
			}
			if (prize > 0) {
				p.credits += prize;
				next = new JSONObject().put("levelId", p.level).put("prize", prize);
				if (unlocked != null) next.put("slotSysname", unlocked);
			}
		}
		JSONObject d = new JSONObject().put("levelId", p.level).put("currentExp", p.exp).put("expMax", expMax(p.level));
		if (next != null) d.put("nextLevelData", next);
		return d;
	}

	// ---------------------------------------------------------------- double

	/** Card code 2..53 = tile 0..51 of cards.png, read as tile = suit * 13 + (rank - 2), rank 2..14 (ace). */
	static int rank(int code) { return (code - 2) % 13 + 2; }

	/** A dealer card: never an ace (it could not be beaten) and never code 2 (the client reads tile 0 as game over). */
	private int dealerCard() {
		int c;
		do c = 2 + rnd.nextInt(52); while (c == 2 || rank(c) == 14);
		return c;
	}

	private void checkDouble(Session s) {
		if (s.freeLeft > 0 || s.bonus != null || s.stake <= 0) throw new Refuse(409, "no win to double");
	}

	/** doubleType 0: four face-down cards, the picked one (clickedCardIndex 2..5) must beat the dealer; a tie loses. */
	private JSONObject doubleCards(Player p, Session s, int pick) throws JSONException {
		checkDouble(s);
		if (pick < 2 || pick > 5) throw new Refuse(400, "clickedCardIndex must be 2..5");
		int[] cards = new int[4];
		for (int i = 0; i < 4; i++) {
			int c;
			boolean dup;
			do {
				c = 2 + rnd.nextInt(52);
				dup = c == s.dealer;
				for (int j = 0; j < i; j++) dup |= cards[j] == c;
			} while (dup);
			cards[i] = c;
		}
		boolean won = rank(cards[pick - 2]) > rank(s.dealer);
		int next = 0;
		if (won) {
			p.credits += s.stake;
			s.stake *= 2;
			next = s.dealer = dealerCard();
		} else {
			p.credits -= s.stake;
			s.stake = 0;
		}
		JSONArray codes = new JSONArray();
		for (int c : cards) codes.put(c);
		return new JSONObject().put("cardCodes", codes).put("win", won).put("nextDoubleCard", next)
				.put("currentCredits", p.credits);
	}

	/** doubleType 1: clickedCardIndex 1 = red, 0 = black; a card 0..3 is drawn, 0 and 1 red, 2 and 3 black. */
	private JSONObject doubleColour(Player p, Session s, int pick) throws JSONException {
		checkDouble(s);
		if (pick != 0 && pick != 1) throw new Refuse(400, "clickedCardIndex must be 1 (red) or 0 (black)");
		int card = rnd.nextInt(4);
		boolean won = (card < 2) == (pick == 1);
		if (won) {
			p.credits += s.stake;
			s.stake *= 2;
		} else {
			p.credits -= s.stake;
			s.stake = 0;
		}
		return new JSONObject().put("win", won).put("cardCodes", card).put("currentCredits", p.credits);
	}

	// ---------------------------------------------------------------- bonus games

	private int between(int lo, int hi) { return lo + rnd.nextInt(hi - lo + 1); }

	private boolean chance(int percent) { return rnd.nextInt(100) < percent; }

	/**
	 * One pick of a pick game. `win` is a multiplier of the triggering spin's bet x lines, credited as such.
	 * A (island2, everest, whiskey, alcatraz, gnome) and B (lazymonkey, thespy): stage 1 picks pay 1..5 or
	 * lose (30 %, "end"); the superAt-th win, or any non-losing pick on the last item, goes "superBonus" to
	 * stage 2 (one of two: 5..15 or nothing, "end"). B with maxBet protection: the first loss is saved
	 * (win 0 with "bonus", or "superBonus" on the last item).
	 * C (fortunelady, wwtanks, cars, dolphins): 3 picks of 9 paying 1..10; a zero "bonus" pick (25 %) is
	 * free while enough items remain; "end" on the pick that uses the last one.
	 * D (bookoff): 6 items, 1..5 or a loss (25 %); the 6th pick ends. E (bubbles): 3 bottles, 1..10, the third
	 * ends (the index is not looked at). F (chairs): 12 chairs, 1..5 or a lost attempt (35 %); "end" on the
	 * 3rd loss or the 12th chair. G (fairyland): 4 rows, a leaf pays row x 1..3 or loses (25 %, "end"); a win
	 * in row 4 goes "superBonus"; the super stage (1 left, 2 right) pays 10..20 or nothing, "end".
	 */
	private JSONObject bonus(Player p, Session s, Map<String, String> f) throws JSONException {
		Bonus b = s.bonus;
		if (b == null) throw new Refuse(409, "no bonus game");
		Game g = s.game;
		char fam = g.family;
		if (fam != 'E') {
			int idx = num(f, "clickedIndex"), max = b.stage == 2 ? 2 : g.items;
			if (idx < 1 || idx > max) throw new Refuse(400, "clickedIndex must be 1.." + max);
			if (fam == 'G' && b.stage == 1 && (idx - 1) / 5 != b.picks) throw new Refuse(400, "pick a leaf of row " + (b.picks + 1));
		}
		int win;
		String next;
		if (b.stage == 2) {
			win = chance(50) ? (fam == 'G' ? between(10, 20) : between(5, 15)) : 0;
			next = "end";
		} else {
			b.picks++;
			switch (fam) {
				case 'A', 'B' -> {
					boolean last = b.picks >= g.items;
					if (chance(30)) {
						win = 0;
						next = b.shield ? (last ? "superBonus" : "bonus") : "end";
						b.shield = false;
					} else {
						b.wins++;
						win = between(1, 5);
						next = b.wins >= g.superAt || last ? "superBonus" : "bonus";
					}
				}
				case 'C' -> {
					if (g.items - b.picks >= b.left && chance(25)) {
						win = 0;
						next = "bonus";
					} else {
						win = between(1, 10);
						next = --b.left == 0 ? "end" : "bonus";
					}
				}
				case 'D' -> {
					boolean lose = chance(25);
					win = lose ? 0 : between(1, 5);
					next = lose || b.picks >= g.items ? "end" : "bonus";
				}
				case 'E' -> {
					win = between(1, 10);
					next = b.picks >= 3 ? "end" : "bonus";
				}
				case 'F' -> {
					if (chance(35)) { win = 0; b.losses++; } else win = between(1, 5);
					next = b.losses >= 3 || b.picks >= g.items ? "end" : "bonus";
				}
				default -> { // 'G'
					boolean lose = chance(25);
					win = lose ? 0 : b.picks * between(1, 3);
					next = lose ? "end" : b.picks == 4 ? "superBonus" : "bonus";
				}
			}
			if (next.equals("superBonus")) b.stage = 2;
		}
		if (next.equals("end")) s.bonus = null;
		p.credits += (long) win * s.bet * s.lines;
		return new JSONObject().put("win", win).put("nextBonusType", next).put("currentCredits", p.credits);
	}

	/**
	 * One Fruit Blend round. The ring stops on 0 (a life lost, 25 %) or on a paying symbol s; each of the three
	 * reels shows s with chance 1/3 and then pays s x bet x lines coins (not a multiplier). Lives come from the
	 * triggering window (5 bonus symbols -> 3, 4 -> 2, else 1, as the client counts); the 0 that takes the
	 * last life ends the game. From round 15 on the ring always stops on 0.
	 */
	private JSONObject fruit(Player p, Session s) throws JSONException {
		Bonus b = s.bonus;
		if (b == null) throw new Refuse(409, "no bonus game");
		b.step++;
		int sym = b.step >= 15 || chance(25) ? 0 : RING_PAYING[rnd.nextInt(RING_PAYING.length)];
		JSONArray reels = new JSONArray();
		long win = 0;
		for (int i = 0; i < 3; i++) {
			long prize = 0;
			int shown;
			if (sym != 0 && rnd.nextInt(3) == 0) {
				shown = sym;
				prize = (long) sym * s.bet * s.lines;
			} else {
				shown = 1 + rnd.nextInt(8);
				if (shown == sym) shown = shown % 8 + 1;
			}
			win += prize;
			reels.put(new JSONObject().put("symbol", shown).put("prize", prize));
		}
		if (sym == 0 && --b.lives <= 0) s.bonus = null;
		p.credits += win;
		return new JSONObject().put("step", b.step).put("win", win).put("bonusSymbol", sym).put("winLines", reels)
				.put("currentCredits", p.credits);
	}
}
