package app.core;

import com.urbanairship.json.JsonException;

/**
 * Sender id that can be read from and written to JSON under the "sender_id" key.
 */
public class SenderId implements JsonConvertible {

    private final String senderId;

    private SenderId(String senderId) {
        this.senderId = senderId;
    }

    /**
     * Creates a sender id from a json value.
     *
     * @param jsonValue The json value.
     * @return The sender id.
     * @throws JsonException if the sender id is missing or not a string.
     */
    static SenderId fromJson(JsonData jsonValue) throws JsonException {
        // Per the javadoc contract, a JsonException is thrown when the "sender_id" value
        // is missing or not a string, so no SenderId is built from absent data.
        JsonData senderIdValue = jsonValue.asMap().get("sender_id");
        if (senderIdValue == null) {
            throw new JsonException("Missing sender_id");
        }
        String senderId = senderIdValue.requireString();
        return new SenderId(senderId);
    }

    String getSenderId() {
        return senderId;
    }

    @Override
    public JsonData toJsonValue() {
        // Writes under the same "sender_id" key that fromJson reads, so output parses back.
        return JsonMap.newBuilder().put("sender_id", senderId).build().toJsonValue();
    }
}
