/*
 * Part of the stand-in for the app's servers (see Server): the cards backend (the "pay" api, /pay/,
 * with its card transactions) and the identity check (KYC) service (the "kyc" api, /kyc/), as one
 * user's card life kept in memory: the personal details of the onboarding, the identity check
 * (its documents, its review and outcome), the card applications with their details, delivery
 * address and first top-up, and the cards issued from them with their activation, PIN, block,
 * balance, top-ups and transactions. Products, countries, forms and limits come from data.json
 * ("cards"). A top-up is paid from the user's wallet balance, so no checkout is needed. The
 * document capture itself is the device's part; the check of the documents ends once the app has
 * been told that it awaits them.
 */
package com.galtetia.one.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;

final class Cards implements Server.Area {

    private static final String V2 = "/pay/api/v2/";
    private static final String KYC = "/kyc/api/v1/mobile/kyc";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One user's card life. */
    private static final class Life {
        /** The personal details of the onboarding, kept step by step until it is done. */
        final Map<String, String> details = new LinkedHashMap<>();
        boolean detailsDone;
        boolean adopted;
        String kycToken;
        boolean documents;
        /** The identity check: null (not sent), awaiting, approved or rejected. */
        String kyc;
        boolean kycSeen;
        LocalDate kycApproved;
        final List<Application> applications = new ArrayList<>();
        final List<Card> cards = new ArrayList<>();
        /** The card transactions, newest first. */
        final List<JsonObject> transactions = new ArrayList<>();
    }

    private static final class Application {
        int id;
        JsonObject product;
        /** APPLICATION_DETAILS, DELIVERY_ADDRESS, FIRST_TOPUP, then COMPLETED or CANCELLED. */
        String status = "APPLICATION_DETAILS";
        final Map<String, String> details = new LinkedHashMap<>();
        final Map<String, String> address = new LinkedHashMap<>();
    }

    private static final class Card {
        int id;
        Application application;
        String number;
        String expiry;
        String cvv;
        String pin;
        boolean primary;
        boolean active;
        boolean blocked;
        double balance;
        String created;
        String updated;
    }

    private final Store store;
    private final JsonObject data;
    private final Map<String, Life> lives = new HashMap<>();
    /** The last id given to an application, a card or a transaction (the app sends ids as numbers). */
    private int lastId = 1000;

    Cards(Store store) {
        this.store = store;
        this.data = store.data.getAsJsonObject("cards");
    }

    @Override
    public MockResponse answer(Call call) throws Exception {
        if (call.is("GET", "/one/v3/utilities/distributors/services/{service}") && call.arg("service").startsWith("cards_")) {
            // The specs of a card form's service, which the order success screen asks for after a
            // top-up: its button goes back to the card.
            JsonObject specs = new JsonObject();
            specs.addProperty("successful_order_redirect_label", "Back to my card");
            specs.addProperty("successful_order_redirect_type", "webview_with_authentication");
            specs.addProperty("successful_order_redirect_value", "");
            JsonObject answer = new JsonObject();
            answer.addProperty("CODE", "OK");
            answer.add("response", specs);
            return call.ok(answer);
        }
        // the card APIs; the other pages under /pay/ are the hosted payment's (Orders)
        if (!call.path.startsWith("/pay/api/") && !call.path.startsWith("/pay/transactions/") && !call.path.startsWith(KYC)) {
            return null;
        }
        Store.User user = call.user();
        if (user == null) {
            return error(call, 401, "UNAUTHORIZED", "session", "Sign in to see your cards.");
        }
        synchronized (this) {
            return answer(call, user, lives.computeIfAbsent(user.email, email -> new Life()));
        }
    }

