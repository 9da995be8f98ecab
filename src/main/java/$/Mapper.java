package $;

import org.jetbrains.annotations.NotNull;

/**
 * A mapping function from {@code T} to {@code R}.
 *
 * @param <T> input parameter type
 * @param <R> return type
 */
public interface Mapper<T, R> {

  @NotNull
  R apply(@NotNull T input);
}
