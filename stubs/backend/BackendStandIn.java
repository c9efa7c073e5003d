/** Stand-in for the Planica backend REST API (a server that can't be had): serves PlanicaService in memory from the "backend" data section. */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Data: {"users": {"<firebase uid>": {id, name, countryCode, inappropriateName, enabled, gdpr, terms, groups:[codes]}},
 * "groups": [Group], "events": [Event], "startLists": {"<matchId>": {key: [StartListElement]}},
 * "scores": {"<matchId>": [{userId, points, pointsChange}]}, "articles", "videos", "funFacts", "fis": [...],
 * "tokenTtl": seconds}. Access tokens are HS256 JWTs {user, sub, iat, exp} signed with a key made per start.
 */
public final class BackendStandIn extends Dispatcher {
    private static final String EX = "ag.sportradar.triglav.planica.";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static MockWebServer server;

    private final JsonObject data, users;
    private final byte[] key = new byte[32];
    private final long tokenTtl;
    private String method;
    private List<String> segments;
    private final List<String> args = new ArrayList<>();

    private BackendStandIn(JsonObject data) {
        this.data = data;
        for (String name : new String[] {"users", "startLists", "scores"}) if (!data.has(name)) data.add(name, new JsonObject());
        for (String name : new String[] {"groups", "events", "articles", "videos", "funFacts", "fis"}) if (!data.has(name)) data.add(name, new JsonArray());
        users = data.getAsJsonObject("users");
        for (Map.Entry<String, JsonElement> u : users.entrySet())
            for (Map.Entry<String, JsonElement> field : defaults().entrySet()) if (!u.getValue().getAsJsonObject().has(field.getKey())) u.getValue().getAsJsonObject().add(field.getKey(), field.getValue());
        tokenTtl = data.has("tokenTtl") ? data.get("tokenTtl").getAsLong() : 3600;
        RANDOM.nextBytes(key);
    }

