/*
 * Part of the stand-in for the app's servers (see Server): the shake-and-win game (gamification)
 * under /one/v3/gamification/. A signed-in user has one play a day (UTC): the play takes the first
 * prize of the pool that is still in stock and gives a coupon of it, valid for the prize's hours;
 * with the pool empty the play wins nothing. Until the next day the status, and any other play,
 * answer that the user cannot play, with the time left and the prize won. The prize pool comes
 * from the "games" of data.json. Answers carry the game state (ShakeInfo); a request without a
 * session is refused with the game's code INVALID_JSC in the error shape.
 */
package com.galtetia.one.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;

final class Games implements Server.Area {

    private static final String API = "/one/v3/gamification/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    /** A user's last play and what it won. */
    private static final class Play {
        Instant at;
        String coupon;
        String description;
        Instant prizeExpires;
    }

    private final Store store;
    /** The prize pool: each prize's "code", "description", "validHours" and the "stock" left. */
    private final JsonArray prizes;
    private final Map<String, Play> plays = new LinkedHashMap<>();

    Games(Store store) {
        this.store = store;
        JsonObject game = store.data.getAsJsonObject("games");
        prizes = game.getAsJsonArray("prizes").deepCopy();
    }

    @Override
    public synchronized MockResponse answer(Call call) {
        boolean status = call.is("GET", API + "play/status");
        if (!status && !call.is("POST", API + "play")) {
            return null;
        }
        Store.User user = call.user();
        if (user == null) {
            return refused(call, 401, "INVALID_JSC", "Please log in to play.");
        }
        Instant now = Instant.now();
        Play last = plays.get(user.email);
        if (last != null && last.at.isAfter(now.truncatedTo(ChronoUnit.DAYS))) {
            return call.ok(envelope(state(last, "SHAKE_CANNOT_PLAY", now)));
        }
        if (status) {
            JsonObject state = new JsonObject();
            state.addProperty("status", "SHAKE_CAN_PLAY");
            return call.ok(envelope(state));
        }
        Play play = new Play();
        play.at = now;
        for (JsonElement element : prizes) {
            JsonObject prize = element.getAsJsonObject();
            if (prize.get("stock").getAsInt() > 0) {
                prize.addProperty("stock", prize.get("stock").getAsInt() - 1);
                play.coupon = prize.get("code").getAsString() + "-" + store.digits(6);
                play.description = prize.get("description").getAsString();
                play.prizeExpires = now.plus(Duration.ofHours(prize.get("validHours").getAsLong()));
                break;
            }
        }
        plays.put(user.email, play);
        return call.ok(envelope(state(play, play.coupon != null ? "SHAKE_WIN_PRIZE" : "SHAKE_NOT_WIN_PRIZE", now)));
    }

    /** The game state after the play: when it was, when the next one may be, and the prize while it is valid. */
    private static JsonObject state(Play play, String status, Instant now) {
        Instant next = play.at.truncatedTo(ChronoUnit.DAYS).plus(Duration.ofDays(1));
        JsonObject state = new JsonObject();
        state.addProperty("status", status);
        state.addProperty("playedAt", TIME.format(play.at));
        state.addProperty("expiresAt", TIME.format(next));
        state.addProperty("secondsUntilNextPlay", Math.max(0, Duration.between(now, next).getSeconds()));
        if (play.coupon != null && play.prizeExpires.isAfter(now)) {
            state.addProperty("winningExpiresAt", TIME.format(play.prizeExpires));
            state.addProperty("prizeDisplayName", play.coupon);
            state.addProperty("prizeDescription", play.description);
        }
        return state;
    }

    /** The error shape with the game's code in place of the HTTP code. */
    private static MockResponse refused(Call call, int http, String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("property", "game");
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("response", message);
        answer.add("errors", new JsonArray());
        answer.getAsJsonArray("errors").add(error);
        return call.json(http, answer);
    }

    private static JsonObject envelope(JsonObject response) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.add("response", response);
        return answer;
    }
}
