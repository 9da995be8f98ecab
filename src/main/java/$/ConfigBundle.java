/*
 * Immutable holder that groups a primary, a secondary and a tertiary config and hands each one
 * back unchanged through its getter.
 */
package $;

public final class ConfigBundle {
    private final PrimaryConfig first;
    private final SecondaryConfig second;
    private final TertiaryConfig third;

    public ConfigBundle(PrimaryConfig first, SecondaryConfig second, TertiaryConfig third, byte[] bytes) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final TertiaryConfig getThird() {
        return this.third;
    }

    public final SecondaryConfig getSecond() {
        return this.second;
    }

    public final PrimaryConfig getFirst() {
        return this.first;
    }
}
