package app.core;

/**
 * Compile-time int constants, so callers inline their values when compiled.
 */
public final class UaResourceIds {
  public static final int ua_default_actions = 2132213772;
  public static final int ua_default_channels = 2132213773;
  public static final int ua_message_center_actions = 2132213774;
  public static final int ua_notification_button_overrides = 2132213775;
  public static final int ua_notification_buttons = 2132213776;
}
