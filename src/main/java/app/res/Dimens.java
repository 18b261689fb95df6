/*
 * Maps names to fixed int identifiers, one public static final int per name, with no methods and
 * no state beyond these constants. Callers read a field by name and pass the number on; the class
 * itself never checks or resolves anything. Every value here shares the upper sixteen bits 0x7f07.
 * Values rise in declaration order, which follows the alphabetical order of the names.
 */
package app.res;

/**
 * Declared final, so it cannot be subclassed. It has no declared constructor, so Java supplies a
 * public no-argument one, but an instance carries no fields of its own and every member is read
 * through the class name.
 */
public final class Dimens {
    /**
     * Each field is a constant variable, so javac copies its number into every class that reads
     * it, and changing a value here has no effect on those classes until they are recompiled too.
     * The first run, from 0x7f0702f8 through 0x7f070345, is contiguous: 0x345 minus 0x2f8 is 0x4d,
     * or 77, so it holds 78 constants, one per step.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f0702f8;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f0702f9;
    public static final int abc_action_bar_default_height_material = 0x7f0702fa;
    public static final int abc_action_bar_default_padding_end_material = 0x7f0702fb;
    public static final int abc_action_bar_default_padding_start_material = 0x7f0702fc;
    public static final int abc_action_bar_elevation_material = 0x7f0702fd;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f0702fe;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f0702ff;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f070300;
    public static final int abc_action_bar_stacked_max_height = 0x7f070301;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f070302;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f070303;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070304;
    public static final int abc_action_button_min_height_material = 0x7f070305;
    public static final int abc_action_button_min_width_material = 0x7f070306;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070307;
    public static final int abc_alert_dialog_button_bar_height = 0x7f070308;
    public static final int abc_alert_dialog_button_dimen = 0x7f070309;
    public static final int abc_button_inset_horizontal_material = 0x7f07030a;
    public static final int abc_button_inset_vertical_material = 0x7f07030b;
    public static final int abc_button_padding_horizontal_material = 0x7f07030c;
    public static final int abc_button_padding_vertical_material = 0x7f07030d;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f07030e;
    public static final int abc_config_prefDialogWidth = 0x7f07030f;
    public static final int abc_control_corner_material = 0x7f070310;
    public static final int abc_control_inset_material = 0x7f070311;
    public static final int abc_control_padding_material = 0x7f070312;
    public static final int abc_dialog_corner_radius_material = 0x7f070313;
    public static final int abc_dialog_fixed_height_major = 0x7f070314;
    public static final int abc_dialog_fixed_height_minor = 0x7f070315;
    public static final int abc_dialog_fixed_width_major = 0x7f070316;
    public static final int abc_dialog_fixed_width_minor = 0x7f070317;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070318;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f070319;
    public static final int abc_dialog_min_width_major = 0x7f07031a;
    public static final int abc_dialog_min_width_minor = 0x7f07031b;
    public static final int abc_dialog_padding_material = 0x7f07031c;
    public static final int abc_dialog_padding_top_material = 0x7f07031d;
    public static final int abc_dialog_title_divider_material = 0x7f07031e;
    /**
     * Values are distinct across the whole class. Any two names, such as this dark and light pair
     * at 0x7f07031f and 0x7f070320, can therefore appear together as case labels in one switch
     * statement without a duplicate-label error.
     */
    public static final int abc_disabled_alpha_material_dark = 0x7f07031f;
    public static final int abc_disabled_alpha_material_light = 0x7f070320;
    public static final int abc_dropdownitem_icon_width = 0x7f070321;
    public static final int abc_dropdownitem_text_padding_left = 0x7f070322;
    public static final int abc_dropdownitem_text_padding_right = 0x7f070323;
    public static final int abc_edit_text_inset_bottom_material = 0x7f070324;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f070325;
    public static final int abc_edit_text_inset_top_material = 0x7f070326;
    public static final int abc_floating_window_z = 0x7f070327;
    public static final int abc_list_item_height_large_material = 0x7f070328;
    public static final int abc_list_item_height_material = 0x7f070329;
    public static final int abc_list_item_height_small_material = 0x7f07032a;
    public static final int abc_list_item_padding_horizontal_material = 0x7f07032b;
    public static final int abc_panel_menu_list_width = 0x7f07032c;
    public static final int abc_progress_bar_height_material = 0x7f07032d;
    public static final int abc_search_view_preferred_height = 0x7f07032e;
    public static final int abc_search_view_preferred_width = 0x7f07032f;
    public static final int abc_seekbar_track_background_height_material = 0x7f070330;
    public static final int abc_seekbar_track_progress_height_material = 0x7f070331;
    public static final int abc_select_dialog_padding_start_material = 0x7f070332;
    public static final int abc_switch_padding = 0x7f070333;
    public static final int abc_text_size_body_1_material = 0x7f070334;
    public static final int abc_text_size_body_2_material = 0x7f070335;
    public static final int abc_text_size_button_material = 0x7f070336;
    public static final int abc_text_size_caption_material = 0x7f070337;
    public static final int abc_text_size_display_1_material = 0x7f070338;
    public static final int abc_text_size_display_2_material = 0x7f070339;
    public static final int abc_text_size_display_3_material = 0x7f07033a;
    public static final int abc_text_size_display_4_material = 0x7f07033b;
    public static final int abc_text_size_headline_material = 0x7f07033c;
    public static final int abc_text_size_large_material = 0x7f07033d;
    public static final int abc_text_size_medium_material = 0x7f07033e;
    public static final int abc_text_size_menu_header_material = 0x7f07033f;
    public static final int abc_text_size_menu_material = 0x7f070340;
    public static final int abc_text_size_small_material = 0x7f070341;
    public static final int abc_text_size_subhead_material = 0x7f070342;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f070343;
    public static final int abc_text_size_title_material = 0x7f070344;
    public static final int abc_text_size_title_material_toolbar = 0x7f070345;
    /**
     * The numbering jumps from 0x7f070345 to 0x7f070368, skipping 0x23, or 35, values that no
     * constant here names. Code that walks the numbers by adding one past the end of the previous
     * run would land on such an unnamed value. This run holds 7 constants, 0x368 through 0x36e.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f070368;
    public static final int compat_button_inset_vertical_material = 0x7f070369;
    public static final int compat_button_padding_horizontal_material = 0x7f07036a;
    public static final int compat_button_padding_vertical_material = 0x7f07036b;
    public static final int compat_control_corner_material = 0x7f07036c;
    public static final int compat_notification_large_icon_max_height = 0x7f07036d;
    public static final int compat_notification_large_icon_max_width = 0x7f07036e;
    /**
     * A second jump, from 0x7f07036e to 0x7f0703b0, comes before this pair of consecutive values.
     * Ascending order still holds across the gap, so a binary search over the values in
     * declaration order stays valid.
     */
    public static final int disabled_alpha_material_dark = 0x7f0703b0;
    public static final int disabled_alpha_material_light = 0x7f0703b1;
    /**
     * Seven consecutive values, 0x7f0703d4 through 0x7f0703da, cover the highlight and hint names.
     * The two hint pairs below alternate dark then light, in step with their names.
     */
    public static final int highlight_alpha_material_colored = 0x7f0703d4;
    public static final int highlight_alpha_material_dark = 0x7f0703d5;
    public static final int highlight_alpha_material_light = 0x7f0703d6;
    public static final int hint_alpha_material_dark = 0x7f0703d7;
    public static final int hint_alpha_material_light = 0x7f0703d8;
    public static final int hint_pressed_alpha_material_dark = 0x7f0703d9;
    public static final int hint_pressed_alpha_material_light = 0x7f0703da;
    /**
     * The notification run spans 0x7f070494 through 0x7f0704a2, which is 0xe, or 14, steps and so
     * 15 constants, all in alphabetical order of their names.
     */
    public static final int notification_action_icon_size = 0x7f070494;
    public static final int notification_action_text_size = 0x7f070495;
    public static final int notification_big_circle_margin = 0x7f070496;
    public static final int notification_content_margin_start = 0x7f070497;
    public static final int notification_large_icon_height = 0x7f070498;
    public static final int notification_large_icon_width = 0x7f070499;
    public static final int notification_main_column_padding_top = 0x7f07049a;
    public static final int notification_media_narrow_margin = 0x7f07049b;
    public static final int notification_right_icon_size = 0x7f07049c;
    public static final int notification_right_side_padding_top = 0x7f07049d;
    public static final int notification_small_icon_background_padding = 0x7f07049e;
    public static final int notification_small_icon_size_as_large = 0x7f07049f;
    public static final int notification_subtext_size = 0x7f0704a0;
    public static final int notification_top_pad = 0x7f0704a1;
    public static final int notification_top_pad_large_text = 0x7f0704a2;
    /**
     * The last run, 0x7f0704d4 through 0x7f0704db, holds 8 constants, and 0x7f0704db is the
     * largest value in the class. A lookup table indexed from the smallest value, 0x7f0702f8,
     * would need 0x4db minus 0x2f8 plus one, or 484 slots, of which only 117 are named here.
     */
    public static final int tooltip_corner_radius = 0x7f0704d4;
    public static final int tooltip_horizontal_padding = 0x7f0704d5;
    public static final int tooltip_margin = 0x7f0704d6;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f0704d7;
    public static final int tooltip_precise_anchor_threshold = 0x7f0704d8;
    public static final int tooltip_vertical_padding = 0x7f0704d9;
    public static final int tooltip_y_offset_non_touch = 0x7f0704da;
    public static final int tooltip_y_offset_touch = 0x7f0704db;
}
