/*
 * Exposes integer resource ids for badges and for notification actions, buttons and channels as
 * constants. Only ua_automation_actions is assigned in the static block, so unlike the rest it is
 * not a compile-time constant and is not inlined into callers.
 */
package app.core;

public final class NotificationResourceIds
{
  public static final int standalone_badge = 2132213766;
  public static final int standalone_badge_gravity_bottom_end = 2132213767;
  public static final int standalone_badge_gravity_bottom_start = 2132213768;
  public static final int standalone_badge_gravity_top_start = 2132213769;
  public static final int standalone_badge_offset = 2132213770;
  public static final int ua_automation_actions;
  public static final int ua_default_actions = 2132213772;
  public static final int ua_default_channels = 2132213773;
  public static final int ua_notification_button_overrides = 2132213775;
  public static final int ua_notification_buttons = 2132213776;

  static
  {
    ua_automation_actions = 2132213771;
  }
}
