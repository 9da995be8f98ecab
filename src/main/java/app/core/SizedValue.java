/*
 * BaseValue subclass that only forwards its size to the superclass constructor.
 */
package app.core;

public class SizedValue extends BaseValue {
    public SizedValue(int size) {
        super(size);
    }
}
