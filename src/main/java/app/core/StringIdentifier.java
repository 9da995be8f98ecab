/*
 * An identifier backed by a string. Equality, hash code and text form all come from that string,
 * so two instances holding equal strings act as the same map key.
 */
package app.core;

public final class StringIdentifier implements Identifier {
  private final String value;

  public StringIdentifier(String id) {
    this.value = id;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof StringIdentifier)) {
      return false;
    }

    StringIdentifier other = (StringIdentifier) obj;
    return this.value.equals(other.value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }
  
  @Override
  public String toString() {
  	return value;
  }
}
