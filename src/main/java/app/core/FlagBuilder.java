/*
 * Configures how typed flags are created. Each builder carries a content URI and persistence and
 * gservices settings, and its factory methods make long, string, boolean and double flags that
 * keep a reference back to the builder. All fields are final, so the with- methods return a new
 * builder instead of changing this one.
 */
package app.core;

import android.net.Uri;

public final class FlagBuilder {
  final String gservicesPrefix; // Prefix for GServices flag.
  
  final boolean persistent;
  
  final boolean local;
  
  final boolean encrypted;
  
  final boolean gservices;
  
  final Uri uri;
  
  final String suffix;
  
  final String prefix;

  /**
   * Only uri, persistent and gservices are taken from the arguments. prefix becomes null,
   * gservicesPrefix and suffix become empty strings, and local and encrypted become false,
   * whatever was passed.
   */
  private FlagBuilder(String prefix, Uri uri, String gservicesPrefix, String suffix, boolean persistent, boolean local, boolean gservices, boolean encrypted, FlagOverride override) {
      this.prefix = null;
      this.uri = uri;
      this.gservicesPrefix = "";
      this.suffix = "";
      this.persistent = persistent;
      this.local = false;
      this.gservices = gservices;
      this.encrypted = false;
  }

  public FlagBuilder withoutPersistence() {
      // Copies the uri and the persistent setting from this builder and sets gservices to true.
      return new FlagBuilder(null, this.uri, this.gservicesPrefix, this.suffix, this.persistent, false, true, false, null);
  }
  
  public FlagBuilder withSkipGservices() {
    if (!gservicesPrefix.isEmpty()) throw new IllegalStateException("Cannot set GServices prefix and skip GServices");

    // Sets persistent to true and copies the gservices setting. The guard above throws
    // IllegalStateException when a gservices prefix is present.
    return new FlagBuilder(null, this.uri, this.gservicesPrefix, this.suffix, true, false, this.gservices, false, null);
  }

  public FlagBuilder(Uri uri) {this(null, uri, "", "", false, false, false, false, null);}
  
  /**
   * Each factory boxes its default value and passes true as the last argument to the flag it
   * creates.
   */
  public Flag longFlag(String s, long defaultValue) {
    Long value = defaultValue;
    
    return new LongFlag(this, s, value, true);
  }

  public Flag stringFlag(String name, String defaultValue) {
    return new StringFlag(this, name, defaultValue, true);
  }

  public Flag booleanFlag(String s, boolean defaultValue) {
    Boolean value = defaultValue;
    
    return new BooleanFlag(this, s, value, true);
  }
  
  public Flag doubleFlag(String s, double defaultValue) {
    Double value = defaultValue;
    
    return new DoubleFlag(this, s, value, true);
  }
}
