/*
 * Gives drawable resources named integer identifiers, so code can refer to each resource by
 * constant instead of by raw number. All fields are public static final int compile-time constants
 * that the compiler inlines into every class reading them, so a changed value here reaches other
 * classes only once they are recompiled. The values run from 2131165190 to 2131165808 and rise
 * strictly in declaration order with no repeats. That whole range lies above the animation ids in
 * R$anim, which top out at 2130772014, so no id in one class equals an id in the other.
 */
package com.google.android.material;

/**
 * The class has only static members and is declared final, so it is never subclassed. Reading one
 * of its fields does no work at run time: under the Java language rules, a constant read like this
 * does not even cause the class to be initialized.
 */
public final class R$drawable {
  /**
   * This lowest value, 2131165190, and the highest, 2131165808, are both below the int maximum of
   * 2147483647, so every id here is a positive int and can be stored, compared or hashed as one
   * without overflow or sign surprises.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
  public static final int abc_action_bar_item_background_material = 2131165191;
  public static final int abc_btn_borderless_material = 2131165192;
  public static final int abc_btn_check_material = 2131165193;
  public static final int abc_btn_check_material_anim = 2131165194;
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
  public static final int abc_btn_colored_material = 2131165197;
  public static final int abc_btn_default_mtrl_shape = 2131165198;
  public static final int abc_btn_radio_material = 2131165199;
  public static final int abc_btn_radio_material_anim = 2131165200;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
  public static final int abc_cab_background_internal_bg = 2131165205;
  public static final int abc_cab_background_top_material = 2131165206;
  public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
  public static final int abc_control_background_material = 2131165208;
  public static final int abc_dialog_material_background = 2131165209;
  public static final int abc_edit_text_material = 2131165210;
  public static final int abc_ic_ab_back_material = 2131165211;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
  public static final int abc_ic_clear_material = 2131165213;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
  public static final int abc_ic_go_search_api_material = 2131165215;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
  public static final int abc_ic_menu_overflow_material = 2131165218;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
  public static final int abc_ic_search_api_material = 2131165222;
  public static final int abc_ic_voice_search_api_material = 2131165223;
  public static final int abc_item_background_holo_dark = 2131165224;
  public static final int abc_item_background_holo_light = 2131165225;
  public static final int abc_list_divider_material = 2131165226;
  public static final int abc_list_divider_mtrl_alpha = 2131165227;
  public static final int abc_list_focused_holo = 2131165228;
  public static final int abc_list_longpressed_holo = 2131165229;
  public static final int abc_list_pressed_holo_dark = 2131165230;
  public static final int abc_list_pressed_holo_light = 2131165231;
  public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
  public static final int abc_list_selector_background_transition_holo_light = 2131165233;
  public static final int abc_list_selector_disabled_holo_dark = 2131165234;
  public static final int abc_list_selector_disabled_holo_light = 2131165235;
  public static final int abc_list_selector_holo_dark = 2131165236;
  public static final int abc_list_selector_holo_light = 2131165237;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
  public static final int abc_popup_background_mtrl_mult = 2131165239;
  public static final int abc_ratingbar_indicator_material = 2131165240;
  public static final int abc_ratingbar_material = 2131165241;
  public static final int abc_ratingbar_small_material = 2131165242;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
  public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
  public static final int abc_seekbar_thumb_material = 2131165248;
  public static final int abc_seekbar_tick_mark_material = 2131165249;
  public static final int abc_seekbar_track_material = 2131165250;
  public static final int abc_spinner_mtrl_am_alpha = 2131165251;
  public static final int abc_spinner_textfield_background_material = 2131165252;
  /**
   * Numbering skips from 2131165252 on the previous field to 2131165255 here, so the ids are not
   * contiguous. A loop stepping by one from the first id would reach 2131165253 and 2131165254,
   * which no field in this class holds.
   */
  public static final int abc_switch_thumb_material = 2131165255;
  public static final int abc_switch_track_mtrl_alpha = 2131165256;
  public static final int abc_tab_indicator_material = 2131165257;
  public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
  public static final int abc_text_cursor_material = 2131165259;
  /**
   * Another gap: abc_text_cursor_material is 2131165259 and this field is 2131165263, a difference
   * of four between neighbouring fields. Counting fields therefore does not give the distance
   * between two ids.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
  public static final int abc_textfield_default_mtrl_alpha = 2131165264;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
  public static final int abc_textfield_search_material = 2131165267;
  public static final int abc_vector_test = 2131165268;
  /**
   * Because these are constant expressions, they can serve as case labels in a switch statement.
   * The values are distinct, so such a switch never hits the duplicate-label compile error.
   */
  public static final int avd_hide_password = 2131165275;
  public static final int avd_show_password = 2131165276;
  public static final int btn_checkbox_checked_mtrl = 2131165285;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165286;
  public static final int btn_checkbox_unchecked_mtrl = 2131165287;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165288;
  public static final int btn_radio_off_mtrl = 2131165292;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131165293;
  public static final int btn_radio_on_mtrl = 2131165294;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131165295;
  public static final int design_fab_background = 2131165336;
  public static final int design_ic_visibility = 2131165337;
  public static final int design_ic_visibility_off = 2131165338;
  public static final int design_password_eye = 2131165339;
  public static final int design_snackbar_background = 2131165340;
  public static final int ic_clock_black_24dp = 2131165363;
  public static final int ic_keyboard_black_24dp = 2131165370;
  public static final int ic_m3_chip_check = 2131165371;
  public static final int ic_m3_chip_checked_circle = 2131165372;
  public static final int ic_m3_chip_close = 2131165373;
  public static final int ic_mtrl_checked_circle = 2131165374;
  public static final int ic_mtrl_chip_checked_black = 2131165375;
  public static final int ic_mtrl_chip_checked_circle = 2131165376;
  public static final int ic_mtrl_chip_close_circle = 2131165377;
  /**
   * This is the largest jump in the class, from 2131165377 on the previous field to 2131165508, a
   * difference of 131. Position in the declaration list and numeric value are unrelated beyond
   * their shared ordering.
   */
  public static final int m3_appbar_background = 2131165508;
  public static final int m3_popupmenu_background_overlay = 2131165509;
  public static final int m3_radiobutton_ripple = 2131165510;
  public static final int m3_selection_control_ripple = 2131165511;
  public static final int m3_tabs_background = 2131165512;
  public static final int m3_tabs_line_indicator = 2131165513;
  public static final int m3_tabs_rounded_line_indicator = 2131165514;
  public static final int m3_tabs_transparent_background = 2131165515;
  public static final int material_cursor_drawable = 2131165554;
  public static final int material_ic_calendar_black_24dp = 2131165555;
  public static final int material_ic_clear_black_24dp = 2131165556;
  public static final int material_ic_edit_black_24dp = 2131165557;
  public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165558;
  public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165559;
  public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165560;
  public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165561;
  public static final int material_ic_menu_arrow_down_black_24dp = 2131165562;
  public static final int material_ic_menu_arrow_up_black_24dp = 2131165563;
  /**
   * The value jumps again, from 2131165563 to 2131165712, a step of 149. Code that maps ids to
   * table indexes must use its own lookup rather than subtracting the first id.
   */
  public static final int mtrl_dialog_background = 2131165712;
  public static final int mtrl_dropdown_arrow = 2131165713;
  public static final int mtrl_ic_arrow_drop_down = 2131165714;
  public static final int mtrl_ic_arrow_drop_up = 2131165715;
  public static final int mtrl_ic_cancel = 2131165716;
  public static final int mtrl_ic_error = 2131165717;
  public static final int mtrl_navigation_bar_item_background = 2131165718;
  public static final int mtrl_popupmenu_background = 2131165719;
  public static final int mtrl_popupmenu_background_overlay = 2131165720;
  public static final int mtrl_tabs_default_indicator = 2131165721;
  /**
   * This field is 2131165725, four above mtrl_tabs_default_indicator at 2131165721, so values in
   * between such as 2131165722 have no name here.
   */
  public static final int navigation_empty_icon = 2131165725;
  public static final int notification_action_background = 2131165734;
  public static final int notification_bg = 2131165735;
  public static final int notification_bg_low = 2131165736;
  public static final int notification_bg_low_normal = 2131165737;
  public static final int notification_bg_low_pressed = 2131165738;
  public static final int notification_bg_normal = 2131165739;
  public static final int notification_bg_normal_pressed = 2131165740;
  /**
   * The value 2131165741, between notification_bg_normal_pressed and this field, is skipped, so
   * the notification entries form two runs, not one.
   */
  public static final int notification_icon_background = 2131165742;
  public static final int notification_template_icon_bg = 2131165743;
  public static final int notification_template_icon_low_bg = 2131165744;
  public static final int notification_tile_bg = 2131165745;
  public static final int notify_panel_notification_icon_bg = 2131165746;
  /**
   * This is 2131165805, and the next field is 2131165807, so 2131165806 is skipped just before the
   * last two entries of the class.
   */
  public static final int test_custom_background = 2131165805;
  public static final int tooltip_frame_dark = 2131165807;
  /**
   * This last field holds the class maximum, 2131165808, which any range check over these ids must
   * include as its upper bound.
   */
  public static final int tooltip_frame_light = 2131165808;
  /**
   * The private constructor makes instantiation impossible from outside the class; every field is
   * static, so an instance would carry no state.
   */
  private R$drawable() {}
}
