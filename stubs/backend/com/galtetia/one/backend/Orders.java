/*
 * Part of the stand-in for the app's servers (see Server): the orders. The order summary is
 * computed from the service form's answers (amount, fee, total); a purchase stores an order under
 * a new hash, paid from the wallet balance at once or on the hosted payment pages (the card's code
 * sent by SMS, or the bank's approval page, which returns to the app through its pay callback
 * link); a paid order is delivered (a meter card's token waits for the app to write it). The
 * user's transactions, receipts, repeats and NFC reports read and change these orders.
 */
package com.galtetia.one.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import okhttp3.mockwebserver.MockResponse;

final class Orders implements Server.Area {

    /** One order of a user. */
    static final class Order {
        String hash;
        Store.User user;
        String service;
        String status = "AWAITING_PAYMENT";
        String delivery = "PENDING";
        String created;
        String method;
        String receipt;
        String otp;
        /** The form request the order was made from (payload and form_segments). */
        JsonObject form;
        JsonObject summary;
        BigDecimal total;
        JsonObject nfc;
    }

    private static final String WEB = "http://localhost:8080";
    /** The card's SMS code page, at the path the app's web screen looks for the code field on. */
    private static final String OTP_PAGE = "/checkout/payment/validate?order=";
    private final Store store;
    private final Random random = new Random();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** The cards users saved (one-touch payments): the last four digits, by user email. */
    private final Map<String, String> cards = new LinkedHashMap<>();
    /** Card enrolment pages handed out: their token and the user and return address. */
    private final Map<String, String[]> enrolments = new LinkedHashMap<>();

    Orders(Store store) {
        this.store = store;
    }

    @Override
    public synchronized MockResponse answer(Call call) throws Exception {
        if (call.is("POST", "/one/v3/utilities/order/summary/{service}")) {
            JsonObject service = Forms.service(store, call.arg("service"));
            if (service == null) {
                return call.error(404, "service_key", "No service " + call.arg("service"));
            }
            try {
                return Forms.ok(call, summary(call, service, Forms.answers(call.json()), call.user()));
            } catch (Forms.Refused refused) {
                return call.error(400, refused.field, refused.getMessage());
            }
        }
        if (call.is("POST", "/one/v3/utilities/order/create-purchase/{service}")) {
            return purchase(call);
        }
        if (call.is("POST", "/one/v3/utilities/payment-methods/enrolment-url")) {
            return enrolmentUrl(call);
        }
        if (call.path.startsWith("/pay/") || call.path.equals("/checkout/payment/validate")) {
            return payPages(call);
        }
        if (call.is("GET", "/one/receipts/{receipt}")) {
            for (Order order : orders.values()) {
                if (call.arg("receipt").equals(order.receipt)) {
                    return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(receipt(order));
                }
            }
            return call.error(404, "receipt", "No such receipt");
        }
        if (!call.path.startsWith("/one/v3/user/transactions") && !call.path.startsWith("/one/v3/utilities/order/confirm-payment/")) {
            return null;
        }
        Store.User user = call.user();
        if (user == null) {
            return call.error(401, "session", "Sign in to see your orders");
        }
        if (call.is("GET", "/one/v3/user/transactions")) {
            return transactions(call, user);
        }
        String hash = call.path.substring(call.path.lastIndexOf('/') + 1);
        Order order = orders.get(hash);
        if (order == null || order.user != user) {
            return call.error(404, "order_hash", "No order " + hash);
        }
        if (call.is("GET", "/one/v3/user/transactions/{hash}")) {
            return Forms.ok(call, transaction(order));
        }
        if (call.is("GET", "/one/v3/utilities/order/confirm-payment/{hash}")) {
            JsonObject status = new JsonObject();
            status.addProperty("order_status", order.status);
            return Forms.ok(call, status);
        }
        if (call.is("GET", "/one/v3/user/transactions/receipt/{hash}")) {
            if (order.receipt == null) {
                return call.error(409, "order_hash", "The receipt is ready once the order is completed");
            }
            JsonObject receipt = new JsonObject();
            receipt.addProperty("url", WEB + "/one/receipts/" + order.receipt);
            return Forms.ok(call, receipt);
        }
        if (call.is("GET", "/one/v3/user/transactions/repeat/{hash}")) {
            JsonObject repeat = new JsonObject();
            repeat.add("form_segments", order.form.get("form_segments"));
            repeat.add("payload", order.form.get("payload"));
            repeat.add("order_summary", summary(call, Forms.service(store, order.service), Forms.answers(order.form), user));
            return Forms.ok(call, repeat);
        }
        if (call.is("POST", "/one/v3/user/transactions/nfc/{hash}")) {
            return nfcReport(call, order);
        }
        return null;
    }

