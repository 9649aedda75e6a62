// Stand-in for the game hall server: answers the hall's XML commands on 127.0.0.1 from in-memory state seeded from seed.txt.
package hallserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * One listener on POST /cogame/v04/op.jsp. The body is an XML fragment rooted at &lt;xml&gt;; the
 * reply is compact XML with &lt;st&gt;0&lt;/st&gt; (or &lt;st&gt;1&lt;/st&gt;&lt;msginfo&gt;) and, when the
 * caller is known, its &lt;userinfo&gt;. All state is records of string fields, grouped by kind as
 * in the seed file (user, battle, pk, prize, period, coupon, card, notice, push, game) plus one
 * config map. Beside it: the own-ad list, APK links and the seed's pictures and APKs (made on request).
 */
public final class HallServer {
    private static final String DEFAULT_SEED = "stubs/hallserver/seed.txt";
    private static final String[] USER_KEYS = {"un", "um", "ug", "ufg", "ub", "us", "ua", "ule", "ulen", "upl", "ut", "uiso", "uqq", "uadd", "usp", "ubp"};

    private final HttpServer server;
    private final Map<String, String> config = new HashMap<>();
    private final Map<String, List<Rec>> tables = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 100001;
    private String caller;

    /** A record: string fields by name, with number helpers. */
    static final class Rec extends LinkedHashMap<String, String> {
        String s(String key) {
            return getOrDefault(key, "");
        }

        int n(String key) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        void add(String key, int delta) {
            put(key, String.valueOf(Math.max(0, n(key) + delta)));
        }
    }

