/*
 * Part of the stand-in for the app's servers (see Server): refer a friend and its rewards, under
 * /one/v3/referrals/ and /one/v3/campaigns/user/. Each signed-in user has one share link per
 * referral campaign (its hash); a user who comes with that hash becomes the referrer's friend in
 * the campaign and gives the referrer the campaign's reward, which stays CREATED until the referrer
 * redeems it (deliver, deliver-all): then it is DELIVERED and its amount goes to the referrer's
 * balance. The campaigns and the friends made before come from the "referrals" of data.json.
 */
package com.galtetia.one.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;

final class Rewards implements Server.Area {

    private static final String API = "/one/v3/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A referrer's reward for one friend. */
    private static final class Reward {
        String id;
        String invitee;
        String createdAt;
        String status = "CREATED";
        String deliverAt;
        transient double amount;
    }

    /** A friend who joined with a referrer's link, in one campaign. */
    private static final class Friend {
        transient String referrer;
        transient String campaign;
        String referralEmail;
        String referralCreatedAt;
        String referralUpdatedAt;
        List<Reward> rewards = new ArrayList<>();
    }

    private final Store store;
    /** Per campaign id: its reward amount. */
    private final JsonObject campaigns;
    /** The share links' hashes: hash to "campaign referrer-email". */
    private final Map<String, String> hashes = new LinkedHashMap<>();
    private final List<Friend> friends = new ArrayList<>();

    Rewards(Store store) {
        this.store = store;
        JsonObject data = store.data.getAsJsonObject("referrals");
        campaigns = data.getAsJsonObject("campaigns");
        for (JsonElement element : data.getAsJsonArray("friends")) {
            JsonObject known = element.getAsJsonObject();
            Friend friend = join(known.get("referrer").getAsString(), known.get("campaign").getAsString(),
                    known.get("email").getAsString(), known.get("joined").getAsString());
            for (JsonElement status : known.getAsJsonArray("rewards")) {
                reward(friend).status = status.getAsString();
            }
        }
    }

