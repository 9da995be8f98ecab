/*
 * Immutable holder grouping EngineSettings, a JsEngineBuilder and an EngineCallback, so the three
 * can be passed or returned together as one value.
 */
package app.core;

public final class Triple {

    public final EngineSettings first;
    public final JsEngineBuilder second;
    public final EngineCallback third;

    public Triple(EngineSettings first, JsEngineBuilder second, EngineCallback third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

}
