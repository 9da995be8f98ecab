/*
 * Apollo GraphQL query that fetches a service type by slug, with an optional locale. The
 * constructor or Builder fixes the Variables, which feed both the request body built by
 * OperationRequestBodyComposer and the valueMap. Data.FIELDS refers to the same variable names. A
 * response goes through SimpleOperationResponseParser and Data.DataMapper. That mapper reads the
 * single nullable root field into ServiceType, whose mapper reads the nullable parent object into
 * Parent. Each model class reads and writes through its own FIELDS array by index, so marshaller
 * and mapper indices must agree. Each caches hashCode and toString, which is valid because every
 * field is final.
 */
package app.core;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * Data serves as both the raw and the wrapped result type, since wrapData returns its argument
 * unchanged.
 */
public final class GetServiceTypeBySlugQuery
        implements Query<GetServiceTypeBySlugQuery.Data, GetServiceTypeBySlugQuery.Data, GetServiceTypeBySlugQuery.Variables> {

    // The raw GraphQL document string (escaped for Java)
    public static final String QUERY_DOCUMENT = QueryFormatter.format(
            "query getServiceTypeBySlug($slug: String!, $locale: String) {\n"
                    + "  getServiceTypeBySlug(slug: $slug, locale: $locale) {\n"
                    + "    __typename\n"
                    + "    entityName\n"
                    + "    entityId\n"
                    + "    parentId\n"
                    + "    parent {\n"
                    + "      __typename\n"
                    + "      entityId\n"
                    + "      entityName\n"
                    + "    }\n"
                    + "  }\n"
                    + "}");

    // Operation name implementation to satisfy OperationName
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            // Matches the operation name declared in QUERY_DOCUMENT.
            return "getServiceTypeBySlug";
        }
    };

    // Fields for Variables
    private final Variables variables;

    /**
     * Both arguments must be non-null. Leaving the locale out is expressed by an undefined Input,
     * not by null. A defined Input holding null is sent as an explicit null.
     */
    public GetServiceTypeBySlugQuery(@NotNull String slug, @NotNull Input<String> locale) {
        Preconditions.checkNotNull(slug, "slug == null");
        Preconditions.checkNotNull(locale, "locale == null");
        this.variables = new Variables(slug, locale);
    }

    public static Builder builder() {
        // Step-by-step construction; build() requires that slug has been set.
        return new Builder();
    }

    @Override
    public String operationId() {
        // Returns a fixed identifier string for this operation; it does not vary with the
        // variables.
        return "2327bf6c698f302283a476a5fb38883d6a8295703519da61781cf5572a69ecae";
    }

    @Override
    public ResponseFieldMapper<Data> responseFieldMapper() {
        // Parsing starts here and descends through the ServiceType and Parent mappers.
        return new Data.DataMapper();
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @NotNull
    @Override
    public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument,
                                          @NotNull ScalarTypeAdapters scalarAdapters) {
        // OperationRequestBodyComposer gets the document, name and variables from this operation
        // through the Operation interface.
        return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarAdapters);
    }

    @NotNull
    @Override
    public ByteString composeRequestBody(@NotNull ScalarTypeAdapters scalarAdapters) {
        // Defaults to no automatic persisting and includes the full query document.
        return composeRequestBody(false, true, scalarAdapters);
    }

    @NotNull
    @Override
    public ByteString composeRequestBody() {
        // Every composeRequestBody overload ends in the three-argument form; this one supplies the
        // library's default scalar adapters.
        return composeRequestBody(ScalarTypeAdapters.DEFAULT);
    }

    @NotNull
    @Override
    public Response<Data> parse(@NotNull BufferedSource source, @NotNull ScalarTypeAdapters scalarAdapters)
            throws IOException {
        // Every parse overload funnels into this one. SimpleOperationResponseParser reads the JSON
        // response and builds Data through responseFieldMapper().
        return SimpleOperationResponseParser.parse(source, this, scalarAdapters);
    }

    @NotNull
    @Override
    public Response<Data> parse(@NotNull ByteString byteString, @NotNull ScalarTypeAdapters scalarAdapters)
            throws IOException {
        // An okio Buffer is a BufferedSource, so wrapping the bytes lets the stream-based overload
        // do the work.
        return parse(new Buffer().write(byteString), scalarAdapters);
    }

    @NotNull
    @Override
    public Response<Data> parse(@NotNull BufferedSource source) throws IOException {
        return parse(source, ScalarTypeAdapters.DEFAULT);
    }

    @NotNull
    @Override
    public Response<Data> parse(@NotNull ByteString byteString) throws IOException {
        return parse(byteString, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Variables variables() {
        return variables;
    }

    @Override
    public Data wrapData(Data data) {
        return data;
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    /**
     * Keeps the variables in two forms: a marshaller that writes them into the request, and a
     * name-keyed map matching the variable references in Data.FIELDS.
     */
    public static final class Variables extends Operation.Variables {
        @NotNull
        private final String slug;
        private final Input<String> locale;

        /**
         * LinkedHashMap keeps slug ahead of locale when the map is iterated.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(@NotNull String slug, Input<String> locale) {
            this.slug = slug;
            this.locale = locale;

            this.valueMap.put("slug", slug);
            // An undefined locale is left out of the map altogether, while a defined Input holding
            // null is stored as a null entry. The marshaller follows the same rule when writing.
            if (locale.defined) {
                this.valueMap.put("locale", locale.value);
            }
        }

        @Override public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override public void marshal(InputFieldWriter writer) throws IOException {
                    writer.writeString("slug", slug);
                    if (locale.defined) {
                        writer.writeString("locale", locale.value != null ? locale.value : null);
                    }
                }
            };
        }

        @Override public Map<String, Object> valueMap() {
            // Read-only view, so callers cannot change the variables bound to this query.
            return Collections.unmodifiableMap(valueMap);
        }
    }

    public static final class Builder {
        @NotNull private String slug;
        /**
         * Starts undefined and no Builder method changes it, so a query from this builder carries
         * only slug.
         */
        private Input<String> locale = Input.absent();

        Builder() {}

        public GetServiceTypeBySlugQuery build() {
            Preconditions.checkNotNull(slug, "slug == null");
            return new GetServiceTypeBySlugQuery(slug, locale);
        }

        public Builder slug(@NotNull String slug) {
            this.slug = slug;
            return this;
        }
    }

    /**
     * Root of the parsed response: one nullable ServiceType taken from the getServiceTypeBySlug
     * field.
     */
    public static class Data implements Operation.Data {
        /**
         * Single root field. Its arguments bind slug and locale to the query variables by name,
         * and the true flag marks the field optional, so a null result is accepted.
         */
        static final ResponseField[] FIELDS = new ResponseField[] {
                ResponseField.forObject("getServiceTypeBySlug", "getServiceTypeBySlug", new UnmodifiableMapBuilder<String, Object>(2)
                        .put("slug", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "slug")
                                .build())
                        .put("locale", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "locale")
                                .build())
                        .build(), true, Collections.emptyList())
        };

        @Nullable
        final ServiceType serviceType;

        /**
         * Lazily filled caches, valid for the object's whole life because every value they derive
         * from is final.
         */
        private transient volatile String toStringCache;
        private transient volatile int hashCodeCache;
        /**
         * A separate flag is needed because a computed hash can itself be 0, so 0 cannot mean "not
         * yet computed".
         */
        private transient volatile boolean hashCodeComputed;

        public Data(@Nullable ServiceType serviceType) {
            this.serviceType = serviceType;
        }

        @Override public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override public void marshal(ResponseWriter writer) {
                    // A null serviceType is written as a null object rather than skipped.
                    writer.writeObject(FIELDS[0], serviceType != null ? serviceType.marshaller() : null);
                }
            };
        }

        @Nullable public ServiceType serviceType() {
            return serviceType;
        }

        @Override public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Data) {
                Data that = (Data) o;
                return ((serviceType == null) ? (that.serviceType == null) : serviceType.equals(that.serviceType));
            }
            return false;
        }

        @Override public int hashCode() {
            // Example: with serviceType null, h becomes 1 * 1000003 = 1000003, and XOR with 0
            // leaves 1000003. Threads racing here compute the same value, so the cache needs no
            // lock.
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= (serviceType == null) ? 0 : serviceType.hashCode();
                hashCodeCache = h;
                hashCodeComputed = true;
            }
            return hashCodeCache;
        }

        @Override public String toString() {
            if (toStringCache == null) {
                // The label uses the GraphQL field name rather than the Java field name.
                toStringCache = "Data{"
                        + "getServiceTypeBySlug=" + serviceType
                        + "}";
            }
            return toStringCache;
        }

        public static final class DataMapper implements ResponseParser<Data> {
            final ServiceType.ServiceTypeMapper serviceTypeMapper = new ServiceType.ServiceTypeMapper();

            @Override public Data parse(ResponseReader reader) throws IOException {
                // Reads the root field by FIELDS[0] and hands the nested reader to the shared
                // ServiceTypeMapper.
                ServiceType serviceType = reader.readObject(Data.FIELDS[0], new ResponseReader.ObjectReader<ServiceType>() {
                    @Override public ServiceType read(ResponseReader reader) {
                        return serviceTypeMapper.map(reader);
                    }
                });
                return new Data(serviceType);
            }
        }
    }

    /**
     * One service-type record as returned by the query. Its parent appears both as parentId and as
     * a nested Parent object.
     */
    public static class ServiceType {
        /**
         * The marshaller and ServiceTypeMapper address these by index 0 to 4, so the order must
         * not change. Only __typename has the optional flag false; every other field may be null.
         */
        static final ResponseField[] FIELDS = new ResponseField[] {
                ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
                ResponseField.forString("entityName", "entityName", null, true, Collections.emptyList()),
                ResponseField.forInt("entityId", "entityId", null, true, Collections.emptyList()),
                ResponseField.forInt("parentId", "parentId", null, true, Collections.emptyList()),
                ResponseField.forObject("parent", "parent", null, true, Collections.emptyList())
        };

        @NotNull
        final String typename;
        @Nullable
        final String entityName;
        @Nullable
        final Integer entityId;
        @Nullable
        final Integer parentId;
        @Nullable
        final Parent parent;

        private transient volatile String toStringCache;
        private transient volatile int hashCodeCache;
        private transient volatile boolean hashCodeComputed;

        public ServiceType(@NotNull String typename, @Nullable String entityName,
                           @Nullable Integer entityId, @Nullable Integer parentId, @Nullable Parent parent) {
            // __typename is the only field required to be non-null. Later code relies on this,
            // because equals and hashCode call typename methods without a null check.
            this.typename = Preconditions.checkNotNull(typename, "__typename == null");
            this.entityName = entityName;
            this.entityId = entityId;
            this.parentId = parentId;
            this.parent = parent;
        }

        @Nullable public Integer entityId() {
            return entityId;
        }
        @Nullable public String entityName() {
            return entityName;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override public void marshal(ResponseWriter writer) {
                    writer.writeString(FIELDS[0], typename);
                    writer.writeString(FIELDS[1], entityName);
                    writer.writeInt(FIELDS[2], entityId);
                    writer.writeInt(FIELDS[3], parentId);
                    // The nested parent is written through its own marshaller, or as a null
                    // object.
                    writer.writeObject(FIELDS[4], parent != null ? parent.marshaller() : null);
                }
            };
        }

        @Nullable public Parent parent() {
            return parent;
        }

        @Override public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof ServiceType) {
                ServiceType that = (ServiceType) o;
                // All five fields take part. Only typename is compared without a null guard,
                // because the constructor checked it.
                return this.typename.equals(that.typename)
                        && ((this.entityName == null) ? (that.entityName == null) : this.entityName.equals(that.entityName))
                        && ((this.entityId == null) ? (that.entityId == null) : this.entityId.equals(that.entityId))
                        && ((this.parentId == null) ? (that.parentId == null) : this.parentId.equals(that.parentId))
                        && ((this.parent == null) ? (that.parent == null) : this.parent.equals(that.parent));
            }
            return false;
        }

        @Override public int hashCode() {
            // Folds each field in the same order as equals: multiply by 1000003, then XOR in the
            // field's hash, with null counting as 0. For two fields this is (1000003 XOR typename
            // hash) * 1000003 XOR entityName hash, and so on. Overflow wraps around, as int
            // arithmetic does.
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                h ^= (entityName == null) ? 0 : entityName.hashCode();
                h *= 1000003;
                h ^= (entityId == null) ? 0 : entityId.hashCode();
                h *= 1000003;
                h ^= (parentId == null) ? 0 : parentId.hashCode();
                h *= 1000003;
                h ^= (parent == null) ? 0 : parent.hashCode();
                hashCodeCache = h;
                hashCodeComputed = true;
            }
            return hashCodeCache;
        }

        @Override public String toString() {
            if (toStringCache == null) {
                toStringCache = "GetServiceTypeBySlug{"
                        + "__typename=" + typename + ", "
                        + "entityName=" + entityName + ", "
                        + "entityId=" + entityId + ", "
                        + "parentId=" + parentId + ", "
                        + "parent=" + parent
                        + "}";
            }
            return toStringCache;
        }

        /**
         * Reads in the same FIELDS order that the marshaller writes, and passes the nested parent
         * to ParentMapper. One ParentMapper instance is reused for every record this mapper
         * parses.
         */
        public static final class ServiceTypeMapper implements ResponseParser<ServiceType> {
            final Parent.ParentMapper parentMapper = new Parent.ParentMapper();
            @Override public ServiceType parse(ResponseReader reader) throws IOException {
                String typename = reader.readString(FIELDS[0]);
                String entityName = reader.readString(FIELDS[1]);
                Integer entityId = reader.readInt(FIELDS[2]);
                Integer parentId = reader.readInt(FIELDS[3]);
                Parent parent = reader.readObject(FIELDS[4], new ResponseReader.ObjectReader<Parent>() {
                    @Override public Parent read(ResponseReader reader) {
                        return parentMapper.map(reader);
                    }
                });
                // A null __typename from the response is caught by the constructor's check.
                return new ServiceType(typename, entityName, entityId, parentId, parent);
            }
        }
    }

    /**
     * Reduced view of a parent service type: its typename, id and name only.
     */
    public static class Parent {
        /**
         * These indices differ from ServiceType's: entityId is index 1 and entityName is index 2.
         * The marshaller and ParentMapper below use the same positions.
         */
        static final ResponseField[] FIELDS = new ResponseField[] {
                ResponseField.forString("__typename", "__typename", null, false, Collections.emptyList()),
                ResponseField.forInt("entityId", "entityId", null, true, Collections.emptyList()),
                ResponseField.forString("entityName", "entityName", null, true, Collections.emptyList())
        };

        @NotNull
        final String typename;
        @Nullable
        final Integer entityId;
        @Nullable
        final String entityName;

        private transient volatile String toStringCache;
        private transient volatile int hashCodeCache;
        private transient volatile boolean hashCodeComputed;

        public Parent(@NotNull String typename, @Nullable Integer entityId, @Nullable String entityName) {
            this.typename = Preconditions.checkNotNull(typename, "__typename == null");
            this.entityId = entityId;
            this.entityName = entityName;
        }

        @Nullable public Integer entityId() {
            return entityId;
        }

        @Nullable public String entityName() {
            return entityName;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override public void marshal(ResponseWriter writer) {
                    writer.writeString(FIELDS[0], typename);
                    writer.writeInt(FIELDS[1], entityId);
                    writer.writeString(FIELDS[2], entityName);
                }
            };
        }

        @Override public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof Parent) {
                Parent that = (Parent) o;
                return this.typename.equals(that.typename)
                        && ((this.entityId == null) ? (that.entityId == null) : this.entityId.equals(that.entityId))
                        && ((this.entityName == null) ? (that.entityName == null) : this.entityName.equals(that.entityName));
            }
            return false;
        }

        /**
         * Same fold as ServiceType over three fields. For example, with both optional fields null
         * the result is (1000003 XOR typename hash) * 1000003 * 1000003, because XOR with 0
         * changes nothing.
         */
        @Override public int hashCode() {
            if (!hashCodeComputed) {
                int h = 1;
                h *= 1000003;
                h ^= typename.hashCode();
                h *= 1000003;
                h ^= (entityId == null) ? 0 : entityId.hashCode();
                h *= 1000003;
                h ^= (entityName == null) ? 0 : entityName.hashCode();
                hashCodeCache = h;
                hashCodeComputed = true;
            }
            return hashCodeCache;
        }

        @Override public String toString() {
            if (toStringCache == null) {
                toStringCache = "Parent{"
                        + "__typename=" + typename + ", "
                        + "entityId=" + entityId + ", "
                        + "entityName=" + entityName
                        + "}";
            }
            return toStringCache;
        }

        public static final class ParentMapper implements ResponseParser<Parent> {
            @Override public Parent parse(ResponseReader reader) throws IOException {
                String typename = reader.readString(FIELDS[0]);
                Integer entityId = reader.readInt(FIELDS[1]);
                String entityName = reader.readString(FIELDS[2]);
                // Fields are read in FIELDS order; the constructor then checks that __typename is
                // present.
                return new Parent(typename, entityId, entityName);
            }
        }
    }
}
