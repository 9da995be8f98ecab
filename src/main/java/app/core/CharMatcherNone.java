/*
 * Singleton character matcher that rejects every character; its display name is passed to the
 * named base class.
 */
package app.core;

final class CharMatcherNone extends NamedCharMatcher {
  static final CharMatcherNone INSTANCE = new CharMatcherNone();

  private CharMatcherNone() {
    super("CharMatcher.none()");
  }

  @Override
public final boolean matches(char c) {
    return false;
  }

}