    private MockResponse answer(Call call, Store.User user, Life life) throws Exception {
        JsonObject body = call.json();
        if (call.is("GET", V2 + "user/status")) {
            if (!offered(user) && life.cards.isEmpty()) {
                return life.adopted ? error(call, 403, "UNKNOWN_USER_ADOPTED", "country", "You are on the list: we will tell you when cards come to your country.")
                        : error(call, 403, "UNKNOWN_USER", "country", "Cards are not offered in your country yet.");
            }
            return call.ok(status(life));
        }
        if (call.is("POST", V2 + "user/early-adopter")) {
            life.adopted = true;
            return call.ok(envelope(new JsonObject()));
        }
        if (call.is("GET", V2 + "regions/countries")) {
            JsonObject countries = new JsonObject();
            countries.add("items", data.getAsJsonArray("countries"));
            return call.ok(countries);
        }
        if (call.is("POST", V2 + "user/onboarding")) {
            return onboarding(call, body, life);
        }
        if (call.is("POST", V2 + "user/kyc")) {
            return kycOutcome(call, string(body, "status"), life);
        }
        if (call.is("POST", V2 + "user/kyc/confirm-expiration")) {
            if (!"rejected".equals(life.kyc) && !"KYC_EXPIRED".equals(string(status(life), "status"))) {
                return error(call, 400, "KYC_NOT_EXPIRED", "status", "Your identity check is still valid.");
            }
            restartKyc(life);
            return call.ok(status(life));
        }
        if (call.is("POST", KYC + "/ocr/token")) {
            return kycToken(call, body, life);
        }
        if (call.is("POST", KYC)) {
            return kycDocuments(call, life);
        }
        if (call.is("POST", KYC + "/application/start")) {
            if (!life.documents || life.kyc != null) {
                return error(call, 400, "KYC_DOCUMENTS_MISSING", "documents", "Send the photos of your document and a selfie first.");
            }
            life.kyc = "awaiting";
            JsonObject awaiting = status(life);
            life.kycSeen = false;
            return call.ok(awaiting);
        }
        if (call.is("GET", V2 + "products")) {
            return call.ok(products(call.query("type"), life));
        }
        if (call.is("GET", V2 + "applications")) {
            JsonArray list = new JsonArray();
            for (Application application : life.applications) {
                list.add(application(application));
            }
            JsonObject applications = new JsonObject();
            applications.add("applications", list);
            return call.ok(applications);
        }
        if (call.is("POST", V2 + "applications")) {
            return apply(call, string(body, "product_id"), life);
        }
        if (call.path.startsWith(V2 + "applications/")) {
            return applicationStep(call, body, user, life);
        }
        if (call.is("GET", V2 + "cards")) {
            JsonArray list = new JsonArray();
            for (Card card : life.cards) {
                list.add(card(card));
            }
            JsonObject cards = new JsonObject();
            cards.add("cards", list);
            return call.ok(cards);
        }
        if (call.is("POST", V2 + "cards/activation/form")) {
            return activation(call, body, life);
        }
        if (call.is("POST", V2 + "cards/topup/form") || call.is("POST", V2 + "cards/topup")) {
            Card card = find(life, string(body, "card_id"));
            MockResponse refused = usable(call, card);
            return refused != null ? refused : topUp(call, body, user, life, card.application, card, call.path.endsWith("/form"));
        }
        if (call.is("POST", "/pay/transactions/api/v1/cards/transactions/history")) {
            return history(call, body, life);
        }
        if (call.is("GET", V2 + "cards/{id}/detail") || call.is("GET", V2 + "cards/{id}/balance")
                || call.is("POST", V2 + "cards/{id}/block-unblock") || call.is("POST", V2 + "cards/{id}/change-pin/form")) {
            return cardAction(call, body, life, find(life, call.arg("id")));
        }
        return null;
    }

    // ---- The user's status -------------------------------------------------------------------

    /** Whether cards are offered in the country of the user's phone. */
    private boolean offered(Store.User user) {
        for (JsonElement country : data.getAsJsonArray("countries")) {
            if (user.phone != null && user.phone.startsWith(string(country.getAsJsonObject(), "dialCode"))) {
                return true;
            }
        }
        return false;
    }