    private static JsonObject row(String label, String value, String style) {
        JsonObject row = new JsonObject();
        row.addProperty("label", label);
        row.addProperty("value", value);
        if (style != null) {
            row.addProperty("style", style);
        }
        return row;
    }

    /** The order summary of the answers: what is bought, the amount, the fee, the total, how to pay. */
    private JsonObject summary(Call call, JsonObject service, Map<String, String> answers, Store.User user) throws Forms.Refused {
        Forms.check(store, service, answers, service.getAsJsonArray("steps").size());
        String currency = Forms.currency(store, call);
        BigDecimal amount = answers.containsKey("amount") ? Forms.amount(answers.get("amount")) : BigDecimal.ZERO;
        JsonArray details = new JsonArray();
        for (JsonElement step : service.getAsJsonArray("steps")) {
            for (JsonElement element : step.getAsJsonArray()) {
                JsonObject field = element.getAsJsonObject();
                String answer = answers.get(field.get("key").getAsString());
                JsonObject option = Forms.isChoice(field) ? Forms.option(store, field, answers, answer) : null;
                if (option != null && option.has("price")) {
                    amount = option.get("price").getAsBigDecimal();
                }
                if (field.has("summary")) {
                    details.add(row(field.get("label").getAsString(), option != null ? option.get("label").getAsString() : answer, null));
                }
            }
        }
        BigDecimal fee = service.get("fee").getAsBigDecimal();
        BigDecimal total = amount.add(fee);
        JsonArray additional = new JsonArray();
        additional.add(row("Provider", service.get("distributor").getAsString(), null));
        if (service.has("delivery")) {
            additional.add(row("Delivery", "The token is written to your meter card", null));
        }
        JsonArray payment = new JsonArray();
        payment.add(row("Amount", Forms.money(currency, amount), null));
        payment.add(row("Fee", Forms.money(currency, fee), null));
        payment.add(row("Total", Forms.money(currency, total), "primary"));
        JsonArray methods = new JsonArray();
        for (JsonElement element : store.data.getAsJsonObject("payments").getAsJsonArray("methods")) {
            JsonObject method = element.getAsJsonObject().deepCopy();
            boolean oneTouch = method.has("one_touch");
            boolean saved = oneTouch && user != null && cards.containsKey(user.email);
            method.remove("one_touch");
            if (method.get("id").getAsString().equals("wallet") && user != null) {
                method.addProperty("label", "Wallet balance (" + Forms.money(currency, BigDecimal.valueOf(user.balance)) + ")");
            } else if (saved) {
                method.addProperty("label", "Card ending " + cards.get(user.email));
            }
            method.addProperty("enabled", true);
            method.addProperty("enrolled", saved);
            method.addProperty("one_touch_enabled", oneTouch);
            methods.add(method);
        }
        JsonObject cta = new JsonObject();
        cta.addProperty("label", "Pay " + Forms.money(currency, total));
        JsonObject headers = new JsonObject();
        headers.add("cta", cta);
        JsonObject summary = new JsonObject();
        summary.add("order_details", details);
        summary.add("order_additional_details", additional);
        summary.add("payment_details", payment);
        summary.add("payment_methods", methods);
        summary.add("headers", headers);
        summary.addProperty("total", total);
        return summary;
    }

