/*
 * Key manager that gives its key type handler and class to the base class and also keeps the type
 * and format handlers in fields of its own.
 */
package $;

final class PrimitiveKeyAdapter extends KeyManagerBase {
    private final KeyTypeHandler keyType;
    private final KeyFormatHandler keyFormat;

    public PrimitiveKeyAdapter(KeyTypeHandler param, KeyFormatHandler format, Class clazz) {
        super(param, clazz);
        this.keyType = param;
        this.keyFormat = format;
    }
}