    /** Where the user stands (CardUserStatus): the first step of the card life not done yet. */
    private JsonObject status(Life life) {
        if ("awaiting".equals(life.kyc) && life.kycSeen) {
            life.kyc = "approved";
            life.kycApproved = LocalDate.now();
        }
        Application open = open(life);
        String status;
        if (!life.detailsDone) {
            status = "PERSONAL_DETAILS";
        } else if (life.kyc == null) {
            status = "KYC_DETAILS";
        } else if ("awaiting".equals(life.kyc)) {
            life.kycSeen = true;
            status = "KYC_AWAITING";
        } else if ("rejected".equals(life.kyc)) {
            status = "KYC_REJECTED";
        } else if (!life.cards.isEmpty()) {
            status = "COMPLETED";
            for (Card card : life.cards) {
                status = card.active ? status : "CARD_ACTIVATION";
            }
        } else if (life.kycApproved.plusDays(data.get("kycValidDays").getAsLong()).isBefore(LocalDate.now())) {
            status = "KYC_EXPIRED";
        } else {
            status = open != null && open.status.equals("FIRST_TOPUP") ? "FIRST_TOPUP" : "KYC_APPROVED";
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("form_service_request", "{\"payload\":{},\"form_segments\":[]}");
        answer.addProperty("message", status.equals("KYC_REJECTED") ? data.get("kycRejected").getAsString() : "");
        return answer;
    }

    /** The personal details form of the onboarding, step by step; its end asks for the identity check. */
    private MockResponse onboarding(Call call, JsonObject form, Life life) {
        if (life.detailsDone) {
            return error(call, 400, "DETAILS_ALREADY_SUBMITTED", "form", "Your details are already with us.");
        }
        Map<String, String> errors = new LinkedHashMap<>();
        int done = step(form, "onboarding", life.details, errors);
        String birth = life.details.get("birth_date");
        if (done > 0 && errors.isEmpty() && birth != null && !birth.matches("\\d{4}-\\d{2}-\\d{2}")) {
            errors.put("birth_date", "Write the date as YYYY-MM-DD, e.g. 1990-07-14");
        }
        if (!errors.isEmpty()) {
            return invalid(call, errors);
        }
        life.detailsDone = done == forms("onboarding").size();
        return call.ok(envelope(container("onboarding", done, Map.of())));
    }

    // ---- The identity check ------------------------------------------------------------------

    /** The outcome the app reports (approved or rejected), or a restart of a rejected check. */
    private MockResponse kycOutcome(Call call, String outcome, Life life) {
        if (outcome.equals("restart")) {
            if (!"rejected".equals(life.kyc)) {
                return error(call, 400, "KYC_NOT_REJECTED", "status", "Only a check that was not approved starts again.");
            }
            restartKyc(life);
        } else if (outcome.equals("approved") || outcome.equals("rejected")) {
            if (!life.detailsDone || (life.kyc != null && !life.kyc.equals("awaiting"))) {
                return error(call, 400, "KYC_CLOSED", "status", "There is no identity check waiting for its result.");
            }
            life.kyc = outcome;
            life.kycApproved = LocalDate.now();
        } else {
            return error(call, 400, "INVALID_STATUS", "status", "The status must be approved, rejected or restart.");
        }
        return call.ok(status(life));
    }

    private static void restartKyc(Life life) {
        life.kyc = null;
        life.kycToken = null;
        life.documents = false;
    }

    /** The token the document capture starts with, for a country and document the check covers. */
    private MockResponse kycToken(Call call, JsonObject body, Life life) {
        if (!life.detailsDone || life.kyc != null) {
            return error(call, 400, "KYC_NOT_EXPECTED", "status", "Your identity check is not waiting for documents.");
        }
        if (!data.getAsJsonArray("countries").toString().contains("\"code\":\"" + string(body, "countryCode") + "\"")) {
            return error(call, 400, "INVALID_COUNTRY", "countryCode", "Documents of this country are not checked.");
        }
        if (!data.getAsJsonArray("documents").toString().contains("\"" + string(body, "documentType") + "\"")) {
            return error(call, 400, "INVALID_DOCUMENT", "documentType", "This document is not checked.");
        }
        life.kycToken = "sdk-" + UUID.randomUUID();
        life.documents = false;
        JsonObject token = new JsonObject();
        token.addProperty("sdkToken", life.kycToken);
        return call.ok(token);
    }

    /** The photos of the document (front, back) and the selfie, sent with the capture's token. */
    private MockResponse kycDocuments(Call call, Life life) throws Exception {
        String type = call.header("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return error(call, 400, "INVALID_DOCUMENTS", "documents", "The photos must come as a multipart form.");
        }
        Map<String, Long> sizes = new HashMap<>();
        String token = "";
        try (MultipartReader reader = new MultipartReader(call.request.getBody().clone(), type.substring(type.indexOf("boundary=") + 9))) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String name = part.headers().get("Content-Disposition").replaceAll(".*?\\bname=\"([^\"]*)\".*", "$1");
                if (name.equals("token")) {
                    token = part.body().readUtf8();
                } else {
                    sizes.put(name, part.body().readByteString().size() + 0L);
                }
            }
        }
        if (life.kycToken == null || !life.kycToken.equals(token)) {
            return error(call, 400, "INVALID_TOKEN", "token", "The capture's token is not the one given for this check.");
        }
        for (String photo : new String[] {"front", "back", "selfie"}) {
            if (sizes.getOrDefault(photo, 0L) == 0) {
                return error(call, 400, "MISSING_PHOTO", photo, "The photo \"" + photo + "\" is missing.");
            }
        }
        life.documents = true;
        JsonObject received = new JsonObject();
        received.addProperty("status", "received");
        return call.ok(received);
    }

    // ---- Products and applications -----------------------------------------------------------

    /** The products of a type (all for none; "upgrade": those the user has no card of); available unless held. */
    private JsonObject products(String type, Life life) {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject().deepCopy();
            boolean held = false;
            for (Card card : life.cards) {
                held |= string(card.application.product, "id").equals(string(product, "id"));
            }
            if (type == null || type.isEmpty() || type.equals(string(product, "type")) || (type.equals("upgrade") && !held)) {
                product.addProperty("available", !held);
                list.add(product);
            }
        }
        JsonObject products = new JsonObject();
        products.add("products", list);
        return products;
    }

    /** Starts the application for a product, or gives the open one back for the same product. */
    private MockResponse apply(Call call, String productId, Life life) {
        JsonObject product = null;
        for (JsonElement element : data.getAsJsonArray("products")) {
            product = string(element.getAsJsonObject(), "id").equals(productId) ? element.getAsJsonObject() : product;
        }
        String status = string(status(life), "status");
        if (product == null) {
            return error(call, 404, "NOT_FOUND", "product_id", "This card is not offered.");
        } else if (!product.get("active").getAsBoolean()) {
            return error(call, 400, "INACTIVE_PRODUCT", "product_id", "The " + string(product, "title") + " is coming soon.");
        } else if (status.equals("KYC_EXPIRED")) {
            return error(call, 400, "KYC_EXPIRED", "product_id", "Your identity check has expired.");
        } else if (!"approved".equals(life.kyc)) {
            return error(call, 400, "KYC_NOT_APPROVED", "product_id", "Your identity must be checked before you apply.");
        }
        Application open = open(life);
        if (open != null && open.product != product) {
            return error(call, 400, "APPLICATION_OPEN", "product_id", "Finish or cancel your application for the "
                    + string(open.product, "title") + " first.");
        }
        if (open == null) {
            open = new Application();
            open.id = ++lastId;
            open.product = product;
            life.applications.add(open);
        }
        return call.ok(application(open));
    }

    private static Application open(Life life) {
        for (Application application : life.applications) {
            if (!application.status.equals("COMPLETED") && !application.status.equals("CANCELLED")) {
                return application;
            }
        }
        return null;
    }

    /** The steps of an application after its details form (JPCardApplication). */
    private JsonObject application(Application application) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", String.valueOf(application.id));
        answer.addProperty("status", application.status);
        JsonArray steps = new JsonArray();
        List<String> order = List.of("APPLICATION_DETAILS", "DELIVERY_ADDRESS", "FIRST_TOPUP");
        for (String key : order) {
            if (key.equals("DELIVERY_ADDRESS") && !application.product.get("delivery").getAsBoolean()) {
                continue;
            }
            JsonObject step = new JsonObject();
            step.addProperty("done", application.status.equals("COMPLETED") || order.indexOf(key) < order.indexOf(application.status));
            step.addProperty("key", key.equals("APPLICATION_DETAILS") ? "PERSONAL_DETAILS" : key);
            step.addProperty("title", data.getAsJsonObject("steps").get(key).getAsString());
            steps.add(step);
        }
        answer.add("steps", steps);
        JsonObject product = new JsonObject();
        product.addProperty("id", string(application.product, "id"));
        product.addProperty("title", string(application.product, "title"));
        answer.add("product", product);
        return answer;
    }

    /** The steps of the open application: its details, its delivery address, its first top-up, its cancel. */
    private MockResponse applicationStep(Call call, JsonObject body, Store.User user, Life life) {
        Application application = open(life);
        String id = string(body, "application_id");
        if (application == null || !(id.isEmpty() || id.equals(String.valueOf(application.id)))) {
            return error(call, 404, "NOT_FOUND", "application_id", "There is no open application " + id + ".");
        }
        String at = application.status;
        if (call.is("POST", V2 + "applications/cancel")) {
            application.status = "CANCELLED";
            return call.ok(application(application));
        }
        if (call.is("POST", V2 + "applications/details/form") || call.is("POST", V2 + "applications/details/confirmation")) {
            if (!at.equals("APPLICATION_DETAILS")) {
                return error(call, 400, "DETAILS_ALREADY_SUBMITTED", "application_id", "The card details are already confirmed.");
            }
            Map<String, String> errors = new LinkedHashMap<>();
            JsonObject form = form(body);
            int done = step(form, "details", application.details, errors);
            if (!errors.isEmpty()) {
                return invalid(call, errors);
            }
            if (call.path.endsWith("/form")) {
                String name = life.details.get("first_name") + " " + life.details.get("last_name");
                return call.ok(envelope(container("details", done, Map.of("name_on_card", name.toUpperCase(Locale.ROOT)))));
            }
            if (done < forms("details").size()) {
                return error(call, 400, "FORM_INCOMPLETE", "form", "Fill in every step of the form first.");
            }
            application.status = application.product.get("delivery").getAsBoolean() ? "DELIVERY_ADDRESS" : "FIRST_TOPUP";
            return call.ok(applicationStatus(application));
        }
        if (call.path.startsWith(V2 + "applications/delivery-address")) {
            if (!at.equals("DELIVERY_ADDRESS")) {
                return error(call, 400, "NOT_AT_DELIVERY_ADDRESS", "application_id", "This application does not need an address now.");
            }
            if (application.address.isEmpty()) {
                for (String key : new String[] {"street", "city", "state"}) {
                    application.address.put(key, life.details.getOrDefault(key, ""));
                }
            }
            if (call.is("POST", V2 + "applications/delivery-address/form")) {
                JsonObject payload = new JsonObject();
                application.address.forEach(payload::addProperty);
                JsonArray segments = new JsonArray();
                segments.add(container("address", 0, Map.of()));
                JsonObject form = new JsonObject();
                form.add("payload", payload);
                form.add("form_segments", segments);
                return call.ok(form);
            }
            if (call.is("POST", V2 + "applications/delivery-address")) {
                Map<String, String> address = new LinkedHashMap<>();
                Map<String, String> errors = new LinkedHashMap<>();
                JsonObject form = form(body);
                step(form, "address", address, errors);
                if (!errors.isEmpty()) {
                    return invalid(call, errors);
                }
                application.address.putAll(address);
                return call.ok(envelope(container("address", 1, Map.of())));
            }
            if (call.is("POST", V2 + "applications/delivery-address/confirmation")) {
                if (application.address.containsValue("")) {
                    return error(call, 400, "ADDRESS_INCOMPLETE", "address", "Complete the delivery address first.");
                }
                application.status = "FIRST_TOPUP";
                return call.ok(applicationStatus(application));
            }
        }
        if (call.is("POST", V2 + "applications/first-topup/form") || call.is("POST", V2 + "applications/first-topup")) {
            if (!at.equals("FIRST_TOPUP")) {
                return error(call, 400, "NOT_AT_FIRST_TOPUP", "application_id", "This application is not ready for its first top-up.");
            }
            return topUp(call, body, user, life, application, null, call.path.endsWith("/form"));
        }
        return null;
    }

    private static JsonObject applicationStatus(Application application) {
        JsonObject status = new JsonObject();
        status.addProperty("status", application.status);
        status.addProperty("form_service_request", "");
        status.addProperty("message", "");
        return status;
    }

    // ---- Top-ups and cards -------------------------------------------------------------------

    /**
     * A top-up's form step, or the top-up itself: paid from the wallet, it issues the card of the
     * application on its first top-up, or credits the card.
     */
    private MockResponse topUp(Call call, JsonObject body, Store.User user, Life life, Application application, Card card, boolean formStep) {
        String kind = card == null ? "firstTopUp" : "topUp";
        Map<String, String> values = new LinkedHashMap<>();
        Map<String, String> errors = new LinkedHashMap<>();
        int done = step(form(body), "topUp", values, errors);
        double amount = -1;
        try {
            amount = values.containsKey("amount") ? Double.parseDouble(values.get("amount")) : -1;
        } catch (NumberFormatException e) {
            errors.put("amount", "Enter the amount in numbers");
        }
        JsonObject limits = data.getAsJsonObject(kind);
        String currency = currency();
        if (errors.isEmpty() && done > 0 && (amount < limits.get("min").getAsDouble() || amount > limits.get("max").getAsDouble())) {
            errors.put("amount", String.format(Locale.ENGLISH, "Top up between %s %,.2f and %s %,.2f", currency,
                    limits.get("min").getAsDouble(), currency, limits.get("max").getAsDouble()));
        } else if (errors.isEmpty() && done > 0 && amount > user.balance) {
            errors.put("amount", String.format(Locale.ENGLISH, "Your wallet holds %s %,.2f", currency, user.balance));
        }
        if (!errors.isEmpty()) {
            return invalid(call, errors);
        }
        if (formStep) {
            return call.ok(envelope(container("topUp", done, Map.of())));
        }
        if (done < forms("topUp").size()) {
            return error(call, 400, "FORM_INCOMPLETE", "form", "Fill in the amount first.");
        }
        if (card == null) {
            card = new Card();
            card.id = ++lastId;
            card.application = application;
            card.primary = life.cards.isEmpty();
            String digits = string(data, "bin") + String.format("%09d", card.id);
            card.number = (digits + luhn(digits)).replaceAll("(\\d{4})(?=\\d)", "$1 ");
            card.expiry = LocalDate.now().plusYears(3).format(DateTimeFormatter.ofPattern("MM/yy"));
            card.cvv = String.format("%03d", Math.floorMod(card.number.hashCode(), 1000));
            card.created = LocalDateTime.now().format(TIME);
            life.cards.add(card);
            application.status = "COMPLETED";
        }
        user.balance -= amount;
        card.balance += amount;
        card.updated = LocalDateTime.now().format(TIME);
        JsonObject transaction = new JsonObject();
        transaction.addProperty("merchantName", "Top-up from your wallet");
        transaction.addProperty("acquireDate", card.updated);
        transaction.addProperty("amount", String.format(Locale.ENGLISH, "%.2f", amount));
        transaction.addProperty("currency", currency);
        transaction.addProperty("description", "Top-up of the card ending " + last4(card));
        transaction.addProperty("recordEntryType", "CREDIT");
        transaction.addProperty("type", "TOPUP");
        transaction.addProperty("isPrimary", card.primary);
        transaction.addProperty("transactionRefNumber", "TX" + (++lastId));
        life.transactions.add(0, transaction);
        JsonObject answer = new JsonObject();
        answer.addProperty("transaction_id", transaction.get("transactionRefNumber").getAsString());
        answer.addProperty("checkout_url", "NO_PAYMENT");
        answer.addProperty("purchase_hash", transaction.get("transactionRefNumber").getAsString());
        answer.addProperty("return_url", "");
        answer.addProperty("success_purchase_message", String.format(Locale.ENGLISH, "%s %,.2f was added to your %s card ending %s.",
                currency, amount, string(card.application.product, "display_type").toLowerCase(Locale.ROOT), last4(card)));
        answer.addProperty("skip_checkout", true);
        return call.ok(answer);
    }

    /** The check digit that makes the number pass the Luhn check. */
    private static int luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        return (10 - sum % 10) % 10;
    }

    private static String last4(Card card) {
        return card.number.substring(card.number.length() - 4);
    }

    private String currency() {
        return string(data.getAsJsonArray("countries").get(0).getAsJsonObject(), "currency");
    }

    private static Card find(Life life, String id) {
        for (Card card : life.cards) {
            if (String.valueOf(card.id).equals(id)) {
                return card;
            }
        }
        return null;
    }

    /** Null when the card can be used (found, active, not blocked), else the error. */
    private static MockResponse usable(Call call, Card card) {
        if (card == null) {
            return error(call, 404, "NOT_FOUND", "card_id", "This card is not yours.");
        } else if (!card.active) {
            return error(call, 400, "INACTIVE_CARD", "card_id", "Activate the card first.");
        } else if (card.blocked) {
            return error(call, 400, "BLOCKED_CARD", "card_id", "This card is blocked. Unblock it to use it.");
        }
        return null;
    }

    /** A card as the app lists it (JPCard). */
    private JsonObject card(Card card) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", String.valueOf(card.id));
        answer.addProperty("is_primary", card.primary);
        answer.addProperty("type", string(card.application.product, "activation"));
        answer.addProperty("bank", string(data, "bank"));
        answer.addProperty("active", card.active);
        answer.addProperty("status", card.active ? "ACTIVATED" : "INACTIVE");
        answer.addProperty("blocked", card.blocked);
        answer.addProperty("last_digits", last4(card));
        answer.addProperty("display_type", string(card.application.product, "display_type"));
        answer.addProperty("created_at", card.created);
        answer.addProperty("provider_application_number", String.valueOf(card.application.id));
        return answer;
    }

    /** A card's PIN form: its activation (the first PIN) for an inactive card. */
    private MockResponse activation(Call call, JsonObject body, Life life) {
        Card card = find(life, string(body, "card_id"));
        if (card == null) {
            return error(call, 404, "NOT_FOUND", "card_id", "This card is not yours.");
        } else if (card.active) {
            return error(call, 400, "CARD_ALREADY_ACTIVE", "card_id", "This card is active already.");
        }
        return pinStep(call, form(body), "activation", card);
    }

    /** The steps of a PIN form; its end sets the PIN (and activates the card). */
    private MockResponse pinStep(Call call, JsonObject form, String name, Card card) {
        Map<String, String> values = new LinkedHashMap<>();
        Map<String, String> errors = new LinkedHashMap<>();
        int done = step(form, name, values, errors);
        if (errors.isEmpty() && done > 0) {
            if (values.containsKey("current_pin") && !values.get("current_pin").equals(card.pin)) {
                errors.put("current_pin", "This is not your card's PIN");
            } else if (!values.get("pin").matches("\\d{4}")) {
                errors.put("pin", "The PIN is 4 digits");
            } else if (!values.get("pin").equals(values.get("pin_confirmation"))) {
                errors.put("pin_confirmation", "The two PINs are not the same");
            }
        }
        if (!errors.isEmpty()) {
            return invalid(call, errors);
        }
        if (done == forms(name).size()) {
            card.pin = values.get("pin");
            card.active = true;
        }
        return call.ok(envelope(container(name, done, Map.of())));
    }

    /** What the manage screen does with one card: its details, balance, block or unblock, PIN change. */
    private MockResponse cardAction(Call call, JsonObject body, Life life, Card card) {
        if (call.path.endsWith("/block-unblock")) {
            String action = string(body, "action");
            MockResponse refused = card == null || !card.active ? usable(call, card) : null;
            if (refused != null || !(action.equals("block") || action.equals("unblock"))) {
                return refused != null ? refused : error(call, 400, "INVALID_ACTION", "action", "The action must be block or unblock.");
            }
            card.blocked = action.equals("block");
            JsonObject blocked = new JsonObject();
            blocked.addProperty("blocked", card.blocked);
            return call.ok(envelope(blocked));
        }
        MockResponse refused = usable(call, card);
        if (refused != null) {
            return refused;
        }
        if (call.path.endsWith("/change-pin/form")) {
            return pinStep(call, body, "changePin", card);
        }
        JsonObject answer = new JsonObject();
        if (call.path.endsWith("/balance")) {
            answer.addProperty("amount", String.format(Locale.ENGLISH, "%,.2f", card.balance));
            answer.addProperty("currency", currency());
            answer.addProperty("last_update", card.updated);
        } else {
            answer.addProperty("card_galtetia_id", card.id);
            answer.addProperty("card_number", card.number);
            answer.addProperty("card_type", string(card.application.product, "display_type"));
            answer.addProperty("card_status", "ACTIVATED");
            answer.addProperty("expiry_date", card.expiry);
            answer.addProperty("cvv", card.cvv);
        }
        return call.ok(answer);
    }

    /** A page of the card transactions, newest first, after the last one the app shows. */
    private static MockResponse history(Call call, JsonObject body, Life life) {
        int size = body.has("numberOfRecord") ? body.get("numberOfRecord").getAsInt() : 10;
        String last = string(body, "lastTransactionReference");
        int from = 0;
        for (int i = 0; i < life.transactions.size() && !last.isEmpty(); i++) {
            from = string(life.transactions.get(i), "transactionRefNumber").equals(last) ? i + 1 : from;
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + size, life.transactions.size()); i++) {
            page.add(life.transactions.get(i));
        }
        return call.ok(page);
    }

    // ---- Forms -------------------------------------------------------------------------------

    private JsonArray forms(String name) {
        return data.getAsJsonObject("forms").getAsJsonArray(name);
    }

    /** The form a request carries under "form" (an object, or the same as text); else the body itself. */
    private static JsonObject form(JsonObject body) {
        JsonElement form = body.get("form");
        if (form != null && form.isJsonPrimitive()) {
            form = JsonParser.parseString(form.getAsString());
        }
        return form != null && form.isJsonObject() ? form.getAsJsonObject() : body;
    }

    /**
     * Checks the step the form completes (its last segment, the step the app showed) against the
     * form of data.json: the step's required fields must have values, which are kept. Gives the
     * number of steps done.
     */
    private int step(JsonObject form, String name, Map<String, String> kept, Map<String, String> errors) {
        JsonArray segments = form.has("form_segments") ? form.getAsJsonArray("form_segments") : new JsonArray();
        if (segments.size() == 0) {
            return 0;
        }
        JsonElement last = segments.get(segments.size() - 1);
        int done = last.isJsonObject() && last.getAsJsonObject().has("step") ? last.getAsJsonObject().get("step").getAsInt() : segments.size();
        JsonObject payload = form.has("payload") && form.get("payload").isJsonObject() ? form.getAsJsonObject("payload") : new JsonObject();
        JsonArray steps = forms(name);
        if (done > steps.size()) {
            errors.put("form", "The form has " + steps.size() + " steps.");
            return done;
        }
        for (JsonElement element : steps.get(done - 1).getAsJsonObject().getAsJsonArray("elements")) {
            String key = string(element.getAsJsonObject(), "key");
            String value = string(payload, key).trim();
            if (value.isEmpty()) {
                errors.put(key, element.getAsJsonObject().getAsJsonArray("validators").get(0).getAsJsonObject().get("message").getAsString());
            }
            kept.put(key, value);
        }
        return done;
    }

    /**
     * The step after the ones done of a form of data.json, as the app's form container, with the
     * values given filled in; once every step is done, its end: one element without a template.
     */
    private JsonObject container(String name, int done, Map<String, String> values) {
        JsonArray steps = forms(name);
        JsonObject container;
        if (done < steps.size()) {
            container = steps.get(done).getAsJsonObject().deepCopy();
            for (JsonElement element : container.getAsJsonArray("elements")) {
                String value = values.get(string(element.getAsJsonObject(), "key"));
                if (value != null) {
                    JsonObject prefill = new JsonObject();
                    prefill.addProperty("source", "value");
                    prefill.addProperty("value", value);
                    element.getAsJsonObject().add("prefill", prefill);
                }
            }
        } else {
            container = new JsonObject();
            JsonArray end = new JsonArray();
            end.add(new JsonObject());
            container.add("elements", end);
        }
        container.addProperty("step", String.valueOf(Math.min(done + 1, steps.size())));
        container.addProperty("step_count", String.valueOf(steps.size()));
        container.addProperty("service_key", "cards_" + name);
        container.addProperty("integrity_key", Integer.toHexString(name.hashCode()));
        return container;
    }

    // ---- Answers -----------------------------------------------------------------------------

    /** A successful answer in the app's envelope (GaltetiaResponse). */
    private static JsonObject envelope(JsonElement response) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "200");
        answer.add("response", response);
        return answer;
    }

    /** The app's error shape (GaltetiaOneErrorResponse) with the backend's own error code. */
    static MockResponse error(Call call, int status, String code, String property, String message) {
        Map<String, String> errors = new LinkedHashMap<>();
        errors.put(property, message);
        return error(call, status, code, message, errors);
    }

    private static MockResponse error(Call call, int status, String code, String message, Map<String, String> fields) {
        JsonArray errors = new JsonArray();
        fields.forEach((property, text) -> {
            JsonObject error = new JsonObject();
            error.addProperty("code", code);
            error.addProperty("property", property);
            error.addProperty("message", text);
            errors.add(error);
        });
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("response", message);
        answer.add("errors", errors);
        return call.json(status, answer);
    }

    /** Fields of a form that are not right, each with its message. */
    private static MockResponse invalid(Call call, Map<String, String> fields) {
        return error(call, 400, "INVALID_FORM", fields.values().iterator().next(), fields);
    }

    static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
