/*
 * Exposes integer resource ids for durations, motion paths, shape families and other config values
 * as constants. Most are compile-time constants. Three are assigned in the static block instead,
 * so they are not inlined into callers and are read when the class initializes.
 */
package app.core;

public final class MotionResourceIds
{
  /**
   * Values increase in field order, with some numbers skipped between neighbours.
   */
  public static final int abc_config_activityDefaultDur = 2131427328;
  public static final int abc_config_activityShortDur = 2131427329;
  /**
   * A blank final given its value in the static block below, so reads of it are not
   * constant-folded.
   */
  public static final int app_bar_elevation_anim_duration;
  public static final int bottom_sheet_slide_duration = 2131427331;
  public static final int cancel_button_image_alpha = 2131427332;
  public static final int config_tooltipAnimTime = 2131427334;
  public static final int design_snackbar_text_max_lines = 2131427335;
  public static final int design_tab_indicator_anim_duration_ms = 2131427336;
  public static final int hide_password_duration = 2131427338;
  public static final int m3_btn_anim_delay_ms = 2131427341;
  public static final int m3_btn_anim_duration_ms = 2131427342;
  public static final int m3_card_anim_delay_ms = 2131427343;
  public static final int m3_card_anim_duration_ms = 2131427344;
  public static final int m3_chip_anim_duration = 2131427345;
  public static final int m3_sys_motion_duration_long1 = 2131427346;
  public static final int m3_sys_motion_duration_long2 = 2131427347;
  public static final int m3_sys_motion_duration_medium1 = 2131427348;
  public static final int m3_sys_motion_duration_medium2 = 2131427349;
  public static final int m3_sys_motion_duration_short1 = 2131427350;
  public static final int m3_sys_motion_duration_short2 = 2131427351;
  public static final int m3_sys_motion_path = 2131427352;
  public static final int m3_sys_shape_large_corner_family = 2131427353;
  public static final int m3_sys_shape_medium_corner_family = 2131427354;
  public static final int m3_sys_shape_small_corner_family = 2131427355;
  /**
   * Like app_bar_elevation_anim_duration, this is assigned in the static block rather than here.
   */
  public static final int material_motion_duration_long_1;
  public static final int material_motion_duration_long_2 = 2131427357;
  public static final int material_motion_duration_medium_1 = 2131427358;
  public static final int material_motion_duration_medium_2 = 2131427359;
  public static final int material_motion_duration_short_1 = 2131427360;
  public static final int material_motion_duration_short_2 = 2131427361;
  public static final int material_motion_path = 2131427362;
  public static final int mtrl_badge_max_character_count = 2131427363;
  public static final int mtrl_btn_anim_delay_ms = 2131427364;
  public static final int mtrl_btn_anim_duration_ms = 2131427365;
  public static final int mtrl_calendar_header_orientation = 2131427366;
  public static final int mtrl_calendar_selection_text_lines = 2131427367;
  /**
   * The third blank final, also assigned in the static block.
   */
  public static final int mtrl_calendar_year_selector_span;
  public static final int mtrl_card_anim_delay_ms = 2131427369;
  public static final int mtrl_card_anim_duration_ms = 2131427370;
  public static final int mtrl_chip_anim_duration = 2131427371;
  public static final int mtrl_tab_indicator_anim_duration_ms = 2131427372;
  public static final int mtrl_view_gone = 2131427373;
  public static final int mtrl_view_invisible = 2131427374;
  public static final int mtrl_view_visible = 2131427375;
  public static final int show_password_duration = 2131427377;
  public static final int status_bar_notification_info_maxnum = 2131427378;

  /**
   * Runs once at class initialization. Each blank final must be assigned exactly once here, or the
   * class does not compile.
   */
  static
  {
    app_bar_elevation_anim_duration = 2131427330;
    material_motion_duration_long_1 = 2131427356;
    mtrl_calendar_year_selector_span = 2131427368;
  }
}
