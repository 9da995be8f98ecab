/*
 * Item filter that accepts every item; callers share the single INSTANCE because the constructor
 * is private.
 */
package $;

public final class AcceptAllFilter implements ItemFilter {
    public static final AcceptAllFilter INSTANCE = new AcceptAllFilter();

    private AcceptAllFilter() {
    }

    @Override
    public final boolean accept(FilterItem item) {
        return true;
    }
}
