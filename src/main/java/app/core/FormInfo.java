/*
 * Holds a form's identifier, type, response type and submitted flag in final fields, exposes them
 * through accessors, and prints them in toString.
 */
package app.core;

public class FormInfo {
    private final String formResponseType;
    private final String identifier;
    private final String formType;
    private final Boolean isFormSubmitted;

    /**
     * The parameter order differs from the field order: formType comes before formResponseType, so
     * swapped arguments still compile.
     */
    public FormInfo(String identifier, String formType, String formResponseType, Boolean isFormSubmitted) {
        this.identifier = identifier;
        this.formResponseType = formResponseType;
        this.formType = formType;
        this.isFormSubmitted = isFormSubmitted;
    }

    public String formResponseType() {
        return formResponseType;
    }

    /**
     * Boxed Boolean, so this may return null, and toString then prints "null".
     */
    public Boolean isFormSubmitted() {
        return isFormSubmitted;
    }

    public String formType() {
        return formType;
    }

    public String identifier() {
        return identifier;
    }

    @Override
    public String toString() {
        return "FormInfo{" +
                "identifier='" + identifier + '\'' +
                ", formResponseType='" + formResponseType + '\'' +
                ", formType='" + formType + '\'' +
                ", isFormSubmitted=" + isFormSubmitted +
                '}';
    }
}
