/*
 * Fluent holder of five boolean options, each false until set. Every setter stores its value and
 * returns the same builder so that calls can be chained. The static package-level readers let code
 * in the same package read the options without public getters.
 */
package app.core;

public final class ConfigBuilder2 {
    private boolean optionE;
    private boolean optionA;
    private boolean optionD;
    private boolean optionB;
    private boolean optionC;

    /**
     * Readers take the builder as an argument instead of being instance methods; passing null
     * throws NullPointerException.
     */
    static boolean isOptionC(ConfigBuilder2 builder) {
        return builder.optionC;
    }

    static boolean isOptionE(ConfigBuilder2 builder) {
        return builder.optionE;
    }

    static boolean isOptionA(ConfigBuilder2 builder) {
        return builder.optionA;
    }

    static boolean isOptionD(ConfigBuilder2 builder) {
        return builder.optionD;
    }

    static boolean isOptionB(ConfigBuilder2 builder) {
        return builder.optionB;
    }

    public final ConfigBuilder2 setOptionC(final boolean optionC) {
        this.optionC = optionC;
        return this;
    }

    public final ConfigBuilder2 setOptionE(final boolean optionE) {
        this.optionE = optionE;
        return this;
    }

    public final ConfigBuilder2 setOptionA(final boolean optionA) {
        this.optionA = optionA;
        return this;
    }

    public final ConfigBuilder2 setOptionD(final boolean optionD) {
        this.optionD = optionD;
        return this;
    }

    public final ConfigBuilder2 setOptionB(final boolean optionB) {
        this.optionB = optionB;
        return this;
    }
}
