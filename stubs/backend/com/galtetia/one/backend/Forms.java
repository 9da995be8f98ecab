/*
 * Part of the stand-in for the app's servers (see Server): the service forms. A category's form
 * lists its services; a service's form comes in steps, each sent when the answers of the steps
 * before it pass the fields' validators; its options, lookups and uploaded files are checked the
 * same way. Also the services' specs and the GraphQL lookup of a service by its slug. The
 * services are the fixed data's "services".
 */
package com.galtetia.one.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.mockwebserver.MockResponse;

final class Forms implements Server.Area {

    /** A field's answer that breaks one of its rules. */
    static final class Refused extends Exception {
        final String field;

        Refused(String field, String message) {
            super(message);
            this.field = field;
        }
    }

    private final Store store;
    /** The files uploaded for the forms (their size), by the name the app sends back as the field's answer. */
    private final Map<String, Integer> uploads = new java.util.concurrent.ConcurrentHashMap<>();

    Forms(Store store) {
        this.store = store;
    }

    @Override
    public MockResponse answer(Call call) throws Exception {
        if (call.is("GET", "/one/v3/utilities/service-type-mcd/{category}")) {
            return categoryForm(call);
        }
        if (call.is("POST", "/one/v3/utilities/service-form-type/{service}")) {
            return step(call);
        }
        if (call.is("POST", "/one/v1/dynamic/options/{source}/{field}")) {
            return options(call);
        }
        if (call.is("POST", "/one/v3/utilities/service-form-file-upload/{property}")) {
            return upload(call);
        }
        if (call.is("GET", "/one/v3/utilities/distributors/services/{service}")) {
            JsonObject service = service(store, call.arg("service"));
            if (service == null) {
                return call.error(404, "service_key", "No service " + call.arg("service"));
            }
            JsonObject after = service.getAsJsonObject("after");
            JsonObject specs = new JsonObject();
            specs.add("successful_order_redirect_label", after.get("label"));
            specs.add("successful_order_redirect_type", after.get("type"));
            specs.add("successful_order_redirect_value", after.get("value"));
            return ok(call, specs);
        }
        if (call.is("POST", "/_api")) {
            return serviceBySlug(call);
        }
        return null;
    }

    /** The app's envelope of an answer. */
    static MockResponse ok(Call call, JsonElement payload) {
        JsonObject answer = new JsonObject();
        answer.addProperty("CODE", "OK");
        answer.add("response", payload);
        return call.ok(answer);
    }

    static JsonObject services(Store store) {
        return store.data.getAsJsonObject("services");
    }

    /** The service of that key, or null. */
    static JsonObject service(Store store, String key) {
        JsonElement service = services(store).getAsJsonObject("items").get(key == null ? "" : key);
        return service == null ? null : service.getAsJsonObject();
    }

    /** The currency of the request's country. */
    static String currency(Store store, Call call) {
        JsonElement currency = services(store).getAsJsonObject("currencies").get(call.country());
        return currency == null ? "NGN" : currency.getAsString();
    }

