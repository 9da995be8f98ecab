/*
 * Immutable holder pairing a PairKey with a PairValue in two public final fields.
 */
package app.core;

public final class Pair3 {
    public final PairKey first;
    public final PairValue second;


    public Pair3(PairKey first, PairValue second) {
        this.first = first;
        this.second = second;
    }


}
