package app.core;

import com.google.auto.value.AutoValue;

/**
 * AutoValue generates the immutable AutoValue_ClientInfo with equals and hashCode. build() throws
 * IllegalStateException if a required property is unset.
 */
@AutoValue
public abstract class ClientInfo {
  public enum ClientPlatform {
    UNKNOWN(0),
    ANDROID_FIREBASE(23);

    private final int value;

    /**
     * Each constant stores a fixed integer code passed at declaration.
     */
    ClientPlatform(int value) {
      this.value = value;
    }
  }

  public abstract ClientPlatform platform();

  public abstract ClientDetails info();

  /** Returns a new builder for creating client info. */
  public static Builder builder() {
    return new AutoValue_ClientInfo.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {

    /** Sets the client platform. */
    public abstract Builder platform(ClientPlatform val);

    /** Sets the client details. */
    public abstract Builder info(ClientDetails val);

    /** Returns a new {@link ClientInfo} instance. */
    public abstract ClientInfo build();
  }
}