    /** A failed command: answered with st 1 and the message. */
    static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    private HallServer(int port, String seedFile) throws IOException {
        for (String line : Files.readAllLines(Path.of(seedFile), StandardCharsets.UTF_8)) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|");
            Rec rec = new Rec();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                rec.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
            }
            if (parts[0].equals("config")) {
                config.putAll(rec);
            } else {
                table(parts[0]).add(rec);
            }
        }
        for (Rec battle : table("battle")) {
            battle.put("deadline", String.valueOf(System.currentTimeMillis() + battle.n("hours") * 3600000L));
        }
        for (Rec pk : table("pk")) {
            if (!pk.containsKey("bbid")) {
                pk.put("bbid", newId());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cogame/v04/op.jsp", this::handle);
        server.createContext("/ebook/client_ui/widget/ad_pk.jsp", this::adList);
        server.createContext("/adsrc", this::apkLink);
        server.createContext("/ads/", this::file);
        server.createContext("/games/", this::file);
        server.start();
    }

    public static HallServer start(int port) {
        return start(port, DEFAULT_SEED);
    }

    public static HallServer start(int port, String seedFile) {
        try {
            return new HallServer(port, seedFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Copies of the records of one kind, e.g. "cmd": the clientcmdrecorder reports (uid, cmdcode). */
    public synchronized List<Map<String, String>> records(String kind) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Rec rec : table(kind)) {
            list.add(new LinkedHashMap<>(rec));
        }
        return list;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        HallServer hall = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : DEFAULT_SEED);
        System.out.println("hall server on http://127.0.0.1:" + hall.getPort() + "/cogame/v04/op.jsp");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xml>");
        try {
            caller = tag(body, "uid");
            String answer = answer(tag(body, "cmd"), body);
            reply.append("<st>0</st>").append(answer);
            Rec me = user(caller);
            if (me != null) {
                reply.append("<userinfo>").append(fields(me, USER_KEYS)).append(el("vp", joined("notice", "text", "|"))).append("</userinfo>");
            }
        } catch (RuntimeException e) {
            reply.setLength(reply.indexOf("<xml>") + 5);
            reply.append("<st>1</st>").append(el("msginfo", e instanceof Fail ? e.getMessage() : "服务器错误: " + e));
        }
        byte[] bytes = reply.append("</xml>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String cmd, String b) {
        switch (cmd) {
            case "getuidv05": return getUid(b);
            case "getrandomidv05": return randomId();
            case "getwelcomev05": return cfg("fee", "greet", "s", "c", "acts", "actc", "fac", "hasgd", "gdname", "adv", "rechadvbinfo", "rechadvsinfo");
            case "pushinitgetwelcomev05": return cfg("fee", "greet", "s", "c", "acts", "actc", "fac", "hasgd");
            case "getuserinfov05": me(); return "";
            case "updateuserinfov05": return updateUser(b);
            case "submitfriendshipv05": return friendship(b);
            case "advalter": return advert(b);
            case "getcmdcostinfov05": return cost(tag(b, "cmdtype"), Integer.parseInt(tag(b, "num")));
            case "submitbattlev05": return declare(b);
            case "submitbattlescorev05": return declarerScore(b);
            case "applybattlev05": return apply(b);
            case "applybattlescorev05": return applyScore(b);
            case "getbattlelistv05": return mainInfo(tag(b, "sdkvsn"));
            case "getbattlelistmorev05": return myBattles();
            case "getmorepklistv05": return "1".equals(tag(b, "type")) ? battleInfo(acceptable()) + cfg("talk", "headmsg") : "<lu>" + el("ac", others().size()) + playerList() + "</lu>" + cfg("talk", "headmsg");
            case "getbattledetailv05": return battleInfo(List.of(battle(tag(b, "bid"))));
            case "topboard": return topBoard();
            case "submitsinglescorev05": return singleScore(b);
            case "getgamedownlistv05": return gameList();
            case "getprizeinfov05": return prizeInfo();
            case "getmycouponinfov05": return myCoupons();
            case "gethistoryprizeinfov05": return prizeHistory();
            case "standardprizeinfov05": return standardPrizes();
            case "submitprizev05": return drawOrRedeem(b);
            case "getthirdpartcardinfo": Rec card = card(tag(b, "mobile")); return fields(card, "cardid", "pwd", "money") + cfg("rate");
            case "resetcardpwdv05": card(tag(b, "mobile")).put("pwd", String.format("%06d", random.nextInt(1000000))); return "";
            case "exchangegoldv05": return exchangeGold(b);
            case "getmsgpushinfov05": return pushMessages(b);
            case "clientcmdrecorder": record("cmd", "uid", caller, "cmdcode", tag(b, "cmdcode")); return "";
            default: throw new Fail("未知命令: " + cmd);
        }
    }

    // ---- users

    private String getUid(String b) {
        String imei = tag(b, "imei");
        Rec me = imei.isEmpty() ? null : find("user", "imei", imei);
        if (me == null) {
            me = record("user", "uid", (tag(b, "qid") + "00").substring(0, 2) + newId(), "imei", imei, "ug", config.getOrDefault("newbeans", "0"), "ufg", "0");
        }
        caller = me.s("uid");
        return el("uid", caller) + randomId();
    }

    private String randomId() {
        String rid = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        Rec me = user(caller);
        if (me != null) {
            me.put("rid", rid);
            return el("rid", rid) + cfg("s", "c", "acts", "actc", "fee", "fac") + el("ms", me.n("score")) + el("mc", me.n("uploads"));
        }
        return el("rid", rid) + cfg("s", "c", "fee");
    }

    private String updateUser(String b) {
        Rec me = me();
        List<String> actions = tags(b, "a");
        me.put("un", tag(b, "n"));
        me.put("us", tag(b, "s"));
        me.put("ua", actions.size() > 1 ? actions.get(1) : "");
        me.put("uqq", tag(b, "qq"));
        me.put("uadd", tag(b, "add"));
        me.put("uiso", tag(b, "iso"));
        return "";
    }

    private String friendship(String b) {
        Rec me = me();
        String friend = tag(b, "fuid");
        if (user(friend) == null) {
            throw new Fail("该玩家不存在");
        }
        List<String> follows = new ArrayList<>(Arrays.asList(me.s("follows").split(",")));
        follows.remove(friend);
        follows.remove("");
        if ("add".equals(tag(b, "op"))) {
            follows.add(friend);
        }
        me.put("follows", String.join(",", follows));
        return "";
    }

    private String advert(String b) {
        Rec me = me();
        String sign = md5(caller + tag(b, "advid") + tag(b, "advfrom") + tag(b, "advpvd") + tag(b, "state") + tag(b, "advtype") + "ADV_SIGN_SALT");
        if (!sign.equalsIgnoreCase(tag(b, "md5"))) {
            throw new Fail("校验失败");
        }
        int gold = "1".equals(tag(b, "state")) ? Integer.parseInt(config.getOrDefault("advgold", "0")) : 0;
        me.add("ug", gold);
        return el("gold", gold);
    }

    /** Beans the command costs (config cost.T × num); costg and sms are non-zero only when the caller's beans fall short. */
    private String cost(String cmdType, int num) {
        int cost = Integer.parseInt(config.getOrDefault("cost." + cmdType, "0")) * num;
        int owe = Math.max(0, cost - me().n("ug"));
        int beansPerSms = Math.max(1, Integer.parseInt(config.getOrDefault("smsbeans", "1")));
        return el("costg", owe > 0 ? cost : 0) + el("oweg", owe) + el("sms", (owe + beansPerSms - 1) / beansPerSms);
    }

    private void charge(Rec me, String cmdType) {
        me.add("ug", -Integer.parseInt(config.getOrDefault("cost." + cmdType, "0")));
    }

    private List<Rec> others() {
        List<Rec> list = new ArrayList<>(table("user"));
        list.remove(user(caller));
        return list;
    }

    private String playerList() {
        List<String> follows = Arrays.asList(user(caller) == null ? new String[0] : user(caller).s("follows").split(","));
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (Rec other : others()) {
            sb.append("<iu").append(i).append('>').append(el("vid", other.s("uid"))).append(el("n", name(other)))
                .append(el("f", follows.contains(other.s("uid")) ? "1" : "0")).append(el("s", other.s("us"))).append("</iu").append(i++).append('>');
        }
        return sb.toString();
    }

    private String topBoard() {
        List<Rec> ranked = new ArrayList<>(table("user"));
        ranked.sort((x, y) -> y.n("score") - x.n("score"));
        StringBuilder sb = new StringBuilder();
        Rec me = user(caller);
        if (me != null) {
            sb.append("<self>").append(el("nickname", name(me))).append(el("rank", ranked.indexOf(me) + 1)).append(cfg("scoreinfo")).append(el("score", me.n("score"))).append("</self>");
        }
        sb.append("<top>").append(cfg("topname"));
        for (int i = 0; i < Math.min(10, ranked.size()); i++) {
            Rec u = ranked.get(i);
            sb.append("<pker").append(i).append('>').append(el("uid", u.s("uid"))).append(el("name", name(u))).append(el("levelscore", u.n("score")))
                .append(el("gender", u.s("us"))).append(el("rank", i + 1)).append(el("photo", u.s("ule"))).append("</pker").append(i).append('>');
        }
        return sb.append("</top>").append(cfg("utalk")).toString();
    }

    private String singleScore(String b) {
        Rec me = me();
        me.put("score", String.valueOf(Math.max(me.n("score"), Integer.parseInt(tag(b, "s").trim()))));
        me.add("uploads", 1);
        charge(me, "5");
        String coupon = "";
        int threshold = Integer.parseInt(config.getOrDefault("couponscore", "0"));
        Rec prize = find("prize", "pztype", "1");
        if (threshold > 0 && Integer.parseInt(tag(b, "s").trim()) >= threshold && prize != null) {
            coupon = newCoupon(prize).s("copid");
        }
        return el("couponid", coupon) + cfg("wkpzs", "wkpzb") + el("ucfg", me.n("ufg")) + el("ucg", me.n("ug"));
    }

    // ---- battles

    private String declare(String b) {
        Rec me = me();
        int gold = Integer.parseInt(tag(b, "gold").trim());
        Rec battle = record("battle", "bid", newId(), "uid", caller, "c", tag(b, "c"), "gold", String.valueOf(gold), "u", tag(b, "u"),
            "deadline", String.valueOf(System.currentTimeMillis() + Integer.parseInt(config.getOrDefault("battlehours", "24")) * 3600000L));
        me.add("ug", -gold);
        return el("bid", battle.s("bid"));
    }

    private String declarerScore(String b) {
        Rec battle = battle(tag(b, "bid"));
        if (!battle.s("uid").equals(caller)) {
            throw new Fail("这不是你的战书");
        }
        battle.put("s", tag(b, "s").trim());
        battle.put("isa", "1");
        return battleInfo(List.of(battle));
    }

    private String apply(String b) {
        Rec me = me();
        Rec battle = battle(tag(b, "bid"));
        settle(battle);
        if (battle.containsKey("done")) {
            throw new Fail("战书已结束");
        }
        if (battle.s("uid").equals(caller)) {
            throw new Fail("不能应自己的战书");
        }
        Rec pk = participation(battle, caller);
        if (pk == null) {
            pk = record("pk", "bid", battle.s("bid"), "uid", caller, "bbid", newId(), "s", "0", "isa", "0");
        } else if ("1".equals(pk.s("isa"))) {
            throw new Fail("你已应过此战书");
        }
        charge(me, "2");
        return el("bbid", pk.s("bbid"));
    }

    private String applyScore(String b) {
        Rec pk = find("pk", "bbid", tag(b, "bbid"));
        if (pk == null || !pk.s("uid").equals(caller)) {
            throw new Fail("应战记录不存在");
        }
        pk.put("s", tag(b, "s").trim());
        pk.put("isa", "1");
        return battleInfo(List.of(battle(pk.s("bid"))));
    }

    /** The update notice (hasnews) is on while the seed's latest sdkvsn is not the client's. */
    private String mainInfo(String clientVersion) {
        String latest = config.getOrDefault("sdkvsn", "");
        return battleInfo(acceptable()) + cfg("headmsg", "utk", "wkpzb", "wkpzs") + el("hasnews", latest.isEmpty() || latest.equals(clientVersion) ? 0 : 1) + cfg("news") + el("newsurl", url(config.getOrDefault("newsurl", "")))
            + cfg("fee") + el("ucfg", user(caller) == null ? "" : user(caller).s("ufg")) + "<lu>" + el("aic", others().size()) + playerList() + "</lu>";
    }

    private String myBattles() {
        List<Rec> mine = new ArrayList<>();
        int wins = 0;
        for (Rec battle : table("battle")) {
            if (battle.s("uid").equals(caller) || participation(battle, caller) != null) {
                settle(battle);
                mine.add(battle);
                wins += battle.s("winuid").equals(caller) ? 1 : 0;
            }
        }
        return battleInfo(mine) + el("w", wins);
    }

    /** Open battles of others that the caller is invited to (or that invite nobody) and has not played. */
    private List<Rec> acceptable() {
        List<Rec> list = new ArrayList<>();
        for (Rec battle : table("battle")) {
            settle(battle);
            Rec pk = participation(battle, caller);
            boolean invited = battle.s("u").isEmpty() || Arrays.asList(battle.s("u").split(",")).contains(caller);
            if (!battle.containsKey("done") && !battle.s("uid").equals(caller) && invited && (pk == null || !"1".equals(pk.s("isa")))) {
                list.add(battle);
            }
        }
        return list;
    }

    private Rec battle(String bid) {
        Rec battle = find("battle", "bid", bid);
        if (battle == null) {
            throw new Fail("战书不存在");
        }
        return battle;
    }

    private Rec participation(Rec battle, String uid) {
        for (Rec pk : table("pk")) {
            if (pk.s("bid").equals(battle.s("bid")) && pk.s("uid").equals(uid)) {
                return pk;
            }
        }
        return null;
    }

    private List<Rec> participants(Rec battle) {
        List<Rec> list = new ArrayList<>();
        for (Rec pk : table("pk")) {
            if (pk.s("bid").equals(battle.s("bid"))) {
                list.add(pk);
            }
        }
        return list;
    }

    /** The declarer, then everyone who applied, then the invited who have not applied yet (not played). */
    private List<Rec> members(Rec battle) {
        Rec owner = new Rec();
        owner.put("uid", battle.s("uid"));
        owner.put("isa", battle.s("isa"));
        owner.put("s", battle.s("s"));
        List<Rec> list = new ArrayList<>(List.of(owner));
        list.addAll(participants(battle));
        for (String uid : battle.s("u").split(",")) {
            if (!uid.isEmpty() && participation(battle, uid) == null) {
                Rec waiting = new Rec();
                waiting.put("uid", uid);
                list.add(waiting);
            }
        }
        return list;
    }

    /** The declarer, everyone invited and everyone who applied. */
    private int players(Rec battle) {
        return members(battle).size();
    }

    /** The declare-war dialog's promise for beating the others: (others + 1) times fee 25, plus fee 20. */
    private int medals(Rec battle) {
        return players(battle) * fee(25) + fee(20);
    }

    /** Entry i of the served fee list (0 when missing), as the client's ChargeService reads it. */
    private int fee(int index) {
        String[] fee = config.getOrDefault("fee", "").split(",");
        return index < fee.length ? Integer.parseInt(fee[index].trim()) : 0;
    }

    /** Ends the battle once everyone invited has played or its time is up; the best score wins its medals. */
    private void settle(Rec battle) {
        if (battle.containsKey("done")) {
            return;
        }
        boolean allPlayed = "1".equals(battle.s("isa")) && !battle.s("u").isEmpty();
        for (String uid : battle.s("u").split(",")) {
            Rec pk = participation(battle, uid);
            allPlayed &= pk != null && "1".equals(pk.s("isa"));
        }
        if (!allPlayed && System.currentTimeMillis() < Long.parseLong(battle.s("deadline"))) {
            return;
        }
        battle.put("done", "1");
        String winner = "1".equals(battle.s("isa")) ? battle.s("uid") : "";
        int best = "1".equals(battle.s("isa")) ? battle.n("s") : -1;
        for (Rec pk : participants(battle)) {
            if ("1".equals(pk.s("isa")) && pk.n("s") > best) {
                winner = pk.s("uid");
                best = pk.n("s");
            }
        }
        if (!winner.isEmpty()) {
            battle.put("winuid", winner);
            user(winner).add("ufg", medals(battle));
        }
    }

    private String battleInfo(List<Rec> battles) {
        StringBuilder sb = new StringBuilder("<battleinfo>").append(el("ac", battles.size())).append(el("aic", battles.size()));
        for (int i = 0; i < battles.size(); i++) {
            Rec battle = battles.get(i);
            settle(battle);
            Rec mine = participation(battle, caller);
            List<Rec> members = members(battle);
            int played = 0;
            StringBuilder pker = new StringBuilder();
            for (int j = 0; j < members.size(); j++) {
                Rec member = members.get(j);
                played += member.n("isa");
                pker.append("<li").append(j).append('>').append(el("uid", member.s("uid"))).append(el("isa", member.n("isa"))).append(el("s", member.n("s")))
                    .append(el("uname", name(user(member.s("uid"))))).append("</li").append(j).append('>');
            }
            long left = Math.max(0, Long.parseLong(battle.s("deadline")) - System.currentTimeMillis()) / 1000;
            String winner = battle.s("winuid");
            sb.append("<lu").append(i).append('>').append(el("btype", battle.s("uid").equals(caller) ? 0 : 1)).append(el("type", 1))
                .append(el("bid", battle.s("bid"))).append(el("bbid", mine == null ? "" : mine.s("bbid"))).append(el("fg", medals(battle)))
                .append(el("fgn", winner.isEmpty() ? 0 : medals(battle))).append(el("bffg", battle.n("gold"))).append(el("ownname", name(user(battle.s("uid")))))
                .append(el("ownuid", battle.s("uid"))).append(el("winner", winner.isEmpty() ? "" : name(user(winner)))).append(el("winuid", winner))
                .append(el("talk", battle.s("c"))).append(el("num", players(battle))).append(el("anum", played))
                .append(el("blt", battle.containsKey("done") ? "00:00:00" : String.format("%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60)))
                .append("<pker>").append(el("ac", members.size())).append(pker).append("</pker></lu").append(i).append('>');
        }
        return sb.append("</battleinfo>").toString();
    }

    // ---- prizes, coupons, card

    private List<Rec> prizes(String pzc, String pztype) {
        List<Rec> list = new ArrayList<>();
        for (Rec prize : table("prize")) {
            if (prize.s("pzc").equals(pzc) && prize.s("pztype").equals(pztype)) {
                list.add(prize);
            }
        }
        return list;
    }

    private String prizeList(String tag, String pztype, String... extra) {
        List<Rec> prizes = prizes(config.getOrDefault("pzc", ""), pztype);
        StringBuilder sb = new StringBuilder("<" + tag + ">").append(el("aic", prizes.size()));
        for (int i = 0; i < prizes.size(); i++) {
            sb.append("<lu").append(i).append('>').append(fields(prizes.get(i), "pzid", "pzname", "pzdesc", "pznum", "pzc", "pztype")).append(cfg("pztime"))
                .append(fields(prizes.get(i), extra)).append("</lu").append(i).append('>');
        }
        return sb.append("</").append(tag).append('>').toString();
    }

    private String prizeInfo() {
        return el("rat", config.getOrDefault("rate", "")) + prizeList("pli", "1", "pzcopncst", "pzrechagcst") + prizeList("stadapz", "2", "pzcopncst", "pzrechagcst", "pzcst");
    }

    private String standardPrizes() {
        List<Rec> prizes = prizes(config.getOrDefault("pzc", ""), "2");
        StringBuilder sb = new StringBuilder(el("url", url(config.getOrDefault("url", "")))).append(cfg("pzc", "hotitem")).append("<standpz>").append(cfg("pztime")).append(el("aic", prizes.size()));
        for (int i = 0; i < prizes.size(); i++) {
            sb.append("<li").append(i).append('>').append(fields(prizes.get(i), "pzid", "pzname", "pznum")).append("</li").append(i).append('>');
        }
        return sb.append("</standpz>").toString();
    }

    private Rec newCoupon(Rec prize) {
        return record("coupon", "copid", newId(), "uid", caller, "pzid", prize.s("pzid"), "pzc", prize.s("pzc"), "pztype", prize.s("pztype"));
    }

    private String myCoupons() {
        StringBuilder sb = new StringBuilder();
        for (String pztype : new String[] {"1", "2"}) {
            List<Rec> mine = new ArrayList<>();
            for (Rec coupon : table("coupon")) {
                if (coupon.s("uid").equals(caller) && coupon.s("pzc").equals(config.getOrDefault("pzc", "")) && coupon.s("pztype").equals(pztype)) {
                    mine.add(coupon);
                }
            }
            String tag = pztype.equals("1") ? "pli" : "stadapz";
            sb.append('<').append(tag).append('>').append(el("aic", mine.size()));
            for (int i = 0; i < mine.size(); i++) {
                sb.append("<lu").append(i).append('>').append(el("coponid", mine.get(i).s("copid"))).append(el("pztype", pztype)).append(el("ispz", won(mine.get(i)) ? 1 : 0)).append("</lu").append(i).append('>');
            }
            sb.append("</").append(tag).append('>');
        }
        return sb.toString();
    }

    private boolean won(Rec coupon) {
        Rec prize = find("prize", "pzid", coupon.s("pzid"));
        return prize != null && Arrays.asList(prize.s("pzcopid").split(",")).contains(coupon.s("copid"));
    }

    private String prizeHistory() {
        List<Rec> periods = new ArrayList<>();
        for (Rec period : table("period")) {
            if (!period.s("pzc").equals(config.getOrDefault("pzc", ""))) {
                periods.add(period);
            }
        }
        StringBuilder sb = new StringBuilder("<pli>").append(el("ac", periods.size()));
        for (int i = 0; i < periods.size(); i++) {
            Rec period = periods.get(i);
            sb.append("<lu").append(i).append('>').append(fields(period, "pzc", "pztime", "lddesc", "isopn"));
            for (String pztype : new String[] {"1", "2"}) {
                List<Rec> prizes = prizes(period.s("pzc"), pztype);
                String tag = pztype.equals("1") ? "bpzinfo" : "stadapz";
                sb.append('<').append(tag).append('>').append(el("ac", prizes.size()));
                for (int j = 0; j < prizes.size(); j++) {
                    List<String> winners = Arrays.asList(prizes.get(j).s("pzcopid").split(","));
                    sb.append("<li").append(j).append('>').append(fields(prizes.get(j), "pzname", "pznum", "pztype", "pzcopid")).append("<pzu>").append(el("ac", winners.size()));
                    for (int k = 0; k < winners.size(); k++) {
                        Rec coupon = find("coupon", "copid", winners.get(k));
                        Rec winner = coupon == null ? null : user(coupon.s("uid"));
                        sb.append("<pu").append(k).append('>').append(el("pzusrmob", winner == null ? "" : winner.s("um"))).append(el("pzusrcopid", winners.get(k))).append("</pu").append(k).append('>');
                    }
                    sb.append("</pzu></li").append(j).append('>');
                }
                sb.append("</").append(tag).append('>');
            }
            List<Rec> mine = new ArrayList<>();
            for (Rec coupon : table("coupon")) {
                if (coupon.s("uid").equals(caller) && coupon.s("pzc").equals(period.s("pzc"))) {
                    mine.add(coupon);
                }
            }
            sb.append("<ucop>").append(el("ac", mine.size()));
            for (int j = 0; j < mine.size(); j++) {
                Rec coupon = mine.get(j);
                Rec prize = find("prize", "pzid", coupon.s("pzid"));
                sb.append("<ll").append(j).append('>').append(el("copid", coupon.s("copid"))).append(el("coponid", coupon.s("copid"))).append(el("pztype", coupon.s("pztype")))
                    .append(el("ispz", won(coupon) ? 1 : 0)).append(el("winnum", won(coupon) ? 1 : 0)).append(el("pzname", prize == null ? "" : prize.s("pzname"))).append("</ll").append(j).append('>');
            }
            sb.append("</ucop></lu").append(i).append('>');
        }
        return sb.append("</pli>").toString();
    }

    /** op 0 draws coupons for a prize (pzcopncst medals each); op 1 redeems the prize itself (pzrechagcst medals). */
    private String drawOrRedeem(String b) {
        Rec me = me();
        Rec prize = find("prize", "pzid", tag(b, "pzid"));
        if (prize == null || !prize.s("pzc").equals(config.getOrDefault("pzc", ""))) {
            throw new Fail("奖品不存在");
        }
        boolean redeem = "1".equals(tag(b, "op"));
        int num = Math.max(1, Integer.parseInt(tag(b, "num").trim()));
        int cost = redeem ? prize.n("pzrechagcst") : prize.n("pzcopncst") * num;
        if (me.n("ufg") < cost) {
            throw new Fail("金牌不足");
        }
        if (redeem && prize.n("pznum") <= 0) {
            throw new Fail("奖品已兑完");
        }
        me.add("ufg", -cost);
        String couponId = "";
        if (redeem) {
            prize.add("pznum", -1);
            record("redeem", "uid", caller, "pzid", prize.s("pzid"));
        } else {
            for (int i = 0; i < num; i++) {
                couponId = newCoupon(prize).s("copid");
            }
        }
        return el("couponid", couponId) + cfg("pztime");
    }

    private Rec card(String mobile) {
        Rec card = mobile.isEmpty() ? null : find("card", "mobile", mobile);
        if (card == null) {
            throw new Fail("该手机号未开通邮乐卡");
        }
        return card;
    }

    /** Medals to card money at the rate "medals:yuan"; at least one rate's worth of medals. */
    private String exchangeGold(String b) {
        Rec me = me();
        Rec card = card(tag(b, "mobile"));
        String[] rate = config.getOrDefault("rate", "1:1").split(":");
        int medals = Integer.parseInt(tag(b, "fg").trim());
        if (medals < Integer.parseInt(rate[0]) || medals > me.n("ufg")) {
            throw new Fail("对不起，您的金牌不足，请重新输入!");
        }
        double money = medals * Double.parseDouble(rate[1]) / Double.parseDouble(rate[0]);
        me.add("ufg", -medals);
        card.put("money", yuan(Double.parseDouble(card.s("money").isEmpty() ? "0" : card.s("money")) + money));
        return el("exmoney", yuan(money)) + el("money", card.s("money")) + el("costfg", medals);
    }

    /** Yuan to two places, without trailing zeros ("2.5", "3"). */
    private static String yuan(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    // ---- games, push

    private String gameList() {
        Map<String, List<Rec>> groups = new LinkedHashMap<>();
        for (Rec game : table("game")) {
            groups.computeIfAbsent(game.s("gtypename"), k -> new ArrayList<>()).add(game);
        }
        StringBuilder sb = new StringBuilder("<games>").append(el("ac", groups.size()));
        int i = 0;
        for (Map.Entry<String, List<Rec>> group : groups.entrySet()) {
            sb.append("<game").append(i).append('>').append(el("ac", group.getValue().size())).append(el("gtypename", group.getKey()));
            for (int j = 0; j < group.getValue().size(); j++) {
                Rec game = group.getValue().get(j);
                sb.append("<li").append(j).append('>').append(fields(game, "gameid", "gname", "sysinfo", "size", "star")).append(el("img", url(game.s("img"))))
                    .append(el("dcount", game.s("dcount"))).append(el("downurl", url(game.s("downurl")))).append(fields(game, "isfree", "price")).append("</li").append(j).append('>');
            }
            sb.append("</game").append(i++).append('>');
        }
        return sb.append("</games>").toString();
    }

    /** Messages with an id above the client's msgvsn, grouped by type. */
    private String pushMessages(String b) {
        int seen;
        try {
            seen = Integer.parseInt(tag(b, "msgvsn").trim());
        } catch (NumberFormatException e) {
            seen = 0;
        }
        Map<String, List<Rec>> types = new LinkedHashMap<>();
        for (Rec msg : table("push")) {
            if (msg.n("id") > seen) {
                types.computeIfAbsent(msg.s("type"), k -> new ArrayList<>()).add(msg);
            }
        }
        StringBuilder sb = new StringBuilder("<msgpush>").append(el("ac", types.size())).append(cfg("reqtime", "viewtime"));
        int i = 0;
        for (List<Rec> msgs : types.values()) {
            int version = 0;
            StringBuilder items = new StringBuilder();
            for (int j = 0; j < msgs.size(); j++) {
                version = Math.max(version, msgs.get(j).n("id"));
                items.append("<msg").append(j).append('>').append(fields(msgs.get(j), "id", "msginfo")).append(el("msgurl", url(msgs.get(j).s("msgurl"))))
                    .append(fields(msgs.get(j), "isfp", "ptime", "etime")).append("</msg").append(j).append('>');
            }
            sb.append("<msgtype").append(i).append('>').append(el("ac", msgs.size())).append(fields(msgs.get(0), "tname", "type")).append(el("msgvsn", version))
                .append(items).append("</msgtype").append(i++).append('>');
        }
        return sb.append("</msgpush>").toString();
    }

    // ---- own ads ("01"): ad list, APK link, and the pictures and APKs named in the seed

    /** The ad list: one &lt;ad&gt; a seeded ad, its picture URL as text and its APK-link URL as src. */
    private void adList(HttpExchange exchange) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><adlist>");
        for (Rec ad : table("ad")) {
            sb.append("<ad id=\"").append(attr(ad.s("id"))).append("\" title=\"").append(attr(ad.s("title"))).append("\" desc=\"").append(attr(ad.s("desc")))
                .append("\" size=\"").append(attr(ad.s("size"))).append("\" src=\"").append(url("/adsrc?id=" + ad.s("id"))).append("\">").append(url(ad.s("img"))).append("</ad>");
        }
        send(exchange, 200, "text/xml; charset=UTF-8", sb.append("</adlist>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void apkLink(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        Rec ad = find("ad", "id", query == null ? "" : query.replace("id=", ""));
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><xml>" + (ad == null ? "" : el("apkurl", url(ad.s("apk")))) + "</xml>").getBytes(StandardCharsets.UTF_8);
        send(exchange, ad == null ? 404 : 200, "text/xml; charset=UTF-8", reply);
    }

    /**
     * A path some seed record names: a .png is a plain picture in a colour of its own (w x h of the
     * record, else 48 x 48); anything else is an APK, a zip holding the record's title.
     */
    private synchronized void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Rec owner = null;
        for (List<Rec> recs : tables.values()) {
            for (Rec rec : recs) {
                owner = owner == null && rec.containsValue(path) ? rec : owner;
            }
        }
        if (owner == null && !path.equals(config.get("newsurl"))) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(owner != null && owner.n("w") > 0 ? owner.n("w") : 48, owner != null && owner.n("h") > 0 ? owner.n("h") : 48, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(path.hashCode() & 0xffffff));
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            ImageIO.write(image, "png", out);
        } else {
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("assets/title.txt"));
                zip.write((owner == null ? "update" : owner.s("title") + owner.s("gname")).getBytes(StandardCharsets.UTF_8));
            }
        }
        send(exchange, 200, path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive", out.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String attr(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    // ---- state helpers

    private List<Rec> table(String kind) {
        return tables.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    private Rec find(String kind, String key, String value) {
        for (Rec rec : table(kind)) {
            if (rec.s(key).equals(value)) {
                return rec;
            }
        }
        return null;
    }

    private Rec record(String kind, String... keyValues) {
        Rec rec = new Rec();
        for (int i = 0; i < keyValues.length; i += 2) {
            rec.put(keyValues[i], keyValues[i + 1]);
        }
        table(kind).add(rec);
        return rec;
    }

    private Rec user(String uid) {
        return uid == null || uid.isEmpty() ? null : find("user", "uid", uid);
    }

    private Rec me() {
        Rec me = user(caller);
        if (me == null) {
            throw new Fail("用户不存在");
        }
        return me;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String name(Rec user) {
        return user == null || user.s("un").isBlank() ? "无名英雄" : user.s("un");
    }

    private String joined(String kind, String key, String separator) {
        List<String> values = new ArrayList<>();
        for (Rec rec : table(kind)) {
            values.add(rec.s(key));
        }
        return String.join(separator, values);
    }

    /** A path from the seed ("/x") becomes a URL on this server. */
    private String url(String value) {
        return value.startsWith("/") ? "http://127.0.0.1:" + getPort() + value : value;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- XML

    private String cfg(String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(el(key, config.getOrDefault(key, "")));
        }
        return sb.toString();
    }

    private static String fields(Rec rec, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(el(key, rec.s(key)));
        }
        return sb.toString();
    }

    /** A leaf element; an empty value is left out, as the client's parser drops empty elements anyway. */
    private static String el(String tag, Object value) {
        String text = String.valueOf(value);
        if (text.isEmpty()) {
            return "";
        }
        text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
        return "<" + tag + ">" + text + "</" + tag + ">";
    }

    /** Text of the first element of that name, as an XML parser reads it (entities and CDATA resolved). */
    private static String tag(String body, String name) {
        List<String> all = tags(body, name);
        return all.isEmpty() ? "" : all.get(0);
    }

    /** A body that is not well-formed XML (an unescaped &amp; or &lt; in a value) is refused. */
    private static List<String> tags(String body, String name) {
        List<String> values = new ArrayList<>();
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(body))).getElementsByTagName(name);
            for (int i = 0; i < nodes.getLength(); i++) {
                values.add(nodes.item(i).getTextContent());
            }
        } catch (ParserConfigurationException | SAXException | IOException e) {
            throw new Fail("请求格式错误: " + e.getMessage());
        }
        return values;
    }
}
