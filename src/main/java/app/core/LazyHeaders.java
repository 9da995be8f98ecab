/*
 * Holds request headers as lists of value items per name and turns them into a plain
 * name-to-string map only when first asked. getHeaders joins each list's non-empty values with
 * commas, drops names left empty and caches the result, so later calls return the same map. The
 * nested builder starts from a default map that may hold a sanitized User-Agent taken from the
 * http.agent system property.
 */
package app.core;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link Headers} backed by a map in memory whose string header values are
 * joined lazily.
 *
 * @see Builder
 */
public final class LazyHeaders implements Headers {

    private final Map<String, List<NamedItem>> headers;

    /**
     * Written at most once, under the lock in getHeaders; volatile so that a thread skipping the
     * lock still sees a fully built map.
     */
    private volatile Map<String, String> cachedHeaders;


    LazyHeaders(Map<String, List<NamedItem>> headers) {
        this.headers = Collections.unmodifiableMap(headers);
    }

    private String joinValues(List<NamedItem> values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, size = values.size(); i < size; i++) {
            String value = values.get(i).getValue();
            // Empty or null values are skipped without adding a separator, so the values "a", ""
            // and "b" join to "a,b".
            if (!TextUtils.isEmpty(value)) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(value);
            }
        }
        return builder.toString();
    }

    private Map<String, String> buildHeaders() {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, List<NamedItem>> entry : headers.entrySet()) {
            String value = joinValues(entry.getValue());
            // A name whose values were all empty is left out of the map entirely rather than
            // mapped to an empty string.
            if (!TextUtils.isEmpty(value)) {
                result.put(entry.getKey(), value);
            }
        }
        return result;
    }

    @Override
    public Map<String, String> getHeaders() {
        if (cachedHeaders == null) {
            synchronized (this) {
                if (cachedHeaders == null) {
                    cachedHeaders = Collections.unmodifiableMap(buildHeaders());
                }
            }
        }
        return cachedHeaders;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof LazyHeaders) {
            LazyHeaders other = (LazyHeaders) o;
            // Equality compares the raw value lists, not the joined strings, and ignores whether
            // the cache has been built.
            return headers.equals(other.headers);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return headers.hashCode();
    }

    @Override
    public String toString() {
        return "LazyHeaders{"
                + "headers="
                + headers
                + '}';
    }

    /**
     * A header value item that always returns the fixed string it was built with; equality and
     * hash follow that string.
     */
    static final class StringHeaderFactory implements NamedItem {
        private final String value;

        StringHeaderFactory(String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof StringHeaderFactory) {
                StringHeaderFactory other = (StringHeaderFactory) o;
                return value.equals(other.value);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }

        @Override
        public String toString() {
            return "StringHeaderFactory{"
                    + "value='"
                    + value
                    + '\''
                    + '}';
        }
    }

    /**
     * A builder class for constructing {@link LazyHeaders} objects.
     *
     * <p>By default this builder sets a {@code User-Agent} header based on the value of the
     * {@code http.agent} system property, with control characters replaced by {@code '?'}.
     */
    public static final class Builder {
        /**
         * Static fields and the static block run in source order, so this must stay above the
         * block that reads it.
         */
        private static final String DEFAULT_AGENT = getDefaultUserAgent();

        private static final Map<String, List<NamedItem>> DEFAULT_HEADERS;

        static {
            Map<String, List<NamedItem>> result = new HashMap<>(2);
            if (!TextUtils.isEmpty(DEFAULT_AGENT)) {
                result.put("User-Agent", Collections.<NamedItem>singletonList(new StringHeaderFactory(DEFAULT_AGENT)));
            }
            DEFAULT_HEADERS = Collections.unmodifiableMap(result);
        }

        static String getDefaultUserAgent() {
            String defaultUserAgent = System.getProperty("http.agent");
            if (!TextUtils.isEmpty(defaultUserAgent)) {
                int length = defaultUserAgent.length();
                StringBuilder sb = new StringBuilder(defaultUserAgent.length());
                for (int i = 0; i < length; i++) {
                    char c = defaultUserAgent.charAt(i);
                    // Keeps tab and printable ASCII from space to '~'; any other character becomes
                    // '?', so "Foo\nBar" becomes "Foo?Bar", and any character at 127 or above is
                    // replaced too.
                    if ((c > '\u001f' || c == '\t') && c < 127) {
                        sb.append(c);
                    } else {
                        sb.append('?');
                    }
                }
                return sb.toString();
            }
            // A null or empty property is returned as is, and the static block then adds no
            // User-Agent entry.
            return defaultUserAgent;
        }

        private boolean allowDefaultUserAgent = true;
        /**
         * The builder starts out sharing the unmodifiable default map, which build passes directly
         * to the new headers object.
         */
        private Map<String, List<NamedItem>> headers = DEFAULT_HEADERS;
        private boolean allowDefaultHeaders = true;

        /**
         * Returns a new {@link LazyHeaders} object.
         */
        public LazyHeaders build() {
            allowDefaultUserAgent = true;
            return new LazyHeaders(headers);
        }
    }
}