    /** The answers of a form request's body ("payload"). */
    static Map<String, String> answers(JsonObject body) {
        Map<String, String> answers = new LinkedHashMap<>();
        if (body.has("payload") && body.get("payload").isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("payload").entrySet()) {
                answers.put(entry.getKey(), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString());
            }
        }
        return answers;
    }

    private static boolean isMessage(JsonObject field) {
        return field.get("template").getAsString().startsWith("message");
    }

    private MockResponse categoryForm(Call call) {
        String asked = call.arg("category");
        for (JsonElement element : services(store).getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            boolean byId = category.get("id").getAsString().equals(asked);
            if (!byId && !category.get("key").getAsString().equals(asked)) {
                continue;
            }
            JsonArray options = new JsonArray();
            for (JsonElement key : category.getAsJsonArray("services")) {
                JsonObject service = service(store, key.getAsString());
                JsonObject option = new JsonObject();
                option.addProperty("label", service.get("title").getAsString());
                option.addProperty("service_key", key.getAsString());
                // The screen preselects the service named as the link named it: by id or by key.
                option.addProperty("service_id", byId ? service.get("id").getAsString() : key.getAsString());
                option.add("service_name", service.get("title"));
                option.add("type_name", service.get("type"));
                option.add("distributor_name", service.get("distributor"));
                option.add("message", service.get("description"));
                option.addProperty("display_value", "");
                option.add("form_elements", new JsonArray());
                options.add(option);
            }
            JsonObject form = new JsonObject();
            form.addProperty("key", "service");
            form.addProperty("template", "list");
            form.add("label", category.get("label"));
            form.add("title", category.get("title"));
            JsonArray validators = new JsonArray();
            JsonObject required = new JsonObject();
            required.addProperty("type", "required");
            required.addProperty("message", "Choose a service");
            validators.add(required);
            form.add("validators", validators);
            form.add("options", options);
            return ok(call, form);
        }
        return call.error(404, "category", "No services are offered under " + asked);
    }

    /**
     * The next step of the service's form: the first one with a field left unanswered, once the
     * answers of the steps before it pass their rules. When every step is answered, a step with no
     * fields tells the app that the form is complete.
     */
    private MockResponse step(Call call) {
        JsonObject service = service(store, call.arg("service"));
        if (service == null) {
            return call.error(404, "service_key", "No service " + call.arg("service"));
        }
        Map<String, String> answers = answers(call.json());
        JsonArray steps = service.getAsJsonArray("steps");
        int next = 0;
        while (next < steps.size() && answered(steps.get(next).getAsJsonArray(), answers)) {
            next++;
        }
        try {
            check(store, service, answers, next);
            for (int i = 0; i < next; i++) {
                for (JsonElement field : steps.get(i).getAsJsonArray()) {
                    String key = field.getAsJsonObject().get("key").getAsString();
                    if (field.getAsJsonObject().get("template").getAsString().equals("file_upload") && !uploaded(answers.get(key))) {
                        throw new Refused(key, "Upload the file again");
                    }
                }
            }
        } catch (Refused refused) {
            return call.error(400, refused.field, refused.getMessage());
        }
        JsonObject form = new JsonObject();
        form.addProperty("step", String.valueOf(Math.min(next + 1, steps.size())));
        form.addProperty("step_count", String.valueOf(steps.size()));
        form.addProperty("title", service.get("title").getAsString());
        JsonArray elements = new JsonArray();
        if (next < steps.size()) {
            form.addProperty("service_key", call.arg("service"));
            for (JsonElement field : steps.get(next).getAsJsonArray()) {
                JsonObject element = field.getAsJsonObject().deepCopy();
                if (element.has("label")) {
                    element.addProperty("label", fill(element.get("label").getAsString(), answers));
                }
                for (JsonElement option : element.has("options") ? element.getAsJsonArray("options") : new JsonArray()) {
                    shown(store, call, option.getAsJsonObject());
                }
                if (element.get("template").getAsString().equals("money")) {
                    // The amount's currency: the country's.
                    JsonObject currency = new JsonObject();
                    currency.addProperty("option_value", currency(store, call));
                    currency.addProperty("label", currency(store, call));
                    JsonArray currencies = new JsonArray();
                    currencies.add(currency);
                    element.add("options", currencies);
                }
                elements.add(element);
            }
        }
        form.add("elements", elements);
        return ok(call, form);
    }

    /** Whether the answer names files uploaded here (["name", ...]). */
    private boolean uploaded(String answer) {
        try {
            return uploads.keySet().containsAll(Arrays.asList(Call.GSON.fromJson(answer, String[].class)));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static boolean answered(JsonArray fields, Map<String, String> answers) {
        for (JsonElement field : fields) {
            if (!isMessage(field.getAsJsonObject()) && !answers.containsKey(field.getAsJsonObject().get("key").getAsString())) {
                return false;
            }
        }
        return true;
    }

    /** {field.property} in a text becomes the property of the record the field's answer looked up. */
    private String fill(String text, Map<String, String> answers) {
        Matcher m = Pattern.compile("\\{(\\w+)\\.(\\w+)\\}").matcher(text);
        StringBuffer filled = new StringBuffer();
        while (m.find()) {
            JsonElement record = services(store).getAsJsonObject("meters").get(String.valueOf(answers.get(m.group(1))));
            m.appendReplacement(filled, record == null ? "" : record.getAsJsonObject().get(m.group(2)).getAsString());
        }
        return m.appendTail(filled).toString();
    }

    /** Checks the answers of the service's first steps against their fields' rules. */
    static void check(Store store, JsonObject service, Map<String, String> answers, int steps) throws Refused {
        JsonArray all = service.getAsJsonArray("steps");
        for (int i = 0; i < steps; i++) {
            for (JsonElement element : all.get(i).getAsJsonArray()) {
                JsonObject field = element.getAsJsonObject();
                if (!isMessage(field)) {
                    checkField(store, field, answers);
                }
            }
        }
    }

    private static void checkField(Store store, JsonObject field, Map<String, String> answers) throws Refused {
        String key = field.get("key").getAsString();
        String answer = answers.getOrDefault(key, "").trim();
        if (field.get("template").getAsString().equals("money")) {
            answer = answer.substring(answer.indexOf('_') + 1);
        }
        for (JsonElement element : field.getAsJsonArray("validators")) {
            JsonObject validator = element.getAsJsonObject();
            String type = validator.get("type").getAsString();
            String bound = validator.has("options") ? validator.getAsJsonArray("options").get(0).getAsJsonObject().get("value").getAsString() : null;
            boolean fails;
            switch (type) {
                case "required":
                    fails = answer.isEmpty() || answer.equals("[]");
                    break;
                case "number":
                    fails = !answer.matches("\\d*");
                    break;
                case "textlength":
                    fails = !answer.isEmpty() && answer.length() != Integer.parseInt(bound);
                    break;
                case "min":
                case "max":
                    BigDecimal value = amount(answer);
                    fails = value == null || value.compareTo(new BigDecimal(bound)) * (type.equals("min") ? 1 : -1) < 0;
                    break;
                default:
                    fails = false;
            }
            if (fails) {
                throw new Refused(key, validator.get("message").getAsString());
            }
        }
        if (field.has("lookup") && !services(store).getAsJsonObject(field.get("lookup").getAsString()).has(answer)) {
            throw new Refused(key, field.get("lookup_message").getAsString());
        }
        if (isChoice(field) && option(store, field, answers, answer) == null) {
            throw new Refused(key, "Choose one of the options of " + field.get("label").getAsString());
        }
    }

    /** An amount as the app sends it (1,000.00, or NGN_1000 with its currency), or null. */
    static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.substring(text.indexOf('_') + 1).replace(",", ""));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether the field's answer is one of its options (a list, or options from the server). */
    static boolean isChoice(JsonObject field) {
        return field.get("template").getAsString().matches("list|dynamic_fields");
    }

    /**
     * The options of a field: those it comes with, or from the server its own, or those of the
     * answer to the field it depends on ("source").
     */
    static JsonArray optionsOf(Store store, JsonObject field, Map<String, String> answers) throws Refused {
        JsonElement options = services(store).getAsJsonObject("options").get(field.get("key").getAsString());
        if (options == null) {
            return field.getAsJsonArray("options");
        } else if (!field.has("source")) {
            return options.getAsJsonArray();
        }
        String source = field.get("source").getAsString();
        JsonElement chosen = options.getAsJsonObject().get(answers.getOrDefault(source, ""));
        if (chosen == null) {
            throw new Refused(source, "Choose the " + source + " first");
        }
        return chosen.getAsJsonArray();
    }

    /** The option of the field whose value is the answer, or null. */
    static JsonObject option(Store store, JsonObject field, Map<String, String> answers, String answer) throws Refused {
        for (JsonElement option : optionsOf(store, field, answers)) {
            if (option.getAsJsonObject().get("option_value").getAsString().equals(answer)) {
                return option.getAsJsonObject();
            }
        }
        return null;
    }

    /** The field of the service's form under that key, or null. */
    static JsonObject field(JsonObject service, String key) {
        for (JsonElement step : service.getAsJsonArray("steps")) {
            for (JsonElement field : step.getAsJsonArray()) {
                if (field.getAsJsonObject().get("key").getAsString().equals(key)) {
                    return field.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The options of a field (the path's second part), computed from the answers given so far. */
    private MockResponse options(Call call) {
        JsonObject body = call.json();
        Map<String, String> answers = answers(body);
        for (JsonElement segment : body.has("form_segments") ? body.getAsJsonArray("form_segments") : new JsonArray()) {
            JsonObject service = service(store, segment.getAsJsonObject().has("service_key")
                    ? segment.getAsJsonObject().get("service_key").getAsString() : null);
            JsonObject field = service == null ? null : field(service, call.arg("field"));
            if (field != null) {
                try {
                    JsonArray options = new JsonArray();
                    for (JsonElement option : optionsOf(store, field, answers)) {
                        JsonObject shown = shown(store, call, option.getAsJsonObject().deepCopy());
                        // An option leads to no sub-form: one element without a template.
                        JsonArray none = new JsonArray();
                        none.add(new JsonObject());
                        shown.add("form_elements", none);
                        options.add(shown);
                    }
                    JsonObject answer = new JsonObject();
                    answer.add("options", options);
                    return call.ok(answer);
                } catch (Refused refused) {
                    return call.error(400, refused.field, refused.getMessage());
                }
            }
        }
        return call.error(404, call.arg("field"), "No options for " + call.arg("field"));
    }

    /** The option with the amount it shows beside its label: its price, else nothing. */
    private static JsonObject shown(Store store, Call call, JsonObject option) {
        option.addProperty("display_value", option.has("price") ? money(currency(store, call), option.get("price").getAsBigDecimal()) : "");
        return option;
    }

    /** An amount as the app shows it: NGN 1,050.00. */
    static String money(String currency, BigDecimal amount) {
        return String.format("%s %,.2f", currency, amount);
    }

    /** Keeps the uploaded file; the app sends back the name it is given as the field's answer. */
    private MockResponse upload(Call call) {
        Matcher file = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\".*?\r\n\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(call.body);
        if (!file.find() || file.group(2).isEmpty()) {
            return call.error(400, call.arg("property"), "The upload has no file");
        }
        String name = call.arg("property") + "-" + UUID.randomUUID() + "-" + file.group(1);
        uploads.put(name, file.group(2).length());
        JsonObject stored = new JsonObject();
        stored.addProperty("s3key", "uploads/" + name);
        stored.addProperty("name", name);
        stored.addProperty("size", String.valueOf(file.group(2).length()));
        JsonArray files = new JsonArray();
        files.add(stored);
        JsonObject answer = new JsonObject();
        answer.add("files", files);
        return ok(call, answer);
    }

    /** GraphQL's getServiceTypeBySlug: a category or service by its slug (services/airtime). */
    private MockResponse serviceBySlug(Call call) {
        JsonObject body = call.json();
        JsonObject variables = body.has("variables") && body.get("variables").isJsonObject() ? body.getAsJsonObject("variables") : new JsonObject();
        JsonObject answer = new JsonObject();
        if (!String.valueOf(body.get("query")).contains("getServiceTypeBySlug") || !variables.has("slug")) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "Only getServiceTypeBySlug(slug) is served");
            JsonArray errors = new JsonArray();
            errors.add(error);
            answer.add("errors", errors);
            return call.ok(answer);
        }
        String slug = variables.get("slug").getAsString().replaceFirst("^/?services/", "");
        JsonElement found = JsonNull.INSTANCE;
        for (JsonElement element : services(store).getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            JsonObject parent = type(category.get("id"), category.get("title"));
            if (category.get("key").getAsString().equals(slug)) {
                found = parent;
                found.getAsJsonObject().add("parentId", JsonNull.INSTANCE);
                found.getAsJsonObject().add("parent", JsonNull.INSTANCE);
            } else if (category.getAsJsonArray("services").toString().contains("\"" + slug + "\"")) {
                JsonObject service = service(store, slug);
                found = type(service.get("id"), service.get("title"));
                found.getAsJsonObject().add("parentId", category.get("id"));
                found.getAsJsonObject().add("parent", parent);
            }
        }
        JsonObject data = new JsonObject();
        data.add("getServiceTypeBySlug", found);
        answer.add("data", data);
        return call.ok(answer);
    }

    private static JsonObject type(JsonElement id, JsonElement name) {
        JsonObject type = new JsonObject();
        type.addProperty("__typename", "ServiceType");
        type.add("entityId", id);
        type.add("entityName", name);
        return type;
    }
}
