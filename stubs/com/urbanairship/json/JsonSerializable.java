/*
 * Stand-in for Airship's JsonSerializable (com.urbanairship.json), which no registry serves:
 * a type that gives itself as a JsonValue.
 */
package com.urbanairship.json;

public interface JsonSerializable {

    JsonValue toJsonValue();
}
