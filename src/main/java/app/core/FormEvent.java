/*
 * Defines form view events, each tagged with an EventType passed to the ViewEvent base. Init and
 * InputInit carry an identifier and an initial validity. DataChange carries a form field, its
 * validity and optional attribute values. ValueUpdate carries a form value with its validity.
 * ValueEvent is the shared base that holds a typed value, while ValidationUpdate extends ViewEvent
 * directly.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public abstract class FormEvent extends ViewEvent {


    protected FormEvent(@NonNull EventType type) {
        super(type);
    }

    /**
     * Carries a form identifier and its validity under FORM_INIT.
     */
    public static class Init extends FormEvent {

        private final String identifier;
        private final boolean isValid;

        public Init(String identifier, boolean isValid) {
            super(EventType.FORM_INIT);
            this.identifier = identifier;
            this.isValid = isValid;
        }

        public String getIdentifier() {
            return identifier;
        }

        public boolean isValid() {
            return isValid;
        }

        @Override
        public String toString() {
            return "FormEvent.Init{" +
                    "identifier='" + identifier + '\'' +
                    ", isValid=" + isValid +
                    '}';
        }
    }

    /**
     * Abstract input-level event; subclasses choose the EventType. The view type it stores is
     * exposed only through toString.
     */
    abstract public static class InputInit extends FormEvent {

        private final ViewType viewType;
        private final String identifier;
        private final boolean isValid;

        public InputInit(EventType type, ViewType viewType, String identifier, boolean isValid) {
            super(type);
            this.viewType = viewType;
            this.identifier = identifier;
            this.isValid = isValid;
        }

        public String getIdentifier() {
            return identifier;
        }

        public boolean isValid() {
            return isValid;
        }

        @Override
        public String toString() {
            return "FormEvent.InputInit{" +
                    "viewType=" + viewType +
                    ", identifier='" + identifier + '\'' +
                    ", isValid=" + isValid +
                    '}';
        }
    }

    public static class DataChange extends ValueEvent<FormField<?>> {
        private final boolean isValid;
        /**
         * Never null; it stays empty when no attributes are given.
         */
        private final Map<AttributeName, FormValue> attributes = new HashMap<>();

        public DataChange(FormField<?> value, boolean isValid) {
            this(value, isValid, null, null);
        }

        public DataChange(FormField<?> value,
                          boolean isValid,
                          @Nullable AttributeName attributeName,
                          @Nullable FormValue attributeValue) {
            // Builds a one-entry map only when both the name and the value are non-null; otherwise
            // null is passed on and the map stays empty.
            this(value, isValid, (attributeName == null || attributeValue == null) ? null
                    : new HashMap<AttributeName, FormValue>() {{
                put(attributeName, attributeValue);
            }});

        }


        public DataChange(FormField<?> value, boolean isValid, Map<AttributeName, FormValue> attributes) {
            super(EventType.FORM_DATA_CHANGE, value);
            this.isValid = isValid;
            // Copies the entries, so later changes to the caller's map do not reach this event.
            if (attributes != null) {
                this.attributes.putAll(attributes);
            }

        }

        /**
         * Returns the internal mutable map itself, so callers can change this event's attributes.
         */
        public Map<AttributeName, FormValue> getAttributes() {
            return attributes;
        }

        public boolean isValid() {
            return isValid;
        }

        @Override
        public String toString() {
            return "DataChange{" +
                    "value=" + value +
                    "isValid=" + isValid +
                    ", attributes=" + attributes +
                    '}';
        }
    }

    /**
     * Carries only an overall validity flag under FORM_VALIDATION; it is not a FormEvent subtype.
     */
    public static final class ValidationUpdate extends ViewEvent {
        private final boolean isValid;

        public ValidationUpdate(boolean isValid) {
            super(EventType.FORM_VALIDATION);
            this.isValid = isValid;
        }

        public boolean isValid() {
            return isValid;
        }

        @Override
        public String toString() {
            return "FormEvent.ValidationUpdate{" +
                    "isValid=" + isValid +
                    '}';
        }
    }

    /**
     * Package-private generic base that stores one value of type T next to the event type.
     */
    abstract static class ValueEvent<T> extends FormEvent {
        protected final T value;

        public ValueEvent(EventType type, T value) {
            super(type);
            this.value = value;
        }

        public T getValue() {
            return value;
        }
    }

    /**
     * Abstract FormValue event; subclasses pick the EventType and supply the validity.
     */
    public static abstract class ValueUpdate extends ValueEvent<FormValue> {

        protected final boolean isValid;

        public ValueUpdate(EventType type, FormValue value, boolean isValid) {
            super(type, value);
            this.isValid = isValid;
        }

        public boolean isValid() {
            return isValid;
        }
    }
}