    /** Creates the order of the answers under a new hash, paid from the wallet or on the payment pages. */
    private MockResponse purchase(Call call) throws Exception {
        Store.User user = call.user();
        if (user == null) {
            return call.error(401, "session", "Sign in to buy");
        }
        JsonObject service = Forms.service(store, call.arg("service"));
        if (service == null) {
            return call.error(404, "service_key", "No service " + call.arg("service"));
        }
        JsonObject form = call.json();
        JsonObject summary;
        try {
            summary = summary(call, service, Forms.answers(form), user);
        } catch (Forms.Refused refused) {
            return call.error(400, refused.field, refused.getMessage());
        }
        String method = form.has("payment_method_id") ? form.get("payment_method_id").getAsString() : "";
        BigDecimal total = summary.remove("total").getAsBigDecimal();
        if (method.equals("wallet") && BigDecimal.valueOf(user.balance).compareTo(total) < 0) {
            return call.error(400, "payment_method_id", "Your wallet balance is lower than the total");
        } else if (method.equals("card") && !cards.containsKey(user.email)) {
            return call.error(400, "payment_method_id", "Save your card before paying with it");
        } else if (!method.matches("wallet|card|online")) {
            return call.error(400, "payment_method_id", "Choose how to pay");
        }
        Order order = new Order();
        order.hash = UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        order.user = user;
        order.service = call.arg("service");
        order.created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        order.method = method;
        order.form = form;
        order.summary = summary;
        order.total = total;
        orders.put(order.hash, order);
        JsonObject answer = new JsonObject();
        answer.addProperty("purchase_hash", order.hash);
        answer.addProperty("success_purchase_message", "Thank you, your order " + order.hash + " is on its way");
        if (!method.equals("online")) {
            // From the wallet, or charged to the card the user saved (one touch).
            if (method.equals("wallet")) {
                user.balance -= total.doubleValue();
            }
            paid(order);
            answer.addProperty("skip_checkout", true);
            answer.addProperty("checkout_url", "");
        } else {
            answer.addProperty("skip_checkout", false);
            answer.addProperty("checkout_url", WEB + "/pay/checkout/" + order.hash);
            answer.addProperty("return_url", WEB + "/pay/return");
            JsonArray whitelist = new JsonArray();
            whitelist.add(store.data.getAsJsonObject("payments").get("bank"));
            answer.add("whitelist_domains", whitelist);
        }
        return Forms.ok(call, answer);
    }