    @Override
    public synchronized MockResponse answer(Call call) {
        if (!call.path.startsWith(API + "referrals/") && !call.path.startsWith(API + "campaigns/user/")) {
            return null;
        }
        Store.User user = call.user();
        if (user == null) {
            return call.error(401, "session", "Please log in to see your referrals and rewards.");
        }
        if (call.is("POST", API + "referrals/link")) {
            String campaign = text(call.json(), "campaignId");
            if (!campaigns.has(campaign)) {
                return call.error(404, "campaignId", "There is no referral campaign " + campaign + ".");
            }
            JsonObject link = new JsonObject();
            link.addProperty("link", "http://" + call.header("Host") + "/web/?invitedby=" + hash(campaign, user.email));
            return call.ok(envelope(link));
        }
        if (call.is("POST", API + "referrals/")) {
            String[] owner = hashes.getOrDefault(text(call.json(), "hash"), "").split(" ", 2);
            if (owner.length < 2) {
                return call.error(404, "hash", "This invitation link is not known.");
            }
            if (owner[1].equals(user.email)) {
                return call.error(400, "hash", "You cannot use your own invitation link.");
            }
            for (Friend friend : friends) {
                if (friend.campaign.equals(owner[0]) && friend.referralEmail.equals(user.email)) {
                    return call.error(409, "hash", "You joined this campaign already.");
                }
            }
            Friend friend = join(owner[1], owner[0], user.email, now());
            reward(friend);
            return call.ok(envelope(Call.GSON.toJsonTree(friend)));
        }
        if (call.is("GET", API + "campaigns/user/friends/{campaign}")) {
            return friends(call, user.email);
        }
        if (call.is("POST", API + "campaigns/user/rewards/deliver")) {
            JsonElement ids = call.json().get("rewards_ids");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) {
                return call.error(400, "rewards_ids", "Choose the rewards to redeem.");
            }
            List<Reward> chosen = new ArrayList<>();
            for (JsonElement id : ids.getAsJsonArray()) {
                Reward reward = find(user.email, id.getAsString());
                if (reward == null) {
                    return call.error(404, "rewards_ids", "You have no reward " + id.getAsString() + " to redeem.");
                }
                chosen.add(reward);
            }
            return deliver(call, user, chosen);
        }
        if (call.is("POST", API + "campaigns/user/rewards/deliver-all")) {
            List<Reward> chosen = new ArrayList<>();
            for (Friend friend : friends) {
                for (Reward reward : friend.rewards) {
                    if (friend.referrer.equals(user.email) && reward.status.equals("CREATED")) {
                        chosen.add(reward);
                    }
                }
            }
            return chosen.isEmpty() ? call.error(400, "rewards", "You have no rewards to redeem.") : deliver(call, user, chosen);
        }
        return null;
    }

    /** {"total": "<friends>", "results": [friend...]}: the page's friends of the user in the campaign, newest first. */
    private MockResponse friends(Call call, String referrer) {
        String campaign = call.arg("campaign");
        if (!campaigns.has(campaign)) {
            return call.error(404, "campaign", "There is no referral campaign " + campaign + ".");
        }
        String page = call.query("page") == null ? "1" : call.query("page");
        String size = call.query("per_page") == null ? "20" : call.query("per_page");
        if (!page.matches("[1-9][0-9]{0,5}") || !size.matches("[1-9][0-9]{0,2}")) {
            return call.error(400, "page", "The page and its size are numbers from 1.");
        }
        List<Friend> found = new ArrayList<>();
        for (int i = friends.size() - 1; i >= 0; i--) {
            if (friends.get(i).referrer.equals(referrer) && friends.get(i).campaign.equals(campaign)) {
                found.add(friends.get(i));
            }
        }
        int from = (Integer.parseInt(page) - 1) * Integer.parseInt(size);
        JsonObject list = new JsonObject();
        list.addProperty("total", String.valueOf(found.size()));
        list.add("results", Call.GSON.toJsonTree(found.subList(Math.min(from, found.size()),
                Math.min(from + Integer.parseInt(size), found.size()))));
        return call.ok(envelope(list));
    }

    /** Redeems the rewards: each becomes DELIVERED and its amount goes to the balance; {"rewards_ids": [...]}. */
    private MockResponse deliver(Call call, Store.User user, List<Reward> chosen) {
        JsonArray ids = new JsonArray();
        for (Reward reward : chosen) {
            reward.status = "DELIVERED";
            reward.deliverAt = now();
            ids.add(reward.id);
            synchronized (store) {
                user.balance += reward.amount;
            }
        }
        JsonObject delivered = new JsonObject();
        delivered.add("rewards_ids", ids);
        return call.ok(envelope(delivered));
    }

    private Friend join(String referrer, String campaign, String email, String time) {
        Friend friend = new Friend();
        friend.referrer = referrer;
        friend.campaign = campaign;
        friend.referralEmail = email;
        friend.referralCreatedAt = time;
        friend.referralUpdatedAt = time;
        friends.add(friend);
        return friend;
    }

    /** Gives the friend's referrer the campaign's reward. */
    private Reward reward(Friend friend) {
        Reward reward = new Reward();
        reward.id = "r" + (1 + friends.stream().mapToInt(f -> f.rewards.size()).sum());
        reward.invitee = friend.referralEmail;
        reward.createdAt = friend.referralUpdatedAt;
        reward.amount = campaigns.getAsJsonObject(friend.campaign).get("reward").getAsDouble();
        friend.rewards.add(reward);
        return reward;
    }

    /** The user's CREATED reward of this id, or null. */
    private Reward find(String referrer, String id) {
        for (Friend friend : friends) {
            for (Reward reward : friend.rewards) {
                if (friend.referrer.equals(referrer) && reward.id.equals(id) && reward.status.equals("CREATED")) {
                    return reward;
                }
            }
        }
        return null;
    }

    /** The user's hash in the campaign, made on the first request. */
    private String hash(String campaign, String email) {
        for (Map.Entry<String, String> known : hashes.entrySet()) {
            if (known.getValue().equals(campaign + " " + email)) {
                return known.getKey();
            }
        }
        String hash = Long.toString(Long.parseLong("1" + store.digits(12)), 36);
        hashes.put(hash, campaign + " " + email);
        return hash;
    }

    /** Gson writes the fields in camel case (referralEmail); the app reads snake case (referral_email). */
    private static JsonElement snakeCase(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray array = new JsonArray();
            element.getAsJsonArray().forEach(item -> array.add(snakeCase(item)));
            return array;
        }
        if (!element.isJsonObject()) {
            return element;
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
            object.add(field.getKey().replaceAll("([A-Z])", "_$1").toLowerCase(), snakeCase(field.getValue()));
        }
        return object;
    }

    private static JsonObject envelope(JsonElement response) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.add("response", snakeCase(response));
        return answer;
    }

    private static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(TIME);
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }
}
