/*
 * Enum of three display kinds whose toString returns a lowercase camel-case label such as
 * htmlDisplay instead of the constant name.
 */
package app.core;

public enum DisplayType {
    HTML_DISPLAY("htmlDisplay"),
    NATIVE_DISPLAY("nativeDisplay"),
    VIDEO("video");
    
    private final String label;

    DisplayType(String label) {
        this.label = label;
    }

    @Override // java.lang.Enum, java.lang.Object
    public final String toString() {
        return this.label;
    }
}