    /** The order is paid: it is delivered, or waits for its token to be written to the meter card. */
    private void paid(Order order) throws Exception {
        JsonObject service = Forms.service(store, order.service);
        if (service.has("delivery")) {
            order.status = "PROCESSING";
            byte[] token = new byte[1280];
            byte[] block = (order.hash + Forms.answers(order.form)).getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < token.length; i += 32) {
                block = MessageDigest.getInstance("SHA-256").digest(block);
                System.arraycopy(block, 0, token, i, 32);
            }
            order.nfc = new JsonObject();
            order.nfc.addProperty("id", order.hash);
            order.nfc.addProperty("orderHash", order.hash);
            order.nfc.addProperty("status", "PENDING");
            order.nfc.addProperty("userId", order.user.id);
            order.nfc.add("distributorName", service.get("distributor"));
            order.nfc.addProperty("serviceKey", order.service);
            order.nfc.addProperty("billEncryptInfo", Base64.getEncoder().encodeToString(token));
            order.nfc.addProperty("sdk", "zaltevex_electricity_sdk");
            order.nfc.addProperty("createdAt", order.created);
        } else {
            delivered(order);
        }
    }

    private void delivered(Order order) {
        order.status = "COMPLETED";
        order.delivery = "DELIVERED";
        order.receipt = "R" + order.hash;
    }

    private JsonObject transaction(Order order) {
        JsonObject service = Forms.service(store, order.service);
        JsonObject t = new JsonObject();
        t.addProperty("order_hash", order.hash);
        t.addProperty("order_status", order.status);
        t.addProperty("delivery_status", order.delivery);
        t.addProperty("created_at", order.created);
        t.add("service_name", service.get("title"));
        t.addProperty("service_key", order.service);
        t.addProperty("destination", Forms.answers(order.form).get(service.get("destination").getAsString()));
        t.addProperty("repeatable", order.status.equals("COMPLETED"));
        t.addProperty("payment_required", order.status.equals("AWAITING_PAYMENT"));
        t.addProperty("receipt_sid", order.receipt);
        t.add("order_details", order.summary.get("order_details"));
        t.add("order_additional_details", order.summary.get("order_additional_details"));
        t.add("payment_details", order.summary.get("payment_details"));
        if (order.nfc != null) {
            t.add("nfc", order.nfc);
        }
        return t;
    }

    /** The user's orders, newest first, a page at a time, filtered as the query asks. */
    private MockResponse transactions(Call call, Store.User user) {
        List<Order> mine = new ArrayList<>();
        for (Order order : orders.values()) {
            JsonObject service = Forms.service(store, order.service);
            String type = call.query("serviceType");
            if (order.user == user && (!"1".equals(call.query("repeatable")) || order.status.equals("COMPLETED"))
                    && (!"1".equals(call.query("notFailed")) || !order.status.equals("FAILED"))
                    && (call.query("serviceKey") == null || call.query("serviceKey").equals(order.service))
                    && (type == null || type.equalsIgnoreCase(service.get("title").getAsString()) || type.equalsIgnoreCase(category(order.service)))) {
                mine.add(0, order);
            }
        }
        int page = Integer.parseInt(call.query("page") == null ? "1" : call.query("page"));
        int size = Integer.parseInt(call.query("per_page") == null ? "10" : call.query("per_page"));
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            results.add(transaction(mine.get(i)));
        }
        JsonObject list = new JsonObject();
        list.add("results", results);
        list.addProperty("total", String.valueOf(mine.size()));
        return Forms.ok(call, list);
    }

    private String category(String service) {
        for (JsonElement category : Forms.services(store).getAsJsonArray("categories")) {
            if (category.getAsJsonObject().getAsJsonArray("services").toString().contains("\"" + service + "\"")) {
                return category.getAsJsonObject().get("title").getAsString();
            }
        }
        return "";
    }

    private MockResponse nfcReport(Call call, Order order) {
        JsonElement status = call.json().get("status");
        if (order.nfc == null) {
            return call.error(409, "order_hash", "The order has no token for a meter card");
        } else if (status == null || !status.getAsString().matches("SUCCESS|FAILED")) {
            return call.error(400, "status", "The status is SUCCESS or FAILED");
        }
        order.nfc.add("status", status);
        order.nfc.addProperty("updatedAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        if (status.getAsString().equals("SUCCESS")) {
            delivered(order);
        }
        return Forms.ok(call, order.nfc);
    }

    private String receipt(Order order) {
        StringBuilder text = new StringBuilder("Receipt " + order.receipt + "\nOrder " + order.hash + ", " + order.created + "\n");
        for (String part : new String[] {"order_details", "order_additional_details", "payment_details"}) {
            for (JsonElement row : order.summary.getAsJsonArray(part)) {
                text.append(row.getAsJsonObject().get("label").getAsString()).append(": ")
                        .append(row.getAsJsonObject().get("value").getAsString()).append('\n');
            }
        }
        return text.toString();
    }

    private MockResponse enrolmentUrl(Call call) {
        Store.User user = call.user();
        JsonObject body = call.json();
        if (user == null) {
            return call.error(401, "session", "Sign in to save a card");
        } else if (!body.has("payment_method_id") || !body.get("payment_method_id").getAsString().equals("card")) {
            return call.error(400, "payment_method_id", "Only cards are saved");
        } else if (!body.has("return_url")) {
            return call.error(400, "return_url", "The return address is missing");
        }
        String token = UUID.randomUUID().toString();
        enrolments.put(token, new String[] {user.email, body.get("return_url").getAsString()});
        JsonObject answer = new JsonObject();
        answer.addProperty("agreement_enrollment_url", WEB + "/pay/enrol/" + token);
        return Forms.ok(call, answer);
    }

    private static String page(String title, String body) {
        return "<html><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private static String form(String action, String fields, String button) {
        return "<form method=\"post\" action=\"" + action + "\">" + fields + "<button type=\"submit\">" + button + "</button></form>";
    }

    /** The hosted payment pages (checkout, the card's SMS code, the bank's approval) and card enrolment. */
    private MockResponse payPages(Call call) throws Exception {
        String host = String.valueOf(call.header("Host")).replaceFirst(":\\d+$", "");
        if (call.is("GET", "/pay/return")) {
            return call.page(page("Payment", "<p>You can go back to the app.</p>"));
        }
        if (call.path.startsWith("/pay/enrol/")) {
            String[] enrolment = enrolments.get(call.path.substring("/pay/enrol/".length()));
            if (enrolment == null) {
                return call.page(page("This link has expired", ""));
            }
            String number = call.form().getOrDefault("card_number", "").replace(" ", "");
            if (call.method.equals("POST") && number.matches("\\d{16}")) {
                enrolments.remove(call.path.substring("/pay/enrol/".length()));
                cards.put(enrolment[0], number.substring(12));
                return call.redirect(enrolment[1] + (enrolment[1].contains("?") ? "&" : "?") + "agreementStatus=active");
            }
            return call.page(page("Save your card", (call.method.equals("POST") ? "<p>A card number has 16 digits.</p>" : "")
                    + form(call.path, "<input name=\"card_number\" value=\"\">", "Save card")));
        }
        String[] parts = call.path.split("/");
        // The card's SMS code page names its order in the query (?order=HASH), the others in the path.
        String hash = call.path.startsWith("/checkout/") ? call.query("order") : parts.length > 3 ? parts[3] : null;
        Order order = hash == null ? null : orders.get(hash);
        if (order == null) {
            return call.page(page("No such order", ""));
        }
        String currency = Forms.currency(store, call);
        String title = "Pay " + Forms.money(currency, order.total);
        String bank = store.data.getAsJsonObject("payments").get("bank").getAsString();
        if (!order.status.equals("AWAITING_PAYMENT") && !call.is("GET", "/pay/complete/{hash}")) {
            return call.page(page("This order is paid", ""));
        }
        if (call.is("POST", "/pay/checkout/{hash}") && !host.equals(bank)) {
            if ("bank".equals(call.form().get("method"))) {
                return call.redirect("http://" + bank + ":" + Server.PORT + "/pay/bank/" + order.hash);
            } else if (call.form().getOrDefault("card_number", "").replace(" ", "").matches("\\d{16}")) {
                order.otp = String.format("%06d", random.nextInt(1_000_000));
                store.send(order.user.phone, "Your code is " + order.otp + ". Do not share it");
                return call.redirect(OTP_PAGE + order.hash);
            }
        }
        if (call.is("GET", "/pay/checkout/{hash}") || call.is("POST", "/pay/checkout/{hash}")) {
            return call.page(page(title, (call.method.equals("POST") ? "<p>A card number has 16 digits.</p>" : "")
                    + "<p>" + Forms.service(store, order.service).get("title").getAsString() + "</p>" + form(call.path,
                    "<input type=\"radio\" name=\"method\" value=\"card\" checked> Card number <input name=\"card_number\" value=\"\">"
                    + "<input type=\"radio\" name=\"method\" value=\"bank\"> Approve in my bank's app", "Pay")));
        }
        if (call.path.equals("/checkout/payment/validate")) {
            if (call.method.equals("POST") && order.otp != null && order.otp.equals(call.form().get("otp"))) {
                paid(order);
                return call.redirect(WEB + "/pay/return?paymentStatus=success&order=" + order.hash);
            }
            // The app's own script finds the code field on this page and starts reading the SMS.
            return call.page(page(title, (call.method.equals("POST") ? "<p>The code is wrong.</p>" : "")
                    + "<p>Enter the code we sent by SMS to your phone.</p>"
                    + form(OTP_PAGE + order.hash, "<input id=\"field-otp-code-Verve-GenericOtp\" name=\"otp\" value=\"\">", "Confirm")));
        }
        if (call.is("GET", "/pay/bank/{hash}") && host.equals(bank)) {
            return call.page(page("Your bank", "<p>Approve paying " + Forms.money(currency, order.total) + " from your account?</p>"
                    + form(call.path, "<input type=\"hidden\" name=\"approve\" value=\"yes\">", "Approve")));
        }
        if (call.is("POST", "/pay/bank/{hash}") && host.equals(bank)) {
            paid(order);
            return call.redirect("jpayredirect://paycallback/" + URLEncoder.encode(WEB + "/pay/complete/" + order.hash, "UTF-8"));
        }
        if (call.is("GET", "/pay/complete/{hash}")) {
            return call.redirect(WEB + "/pay/return?paymentStatus=" + (order.status.equals("AWAITING_PAYMENT") ? "failure" : "success")
                    + "&order=" + order.hash);
        }
        return call.page(page("Not found", ""));
    }
}