    /** Serves a copy of the given section (null = empty) from the server on 127.0.0.1, started once; returns its base URL ending in "/api/". */
    public static synchronized String start(JsonObject backendSection) {
        try {
            if (server == null) {
                server = new MockWebServer();
                server.start(InetAddress.getByName("127.0.0.1"), 0);
            }
            server.setDispatcher(new BackendStandIn(backendSection == null ? new JsonObject() : backendSection.deepCopy()));
            return "http://127.0.0.1:" + server.getPort() + "/api/";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        try {
            server.shutdown();
        } catch (IOException ignored) {
        }
        server = null;
    }

    /** A refused request: the Spring-style error body the app's ServerErrorParser reads. */
    private static final class Failure extends RuntimeException {
        final int status;
        final String exception;

        Failure(int status, String exception, String message) {
            super(message);
            this.status = status;
            this.exception = exception;
        }
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        try {
            method = request.getMethod();
            List<String> path = HttpUrl.parse("http://backend" + request.getPath()).pathSegments();
            if (path.isEmpty() || !path.get(0).equals("api")) throw notFound();
            segments = path.subList(1, path.size());
            return route(request, request.getBody().readUtf8());
        } catch (Failure f) {
            return error(f.status, f.exception, f.getMessage());
        } catch (RuntimeException e) {
            return error(400, EX + "BadRequestException", String.valueOf(e));
        }
    }

    private MockResponse route(RecordedRequest request, String body) {
        if (is("POST auth/create")) {
            String uid = firebaseUid(body);
            if (!users.has(uid)) users.add(uid, newUser());
            return new MockResponse();
        }
        if (is("POST auth/register")) {
            JsonObject req = parse(body).getAsJsonObject();
            String uid = firebaseUid(req.get("firebaseId").getAsString());
            if (!users.has(uid)) users.add(uid, newUser());
            JsonObject user = users.getAsJsonObject(uid);
            if (user.get("name").isJsonNull()) {
                for (JsonElement g : data.getAsJsonArray("groups"))
                    if (g.getAsJsonObject().get("name").getAsString().equals("global")) user.getAsJsonArray("groups").add(g.getAsJsonObject().get("code"));
            }
            user.add("name", req.get("name"));
            user.add("countryCode", req.get("countryCode"));
            return json(new JsonPrimitive(accessToken(uid)));
        }
        if (is("POST auth/login")) {
            String uid = firebaseUid(parse(body).getAsJsonObject().get("firebaseId").getAsString());
            if (!users.has(uid)) throw new Failure(404, EX + "UserNotRegisteredException", "No user for this Firebase account");
            if (users.getAsJsonObject(uid).get("name").isJsonNull()) throw new Failure(403, EX + "UserNotAuthorizedException", "User has not completed registration");
            return json(new JsonPrimitive(accessToken(uid)));
        }
        if (is("POST auth/renew")) return json(new JsonPrimitive(accessToken(tokenUid(body.trim(), false))));

        String uid = tokenUid(bearer(request.getHeader("Authorization")), true);
        JsonObject user = users.getAsJsonObject(uid);
        int userId = user.get("id").getAsInt();
        if (is("GET data/matches")) return json(data.get("events"));
        if (is("GET data/match/*")) return json(matchDetails(Integer.parseInt(args.get(0))));
        if (is("GET leaderboards/match/*/top/*")) return json(top(ranked(matchScores(args.get(0)), null), Integer.parseInt(args.get(1))));
        if (is("GET leaderboards/match/*/my")) return json(mine(ranked(matchScores(args.get(0)), null), userId));
        if (is("GET leaderboards/match/*/my/groups")) {
            Map<Integer, long[]> scores = matchScores(args.get(0));
            JsonObject boards = new JsonObject();
            for (JsonElement code : user.getAsJsonArray("groups")) {
                JsonObject group = group(code.getAsString());
                if (group == null || group.get("name").getAsString().equals("global")) continue;
                Set<Integer> members = new HashSet<>();
                for (Map.Entry<String, JsonElement> u : users.entrySet())
                    if (u.getValue().getAsJsonObject().getAsJsonArray("groups").contains(code)) members.add(u.getValue().getAsJsonObject().get("id").getAsInt());
                JsonArray rows = new JsonArray();
                for (JsonObject row : ranked(scores, members)) rows.add(row);
                boards.add(code.getAsString(), rows);
            }
            return json(boards);
        }
        if (is("GET leaderboards/event/*/top/*")) return json(top(ranked(eventScores(Integer.parseInt(args.get(0))), null), Integer.parseInt(args.get(1))));
        if (is("GET leaderboards/event/*/my")) return json(mine(ranked(eventScores(Integer.parseInt(args.get(0))), null), userId));
        if (is("GET groups")) return json(userGroups(user));
        if (is("PUT groups/*")) {
            String code;
            do {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < 6; i++) b.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32)));
                code = b.toString();
            } while (group(code) != null);
            JsonObject group = new JsonObject();
            long id = 0;
            for (JsonElement g : data.getAsJsonArray("groups")) id = Math.max(id, g.getAsJsonObject().get("id").getAsLong());
            group.addProperty("id", id + 1);
            group.addProperty("name", args.get(0));
            group.addProperty("code", code);
            data.getAsJsonArray("groups").add(group);
            joinFirst(user, code);
            return json(group);
        }
        if (is("POST groups/*/join")) {
            if (group(args.get(0)) == null) throw new Failure(404, EX + "GroupNotFoundException", "No group with code " + args.get(0));
            if (user.getAsJsonArray("groups").contains(new JsonPrimitive(args.get(0)))) throw new Failure(409, EX + "UserInGroupException", "Already a member of " + args.get(0));
            joinFirst(user, args.get(0));
            return new MockResponse();
        }
        if (is("POST groups/*/leave")) {
            if (group(args.get(0)) == null) throw new Failure(404, EX + "GroupNotFoundException", "No group with code " + args.get(0));
            user.getAsJsonArray("groups").remove(new JsonPrimitive(args.get(0)));
            return new MockResponse();
        }
        if (is("GET user")) {
            JsonObject details = user.deepCopy();
            details.addProperty("fid", uid);
            details.add("groups", userGroups(user));
            return json(details);
        }
        if (is("POST user/update")) {
            JsonObject req = parse(body).getAsJsonObject();
            user.add("countryCode", req.get("countryCode"));
            user.add("name", req.get("nickname"));
            return new MockResponse();
        }
        if (is("POST user/terms/agree") || is("POST user/terms/decline")) {
            boolean agreed = segments.get(2).equals("agree");
            JsonObject terms = new JsonObject();
            terms.addProperty("agreed", agreed);
            JsonElement old = user.get("terms");
            terms.add("email", agreed ? parse(body).getAsJsonObject().get("email")
                    : old.isJsonObject() ? old.getAsJsonObject().get("email") : new JsonPrimitive(""));
            terms.addProperty("timestamp", System.currentTimeMillis());
            user.add("terms", terms);
            return new MockResponse();
        }
        if (is("POST user/gdpr/agree")) {
            user.addProperty("gdpr", true);
            return new MockResponse();
        }
        if (is("GET media/*")) {
            JsonObject media = new JsonObject();
            media.add("articles", inLanguage("articles", args.get(0)));
            media.add("videos", inLanguage("videos", args.get(0)));
            media.add("facts", inLanguage("funFacts", args.get(0)));
            return json(media);
        }
        if (is("GET funfacts/*")) return json(inLanguage("funFacts", args.get(0)));
        if (is("GET fis/ranking")) {
            List<JsonElement> rows = new ArrayList<>();
            data.getAsJsonArray("fis").forEach(rows::add);
            rows.sort((a, b) -> Long.compare(a.getAsJsonObject().get("position").getAsLong(), b.getAsJsonObject().get("position").getAsLong()));
            JsonArray out = new JsonArray();
            rows.forEach(out::add);
            return json(out);
        }
        throw notFound();
    }

    /** Matches "METHOD a/b/*" against the request; the "*" segments go to args. */
    private boolean is(String route) {
        String[] parts = route.split("[ /]");
        if (!parts[0].equals(method) || parts.length != segments.size() + 1) return false;
        args.clear();
        for (int i = 1; i < parts.length; i++) {
            if (parts[i].equals("*")) args.add(segments.get(i - 1));
            else if (!parts[i].equals(segments.get(i - 1))) return false;
        }
        return true;
    }

    private static Failure notFound() {
        return new Failure(404, EX + "NotFoundException", "Not found");
    }

    private static Failure tokenInvalid(String message) {
        return new Failure(401, EX + "TokenInvalidException", message);
    }

    private static MockResponse json(JsonElement body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }

    private static MockResponse error(int status, String exception, String message) {
        String reason = status == 400 ? "Bad Request" : status == 401 ? "Unauthorized" : status == 403 ? "Forbidden" : status == 409 ? "Conflict" : "Not Found";
        JsonObject body = new JsonObject();
        body.addProperty("timestamp", System.currentTimeMillis());
        body.addProperty("status", status);
        body.addProperty("error", reason);
        body.addProperty("exception", exception);
        body.addProperty("message", message);
        return json(body).setStatus("HTTP/1.1 " + status + " " + reason);
    }

    private JsonObject newUser() {
        int id = 0;
        for (Map.Entry<String, JsonElement> u : users.entrySet()) id = Math.max(id, u.getValue().getAsJsonObject().get("id").getAsInt());
        JsonObject user = defaults();
        user.addProperty("id", id + 1);
        return user;
    }

    /** A user record's fields before registration (name null = not registered). */
    private static JsonObject defaults() {
        JsonObject user = new JsonObject();
        user.add("name", JsonNull.INSTANCE);
        user.addProperty("countryCode", "SLO");
        user.addProperty("inappropriateName", false);
        user.addProperty("enabled", true);
        user.addProperty("gdpr", false);
        user.add("terms", JsonNull.INSTANCE);
        user.add("groups", new JsonArray());
        return user;
    }

    /** The uid of a Firebase ID token (unsigned JWT); expired or malformed tokens are refused, anonymous accounts are invalid users. */
    private static String firebaseUid(String idToken) {
        JsonObject claims;
        try {
            claims = parse(new String(Base64.getUrlDecoder().decode(idToken.trim().split("\\.")[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw tokenInvalid("Malformed ID token");
        }
        JsonElement uid = claims.has("user_id") ? claims.get("user_id") : claims.get("sub");
        if (uid == null || !claims.has("exp") || claims.get("exp").getAsLong() * 1000 <= System.currentTimeMillis()) throw tokenInvalid("ID token expired or without user");
        if (claims.has("anonymous") && claims.get("anonymous").getAsBoolean()) throw new Failure(400, EX + "InvalidUserException", "Anonymous accounts cannot use the game");
        return uid.getAsString();
    }

    private String accessToken(String uid) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.add("user", users.getAsJsonObject(uid).get("id"));
        claims.addProperty("sub", uid);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + tokenTtl);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String signed = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(GSON.toJson(claims).getBytes(StandardCharsets.UTF_8));
        return signed + "." + b64.encodeToString(sign(signed));
    }

    private byte[] sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonElement parse(String json) {
        return new JsonParser().parse(json);
    }

    private static String bearer(String header) {
        if (header == null || !header.startsWith("Bearer ")) throw tokenInvalid("No bearer token");
        return header.substring(7);
    }

    /** The uid behind one of our access tokens; renewal accepts expired ones. */
    private String tokenUid(String token, boolean checkExpiry) {
        String uid = null;
        long expires = 0;
        try {
            String[] parts = token.split("\\.", -1);
            if (parts.length == 3 && MessageDigest.isEqual(Base64.getUrlDecoder().decode(parts[2]), sign(parts[0] + "." + parts[1]))) {
                JsonObject claims = parse(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                expires = claims.get("exp").getAsLong() * 1000;
                if (users.getAsJsonObject(claims.get("sub").getAsString()).get("id").equals(claims.get("user"))) uid = claims.get("sub").getAsString();
            }
        } catch (RuntimeException notOurs) {
            uid = null;
        }
        if (uid == null) throw tokenInvalid("Access token not valid");
        if (checkExpiry && expires <= System.currentTimeMillis()) throw tokenInvalid("Access token expired");
        return uid;
    }

    private JsonObject matchDetails(int matchId) {
        for (JsonElement event : data.getAsJsonArray("events")) {
            for (JsonElement m : event.getAsJsonObject().getAsJsonArray("matches")) {
                JsonObject match = m.getAsJsonObject();
                if (match.get("id").getAsInt() != matchId) continue;
                JsonObject details = new JsonObject();
                details.add("id", match.get("id"));
                details.add("name", match.get("name"));
                details.add("min", match.get("distanceMin"));
                details.add("max", match.get("distanceMax"));
                for (String name : new String[] {"thresholdClose", "thresholdVeryClose", "date", "testMatch"}) details.add(name, match.get(name));
                JsonElement lists = data.getAsJsonObject("startLists").get(String.valueOf(matchId));
                details.add("startLists", lists == null ? new JsonObject() : lists);
                return details;
            }
        }
        throw notFound();
    }

    /** userId -> {points, pointsChange} of one match. */
    private Map<Integer, long[]> matchScores(String matchId) {
        Map<Integer, long[]> scores = new LinkedHashMap<>();
        JsonElement rows = data.getAsJsonObject("scores").get(matchId);
        if (rows != null) {
            for (JsonElement r : rows.getAsJsonArray()) {
                JsonObject row = r.getAsJsonObject();
                scores.put(row.get("userId").getAsInt(), new long[] {row.get("points").getAsLong(), row.get("pointsChange").getAsLong()});
            }
        }
        return scores;
    }

    /** An event's scores are the sums over its matches. */
    private Map<Integer, long[]> eventScores(int eventId) {
        Map<Integer, long[]> sums = new LinkedHashMap<>();
        for (JsonElement event : data.getAsJsonArray("events")) {
            if (event.getAsJsonObject().get("id").getAsInt() != eventId) continue;
            for (JsonElement match : event.getAsJsonObject().getAsJsonArray("matches")) {
                for (Map.Entry<Integer, long[]> s : matchScores(match.getAsJsonObject().get("id").getAsString()).entrySet()) {
                    long[] sum = sums.computeIfAbsent(s.getKey(), k -> new long[2]);
                    sum[0] += s.getValue()[0];
                    sum[1] += s.getValue()[1];
                }
            }
        }
        return sums;
    }

    /** LeaderboardItems of the given users (null = all), by points, equal points sharing a position. */
    private List<JsonObject> ranked(Map<Integer, long[]> scores, Set<Integer> only) {
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, JsonElement> u : users.entrySet()) {
            JsonObject user = u.getValue().getAsJsonObject();
            long[] score = scores.get(user.get("id").getAsInt());
            if (score == null || user.get("name").isJsonNull() || (only != null && !only.contains(user.get("id").getAsInt()))) continue;
            JsonObject row = new JsonObject();
            row.add("userId", user.get("id"));
            row.add("name", user.get("name"));
            row.add("countryCode", user.get("countryCode"));
            row.addProperty("points", score[0]);
            row.addProperty("pointsChange", score[1]);
            row.add("inappropriate", user.get("inappropriateName"));
            row.addProperty("highlighted", false);
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(b.get("points").getAsLong(), a.get("points").getAsLong()));
        for (int i = 0; i < rows.size(); i++) {
            boolean tie = i > 0 && rows.get(i).get("points").equals(rows.get(i - 1).get("points"));
            rows.get(i).addProperty("position", tie ? rows.get(i - 1).get("position").getAsLong() : i + 1);
        }
        return rows;
    }

    private static JsonArray top(List<JsonObject> rows, int count) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows.subList(0, Math.min(count, rows.size()))) out.add(row);
        return out;
    }

    private static JsonObject mine(List<JsonObject> rows, int userId) {
        for (JsonObject row : rows) if (row.get("userId").getAsInt() == userId) return row;
        throw new Failure(404, EX + "NotFoundException", "No leaderboard entry for user " + userId);
    }

    private JsonObject group(String code) {
        for (JsonElement g : data.getAsJsonArray("groups")) if (g.getAsJsonObject().get("code").getAsString().equals(code)) return g.getAsJsonObject();
        return null;
    }

    /** The newest membership comes first. */
    private static void joinFirst(JsonObject user, String code) {
        JsonArray codes = new JsonArray();
        codes.add(code);
        codes.addAll(user.getAsJsonArray("groups"));
        user.add("groups", codes);
    }

    private JsonArray userGroups(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement code : user.getAsJsonArray("groups")) {
            JsonObject group = group(code.getAsString());
            if (group != null) out.add(group);
        }
        return out;
    }

    private JsonArray inLanguage(String list, String language) {
        JsonArray out = new JsonArray();
        for (JsonElement item : data.getAsJsonArray(list)) if (item.getAsJsonObject().get("languageCode").getAsString().equals(language)) out.add(item);
        return out;
    }
}
