/*
 * Holds an optional channel and contact pair read from JSON and compares instances by the value of
 * both fields. Either field may be null, and parsing gives null when both are absent.
 */
package app.core;

public class AttributeName {
    private final String channel;
    private final String contact;

    public AttributeName(String channel, String contact) {
        this.channel = channel;
        this.contact = contact;
    }

    /**
     * Takes the object stored under attribute_name and runs parse on it.
     */
    public static AttributeName parseAttributeName(JsonMap jsonMap) {
        return parse(jsonMap.opt("attribute_name").optMap());
    }

    public static AttributeName parse(JsonMap jsonMap) {
        String channel = jsonMap.opt("channel").getString();
        String contact = jsonMap.opt("contact").getString();
        // Only a fully empty result is dropped, so an object with just one of the two keys still
        // gives an instance whose other field is null.
        if (channel == null && contact == null) {
            return null;
        }
        return new AttributeName(channel, contact);
    }

    public String getChannel() {
        return this.channel;
    }

    public String getContact() {
        return this.contact;
    }

    public boolean hasChannel() {
        return !StringUtils.isEmpty(this.channel);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AttributeName attributeName = (AttributeName) obj;
        // Compares both fields in a null-tolerant way, and hashCode uses the same two fields so
        // equal objects hash alike.
        if (!ObjectUtils.equal(this.channel, attributeName.channel) || !ObjectUtils.equal(this.contact, attributeName.contact)) {
            return false;
        }
        return true;
    }

    public boolean hasContact() {
        return !StringUtils.isEmpty(this.contact);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(this.channel, this.contact);
    }

    @Override
    public String toString() {
        return "AttributeName{channel='" + this.channel + "', contact='" + this.contact + "'}";
    }
}
