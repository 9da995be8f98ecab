/*
 * Static factory that wraps an element in an Element.Wrapper carrying an id and a nesting level.
 */
package $;

import org.jetbrains.annotations.NotNull;

public final class WrapperFactory {
    @NotNull
    public static Element wrap(Element current, int id, int nestingLevel) {
        return new Element.Wrapper<>(current, id, nestingLevel);
    }
}
