/*
 * Maps drawable resource names to the integer IDs that Android resource lookups take, as public
 * static final int constants, so other code can name a drawable by field rather than by raw
 * number. Each value uses the Android resource ID layout: the top byte is 0x7f, the next byte is
 * 0x08 in every field here, and the low 16 bits hold an entry index. The 953 fields cover one
 * unbroken range, 0x7f080042 through 0x7f0803fa, and each value is one more than the value before
 * it. Beyond these constants the class keeps no state, and nothing can create an instance of it.
 */
package com.cyredor.vellavio;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated; every use goes through the static fields, for example R$drawable.ic_back.
 */
public final class R$drawable {
  /**
   * The entry index is the low half of the value: 0x7f080042 & 0xffff = 0x0042 = 66, the smallest
   * index in this class. Every field is a compile-time constant, so javac copies the number into
   * each class that reads it. A changed value therefore reaches a caller only after that caller is
   * compiled again.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080042;
  
  public static final int abc_action_bar_item_background_material = 0x7f080043;
  
  public static final int abc_btn_borderless_material = 0x7f080044;
  
  public static final int abc_btn_check_material = 0x7f080045;
  
  public static final int abc_btn_check_material_anim = 0x7f080046;
  
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080047;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080048;
  
  public static final int abc_btn_colored_material = 0x7f080049;
  
  public static final int abc_btn_default_mtrl_shape = 0x7f08004a;
  
  public static final int abc_btn_radio_material = 0x7f08004b;
  
  public static final int abc_btn_radio_material_anim = 0x7f08004c;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f08004d;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08004e;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08004f;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080050;
  
  public static final int abc_cab_background_internal_bg = 0x7f080051;
  
  public static final int abc_cab_background_top_material = 0x7f080052;
  
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080053;
  
  public static final int abc_control_background_material = 0x7f080054;
  
  public static final int abc_dialog_material_background = 0x7f080055;
  
  public static final int abc_edit_text_material = 0x7f080056;
  
  public static final int abc_ic_ab_back_material = 0x7f080057;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080058;
  
  public static final int abc_ic_clear_material = 0x7f080059;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08005a;
  
  public static final int abc_ic_go_search_api_material = 0x7f08005b;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f08005c;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f08005d;
  
  public static final int abc_ic_menu_overflow_material = 0x7f08005e;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08005f;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080060;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080061;
  
  public static final int abc_ic_search_api_material = 0x7f080062;
  
  public static final int abc_ic_voice_search_api_material = 0x7f080063;
  
  public static final int abc_item_background_holo_dark = 0x7f080064;
  
  public static final int abc_item_background_holo_light = 0x7f080065;
  
  public static final int abc_list_divider_material = 0x7f080066;
  
  public static final int abc_list_divider_mtrl_alpha = 0x7f080067;
  
  public static final int abc_list_focused_holo = 0x7f080068;
  
  public static final int abc_list_longpressed_holo = 0x7f080069;
  
  public static final int abc_list_pressed_holo_dark = 0x7f08006a;
  
  public static final int abc_list_pressed_holo_light = 0x7f08006b;
  
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f08006c;
  
  public static final int abc_list_selector_background_transition_holo_light = 0x7f08006d;
  
  public static final int abc_list_selector_disabled_holo_dark = 0x7f08006e;
  
  public static final int abc_list_selector_disabled_holo_light = 0x7f08006f;
  
  public static final int abc_list_selector_holo_dark = 0x7f080070;
  
  public static final int abc_list_selector_holo_light = 0x7f080071;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080072;
  
  public static final int abc_popup_background_mtrl_mult = 0x7f080073;
  
  public static final int abc_ratingbar_indicator_material = 0x7f080074;
  
  public static final int abc_ratingbar_material = 0x7f080075;
  
  public static final int abc_ratingbar_small_material = 0x7f080076;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080077;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080078;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080079;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08007a;
  
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f08007b;
  
  public static final int abc_seekbar_thumb_material = 0x7f08007c;
  
  public static final int abc_seekbar_tick_mark_material = 0x7f08007d;
  
  public static final int abc_seekbar_track_material = 0x7f08007e;
  
  public static final int abc_spinner_mtrl_am_alpha = 0x7f08007f;
  
  public static final int abc_spinner_textfield_background_material = 0x7f080080;
  
  public static final int abc_star_black_48dp = 0x7f080081;
  
  public static final int abc_star_half_black_48dp = 0x7f080082;
  
  public static final int abc_switch_thumb_material = 0x7f080083;
  
  public static final int abc_switch_track_mtrl_alpha = 0x7f080084;
  
  public static final int abc_tab_indicator_material = 0x7f080085;
  
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f080086;
  
  public static final int abc_text_cursor_material = 0x7f080087;
  
  public static final int abc_text_select_handle_left_mtrl = 0x7f080088;
  
  public static final int abc_text_select_handle_middle_mtrl = 0x7f080089;
  
  public static final int abc_text_select_handle_right_mtrl = 0x7f08008a;
  
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f08008b;
  
  public static final int abc_textfield_default_mtrl_alpha = 0x7f08008c;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08008d;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08008e;
  
  public static final int abc_textfield_search_material = 0x7f08008f;
  
  /**
   * Splitting one value traces the layout: for 0x7f080090, (id >>> 24) & 0xff gives 0x7f, (id >>>
   * 16) & 0xff gives 0x08, and id & 0xffff gives 0x0090 = 144.
   */
  public static final int abc_vector_test = 0x7f080090;
  
  public static final int add_normal = 0x7f080091;
  
  public static final int add_selected = 0x7f080092;
  
  public static final int agency_buttom_common_shape = 0x7f080093;
  
  public static final int agency_common_item_shape = 0x7f080094;
  
  public static final int agency_common_item_shape_gray = 0x7f080095;
  
  public static final int agency_common_item_shape_red = 0x7f080096;
  
  public static final int agency_common_item_shape_selection = 0x7f080097;
  
  public static final int agency_top_lyt_shape = 0x7f080098;
  
  public static final int ai_lang_selection_bg = 0x7f080099;
  
  public static final int ai_video_check_bg = 0x7f08009a;
  
  public static final int ai_video_delete_bg = 0x7f08009b;
  
  public static final int ai_video_download_bg = 0x7f08009c;
  
  public static final int ali_bind_oauth_btn = 0x7f08009d;
  
  public static final int ali_bind_wechat_btn = 0x7f08009e;
  
  public static final int alpha_bg_ = 0x7f08009f;
  
  public static final int alpha_black = 0x7f0800a0;
  
  public static final int anim_loading = 0x7f0800a1;
  
  public static final int app_blue_gradient_shape = 0x7f0800a2;
  
  public static final int app_green_gradient_shape = 0x7f0800a3;
  
  public static final int audio_bottom_left_shape = 0x7f0800a4;
  
  public static final int audio_bottom_right_shape = 0x7f0800a5;
  
  public static final int audio_bottom_shape = 0x7f0800a6;
  
  public static final int audio_center_camera_shape = 0x7f0800a7;
  
  public static final int audio_item_cut_bg = 0x7f0800a8;
  
  public static final int audio_let_item_shape = 0x7f0800a9;
  
  public static final int audio_load_img = 0x7f0800aa;
  
  public static final int audio_loading_anim = 0x7f0800ab;
  
  public static final int audio_right_item_shape = 0x7f0800ac;
  
  public static final int authsdk_bg_loading_dialog = 0x7f0800ad;
  
  public static final int authsdk_checkbox_checked_bg = 0x7f0800ae;
  
  public static final int authsdk_checkbox_uncheck_bg = 0x7f0800af;
  
  public static final int authsdk_dialog_login_btn_bg = 0x7f0800b0;
  
  public static final int authsdk_dialog_shape_corner = 0x7f0800b1;
  
  public static final int authsdk_load_dot_white = 0x7f0800b2;
  
  public static final int authsdk_privacy_btn = 0x7f0800b3;
  
  public static final int authsdk_privacy_btn_normal = 0x7f0800b4;
  
  public static final int authsdk_privacy_btn_press = 0x7f0800b5;
  
  public static final int authsdk_privacyclose_bg = 0x7f0800b6;
  
  public static final int authsdk_return_bg = 0x7f0800b7;
  
  public static final int authsdk_waiting_icon = 0x7f0800b8;
  
  public static final int avd_hide_password = 0x7f0800b9;
  
  public static final int avd_show_password = 0x7f0800ba;
  
  public static final int banner_img = 0x7f0800bb;
  
  public static final int bg_toast_custom = 0x7f0800bc;
  
  public static final int binding_dialog_logo = 0x7f0800bd;
  
  public static final int binding_item_selection_bg = 0x7f0800be;
  
  public static final int binding_item_un_selection_bg = 0x7f0800bf;
  
  public static final int black_circle_shape = 0x7f0800c0;
  
  public static final int black_right_bottom_12 = 0x7f0800c1;
  
  public static final int black_right_bottom_30 = 0x7f0800c2;
  
  public static final int black_top_right_bottom_right_border_bg = 0x7f0800c3;
  
  public static final int blue_bg_border_6 = 0x7f0800c4;
  
  public static final int blue_bg_shape = 0x7f0800c5;
  
  public static final int blue_bg_shape_alpa = 0x7f0800c6;
  
  public static final int blue_border_6_shape = 0x7f0800c7;
  
  public static final int blue_bottom_6_shape = 0x7f0800c8;
  
  public static final int blue_play_gif = 0x7f0800c9;
  
  public static final int blue_radios_2_shape = 0x7f0800ca;
  
  public static final int border_1dp_bg_gray_shape = 0x7f0800cb;
  
  public static final int border_2_bg = 0x7f0800cc;
  
  public static final int border_6_bg = 0x7f0800cd;
  
  public static final int border_6_bg_efefef = 0x7f0800ce;
  
  public static final int bottom_left_right_white = 0x7f0800cf;
  
  public static final int bottom_share_item_shape = 0x7f0800d0;
  
  public static final int bovolume_essay_bg_shape = 0x7f0800d1;
  
  public static final int bovolume_next_enable_shape = 0x7f0800d2;
  
  public static final int bovolume_next_shape = 0x7f0800d3;
  
  public static final int bovolume_progress_shape = 0x7f0800d4;
  
  public static final int brvah_sample_footer_loading = 0x7f0800d5;
  
  public static final int brvah_sample_footer_loading_progress = 0x7f0800d6;
  
  public static final int btn_checkbox_checked_mtrl = 0x7f0800d7;
  
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800d8;
  
  public static final int btn_checkbox_unchecked_mtrl = 0x7f0800d9;
  
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800da;
  
  public static final int btn_radio_off_mtrl = 0x7f0800db;
  
  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f0800dc;
  
  public static final int btn_radio_on_mtrl = 0x7f0800dd;
  
  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f0800de;
  
  public static final int camera_flash_light = 0x7f0800df;
  
  public static final int camera_lyt_shape = 0x7f0800e0;
  
  public static final int camera_mask_scanner_bar = 0x7f0800e1;
  
  public static final int camera_mask_scanner_line = 0x7f0800e2;
  
  public static final int camera_ug__selection_bg = 0x7f0800e3;
  
  public static final int camera_ug_bg = 0x7f0800e4;
  
  public static final int camera_zh__selection_bg = 0x7f0800e5;
  
  public static final int camera_zh_bg = 0x7f0800e6;
  
  public static final int camira_canle_bg = 0x7f0800e7;
  
  public static final int character = 0x7f0800e8;
  
  public static final int chat_bot_blue_border_6_shape = 0x7f0800e9;
  
  public static final int checkbox_normal = 0x7f0800ea;
  
  public static final int checkbox_selection = 0x7f0800eb;
  
  public static final int checkbox_selector = 0x7f0800ec;
  
  public static final int chinese_blue_item_bg = 0x7f0800ed;
  
  public static final int chinese_border = 0x7f0800ee;
  
  public static final int chinese_result_top_bg_shape = 0x7f0800ef;
  
  public static final int chinese_start_btn_shape = 0x7f0800f0;
  
  public static final int chinese_word_shape = 0x7f0800f1;
  
  public static final int circle_gray_1_border_60_dp = 0x7f0800f2;
  
  public static final int circle_gray_1_dp = 0x7f0800f3;
  
  public static final int circle_white_stroke_shape = 0x7f0800f4;
  
  public static final int color_00_70_radios_60 = 0x7f0800f5;
  
  public static final int color_ccc_60_bg = 0x7f0800f6;
  
  public static final int crop_button = 0x7f0800f7;
  
  public static final int crop_image_menu_crop = 0x7f0800f8;
  
  public static final int crop_image_menu_rotate_left = 0x7f0800f9;
  
  public static final int crop_image_menu_rotate_right = 0x7f0800fa;
  
  public static final int dc_color_bg_180 = 0x7f0800fb;
  
  public static final int design_bottom_navigation_item_background = 0x7f0800fc;
  
  public static final int design_fab_background = 0x7f0800fd;
  
  public static final int design_ic_visibility = 0x7f0800fe;
  
  public static final int design_ic_visibility_off = 0x7f0800ff;
  
  /**
   * The entry index goes from 0x00ff on the line above to 0x0100 here, that is from 255 to 256.
   * The carry stays in the low 16 bits, so the 0x08 byte and the 0x7f byte do not change.
   */
  public static final int design_password_eye = 0x7f080100;
  
  public static final int design_snackbar_background = 0x7f080101;
  
  public static final int dialog_blue_audio_bg = 0x7f080102;
  
  public static final int dialog_orange_audio_bg = 0x7f080103;
  
  public static final int dialogue_change_shape = 0x7f080104;
  
  public static final int dictionary_start_btn_shape = 0x7f080105;
  
  public static final int distribution_bg = 0x7f080106;
  
  public static final int e1_bg_radius_60 = 0x7f080107;
  
  public static final int exam_progress = 0x7f080108;
  
  public static final int exam_progress_bg_bad = 0x7f080109;
  
  public static final int exam_progress_bg_good = 0x7f08010a;
  
  public static final int exam_progress_bg_low = 0x7f08010b;
  
  public static final int exam_progress_bg_no = 0x7f08010c;
  
  public static final int exam_progress_bg_normal = 0x7f08010d;
  
  public static final int exomedia_default_controls_interactive_background = 0x7f08010e;
  
  public static final int exomedia_default_controls_text_background = 0x7f08010f;
  
  public static final int exomedia_ic_fast_forward_white = 0x7f080110;
  
  public static final int exomedia_ic_pause_white = 0x7f080111;
  
  public static final int exomedia_ic_play_arrow_white = 0x7f080112;
  
  public static final int exomedia_ic_rewind_white = 0x7f080113;
  
  public static final int exomedia_ic_skip_next_white = 0x7f080114;
  
  public static final int exomedia_ic_skip_previous_white = 0x7f080115;
  
  public static final int exomedia_leanback_ripple_selector = 0x7f080116;
  
  public static final int f9_gray_24_bg = 0x7f080117;
  
  public static final int flag_item_bg_border = 0x7f080118;
  
  public static final int flag_item_bg_selection = 0x7f080119;
  
  public static final int float_menu_bg = 0x7f08011a;
  
  public static final int font_size_bg = 0x7f08011b;
  
  public static final int fragmentation_help = 0x7f08011c;
  
  public static final int fragmentation_ic_expandable = 0x7f08011d;
  
  public static final int fragmentation_ic_right = 0x7f08011e;
  
  public static final int fragmentation_ic_stack = 0x7f08011f;
  
  public static final int frame_47 = 0x7f080120;
  
  public static final int frame_50 = 0x7f080121;
  
  public static final int gif_close_bg_border = 0x7f080122;
  
  public static final int giving_edit_bg = 0x7f080123;
  
  public static final int giving_item_unselected = 0x7f080124;
  
  public static final int gray_bg_border_6 = 0x7f080125;
  
  public static final int gray_bg_shape = 0x7f080126;
  
  public static final int gray_circular_shape = 0x7f080127;
  
  public static final int gray_db_60_radius = 0x7f080128;
  
  public static final int gray_dc_color_bg_border_6 = 0x7f080129;
  
  public static final int gray_ef_bg_border_6 = 0x7f08012a;
  
  public static final int gray_top_left_right_border_6 = 0x7f08012b;
  
  public static final int green_bg_border_6 = 0x7f08012c;
  
  public static final int green_left_bottom_12 = 0x7f08012d;
  
  public static final int green_left_bottom_30 = 0x7f08012e;
  
  public static final int green_pay_bg = 0x7f08012f;
  
  public static final int green_radius_44_ = 0x7f080130;
  
  public static final int green_shape_gradient = 0x7f080131;
  
  public static final int green_submit_gradient_bg = 0x7f080132;
  
  public static final int green_submit_gradient_bg_radius_40 = 0x7f080133;
  
  public static final int gren_bg_shape = 0x7f080134;
  
  public static final int gren_bg_shape_alpa = 0x7f080135;
  
  public static final int gren_strong_bg_shape = 0x7f080136;
  
  public static final int home_audio_anim_ug_bg = 0x7f080137;
  
  public static final int home_audio_anim_zh_bg = 0x7f080138;
  
  public static final int home_audio_shape = 0x7f080139;
  
  public static final int home_audio_shape_i = 0x7f08013a;
  
  public static final int home_audio_translate = 0x7f08013b;
  
  public static final int home_edit_bg_shape = 0x7f08013c;
  
  public static final int home_item_click_bg = 0x7f08013d;
  
  public static final int home_lang_bg = 0x7f08013e;
  
  public static final int home_lang_selection_bg = 0x7f08013f;
  
  public static final int home_list_item_ug_shape = 0x7f080140;
  
  public static final int home_list_item_zh_shape = 0x7f080141;
  
  public static final int home_movie_bg_shape = 0x7f080142;
  
  public static final int home_school_bg_shape = 0x7f080143;
  
  public static final int home_send_bg_shape = 0x7f080144;
  
  public static final int home_user_bg_shape = 0x7f080145;
  
  public static final int human_item_shape = 0x7f080146;
  
  public static final int ic__vocabulary_ = 0x7f080147;
  
  public static final int ic_about_ic = 0x7f080148;
  
  public static final int ic_account_record = 0x7f080149;
  
  public static final int ic_add = 0x7f08014a;
  
  public static final int ic_agent = 0x7f08014b;
  
  public static final int ic_ai_video_failure = 0x7f08014c;
  
  public static final int ic_ai_video_process = 0x7f08014d;
  
  public static final int ic_ai_video_success = 0x7f08014e;
  
  public static final int ic_ai_video_waiting = 0x7f08014f;
  
  public static final int ic_akey_binding_close = 0x7f080150;
  
  public static final int ic_album = 0x7f080151;
  
  public static final int ic_app_name = 0x7f080152;
  
  public static final int ic_arrow_drop_down_white_24dp = 0x7f080153;
  
  public static final int ic_audio = 0x7f080154;
  
  public static final int ic_audio_clone = 0x7f080155;
  
  public static final int ic_audio_clone_recording = 0x7f080156;
  
  public static final int ic_audio_refresh = 0x7f080157;
  
  public static final int ic_audio_wave = 0x7f080158;
  
  public static final int ic_back = 0x7f080159;
  
  public static final int ic_back_gray = 0x7f08015a;
  
  public static final int ic_binding_account = 0x7f08015b;
  
  public static final int ic_blue_download = 0x7f08015c;
  
  public static final int ic_blue_ok = 0x7f08015d;
  
  public static final int ic_blue_pause = 0x7f08015e;
  
  public static final int ic_blue_play = 0x7f08015f;
  
  public static final int ic_blue_refresh = 0x7f080160;
  
  public static final int ic_blue_replace = 0x7f080161;
  
  public static final int ic_boy = 0x7f080162;
  
  public static final int ic_buy = 0x7f080163;
  
  public static final int ic_camera = 0x7f080164;
  
  public static final int ic_camera_white = 0x7f080165;
  
  public static final int ic_cancel = 0x7f080166;
  
  public static final int ic_change = 0x7f080167;
  
  public static final int ic_character = 0x7f080168;
  
  public static final int ic_chat_bot_ = 0x7f080169;
  
  public static final int ic_chat_bot_audio = 0x7f08016a;
  
  public static final int ic_chat_bot_ime = 0x7f08016b;
  
  public static final int ic_chat_bot_left = 0x7f08016c;
  
  public static final int ic_chat_bot_right = 0x7f08016d;
  
  public static final int ic_chatbot = 0x7f08016e;
  
  public static final int ic_check_unactive = 0x7f08016f;
  
  public static final int ic_check_white_18dp = 0x7f080170;
  
  public static final int ic_circle_friends = 0x7f080171;
  
  public static final int ic_circular_delete = 0x7f080172;
  
  public static final int ic_clear = 0x7f080173;
  
  public static final int ic_clear_cache = 0x7f080174;
  
  public static final int ic_clone_music_success_hint = 0x7f080175;
  
  public static final int ic_close_account = 0x7f080176;
  
  public static final int ic_collection = 0x7f080177;
  
  public static final int ic_collection_flag_false = 0x7f080178;
  
  public static final int ic_collection_flag_true = 0x7f080179;
  
  public static final int ic_common_right = 0x7f08017a;
  
  public static final int ic_copy_black = 0x7f08017b;
  
  public static final int ic_copy_green = 0x7f08017c;
  
  public static final int ic_danger_circle = 0x7f08017d;
  
  public static final int ic_delete = 0x7f08017e;
  
  public static final int ic_delete_black = 0x7f08017f;
  
  public static final int ic_delete_white = 0x7f080180;
  
  public static final int ic_detail = 0x7f080181;
  
  public static final int ic_dialog_close = 0x7f080182;
  
  public static final int ic_dialogue = 0x7f080183;
  
  public static final int ic_dict_collection = 0x7f080184;
  
  public static final int ic_dir = 0x7f080185;
  
  public static final int ic_distribution = 0x7f080186;
  
  public static final int ic_distribution_save = 0x7f080187;
  
  public static final int ic_distribution_share = 0x7f080188;
  
  public static final int ic_doc = 0x7f080189;
  
  public static final int ic_docx = 0x7f08018a;
  
  public static final int ic_doubt = 0x7f08018b;
  
  public static final int ic_down = 0x7f08018c;
  
  public static final int ic_download = 0x7f08018d;
  
  public static final int ic_empty = 0x7f08018e;
  
  public static final int ic_empty_data = 0x7f08018f;
  
  public static final int ic_empty_dracula = 0x7f080190;
  
  public static final int ic_empty_zhihu = 0x7f080191;
  
  public static final int ic_en_ug = 0x7f080192;
  
  public static final int ic_error_network = 0x7f080193;
  
  public static final int ic_favorite = 0x7f080194;
  
  public static final int ic_feedback = 0x7f080195;
  
  public static final int ic_file_translation = 0x7f080196;
  
  public static final int ic_flag_blue = 0x7f080197;
  
  public static final int ic_flag_gray = 0x7f080198;
  
  public static final int ic_flag_gren = 0x7f080199;
  
  public static final int ic_flag_orange = 0x7f08019a;
  
  public static final int ic_flash_of = 0x7f08019b;
  
  public static final int ic_flash_on = 0x7f08019c;
  
  public static final int ic_float_audio = 0x7f08019d;
  
  public static final int ic_focus_failed = 0x7f08019e;
  
  public static final int ic_focus_focused = 0x7f08019f;
  
  public static final int ic_focus_focusing = 0x7f0801a0;
  
  public static final int ic_font_size = 0x7f0801a1;
  
  /**
   * This field and ic_font_size just above have names that differ by one letter, yet they hold
   * separate values, 0x7f0801a2 and 0x7f0801a1. Choosing one for the other points at a different
   * entry.
   */
  public static final int ic_font_sizee = 0x7f0801a2;
  
  public static final int ic_full_screen_close = 0x7f0801a3;
  
  public static final int ic_full_screen_translate = 0x7f0801a4;
  
  public static final int ic_function_introduction = 0x7f0801a5;
  
  public static final int ic_gesture = 0x7f0801a6;
  
  public static final int ic_gif = 0x7f0801a7;
  
  public static final int ic_gift = 0x7f0801a8;
  
  public static final int ic_girl = 0x7f0801a9;
  
  public static final int ic_giving = 0x7f0801aa;
  
  public static final int ic_giving_user = 0x7f0801ab;
  
  public static final int ic_glide_dismiss = 0x7f0801ac;
  
  public static final int ic_gpt_logo = 0x7f0801ad;
  
  public static final int ic_grammar = 0x7f0801ae;
  
  public static final int ic_grammar_level = 0x7f0801af;
  
  public static final int ic_gray_play = 0x7f0801b0;
  
  public static final int ic_green_true = 0x7f0801b1;
  
  public static final int ic_gren_pause = 0x7f0801b2;
  
  public static final int ic_gren_play = 0x7f0801b3;
  
  public static final int ic_homonym = 0x7f0801b4;
  
  public static final int ic_human_translation = 0x7f0801b5;
  
  public static final int ic_human_user = 0x7f0801b6;
  
  public static final int ic_icon_check = 0x7f0801b7;
  
  public static final int ic_icon_close = 0x7f0801b8;
  
  public static final int ic_icon_hand_writing = 0x7f0801b9;
  
  public static final int ic_icon_help = 0x7f0801ba;
  
  public static final int ic_icon_music_white = 0x7f0801bb;
  
  public static final int ic_icon_study = 0x7f0801bc;
  
  public static final int ic_idiom = 0x7f0801bd;
  
  public static final int ic_invite_friends = 0x7f0801be;
  
  public static final int ic_is_play = 0x7f0801bf;
  
  /**
   * Values follow the order of the fields in this class, not the alphabetical order of their
   * names. ic_is_play, ic_vellavio_home_tag and ic_launcher_background take 0x1bf, 0x1c0 and
   * 0x1c2. A lookup goes only by the number, so where a name sits in the list means nothing beyond
   * the value it holds.
   */
  public static final int ic_vellavio_home_tag = 0x7f0801c0;
  
  public static final int ic_vellavio_tv = 0x7f0801c1;
  
  public static final int ic_launcher_background = 0x7f0801c2;
  
  public static final int ic_learnig_dialogue = 0x7f0801c3;
  
  public static final int ic_learning = 0x7f0801c4;
  
  public static final int ic_learning_android = 0x7f0801c5;
  
  public static final int ic_learning_ios = 0x7f0801c6;
  
  public static final int ic_learning_page_gpt = 0x7f0801c7;
  
  public static final int ic_left = 0x7f0801c8;
  
  public static final int ic_level_selection_bg = 0x7f0801c9;
  
  public static final int ic_lock = 0x7f0801ca;
  
  public static final int ic_long_copy = 0x7f0801cb;
  
  public static final int ic_long_delete = 0x7f0801cc;
  
  public static final int ic_long_favorite = 0x7f0801cd;
  
  public static final int ic_mandarin = 0x7f0801ce;
  
  public static final int ic_mandarin_a = 0x7f0801cf;
  
  public static final int ic_mandarin_b = 0x7f0801d0;
  
  public static final int ic_mandarin_c = 0x7f0801d1;
  
  public static final int ic_mandarin_d = 0x7f0801d2;
  
  public static final int ic_me = 0x7f0801d3;
  
  public static final int ic_medical = 0x7f0801d4;
  
  public static final int ic_menu_cancel = 0x7f0801d5;
  
  public static final int ic_more = 0x7f0801d6;
  
  public static final int ic_mountain = 0x7f0801d7;
  
  public static final int ic_mtrl_checked_circle = 0x7f0801d8;
  
  public static final int ic_mtrl_chip_checked_black = 0x7f0801d9;
  
  public static final int ic_mtrl_chip_checked_circle = 0x7f0801da;
  
  public static final int ic_mtrl_chip_close_circle = 0x7f0801db;
  
  public static final int ic_music_clone_head_img = 0x7f0801dc;
  
  public static final int ic_music_delete = 0x7f0801dd;
  
  public static final int ic_music_last = 0x7f0801de;
  
  public static final int ic_music_left = 0x7f0801df;
  
  public static final int ic_music_menu = 0x7f0801e0;
  
  public static final int ic_music_next = 0x7f0801e1;
  
  public static final int ic_music_pause = 0x7f0801e2;
  
  public static final int ic_music_play = 0x7f0801e3;
  
  public static final int ic_music_random = 0x7f0801e4;
  
  public static final int ic_music_seekbar_thumb = 0x7f0801e5;
  
  public static final int ic_music_share_white = 0x7f0801e6;
  
  public static final int ic_no_internet = 0x7f0801e7;
  
  public static final int ic_notification_camera = 0x7f0801e8;
  
  public static final int ic_notification_dialogue = 0x7f0801e9;
  
  public static final int ic_notification_float_translation = 0x7f0801ea;
  
  public static final int ic_notification_translation = 0x7f0801eb;
  
  public static final int ic_once = 0x7f0801ec;
  
  public static final int ic_order_history = 0x7f0801ed;
  
  public static final int ic_other = 0x7f0801ee;
  
  public static final int ic_paid = 0x7f0801ef;
  
  public static final int ic_paobu_anim_bg = 0x7f0801f0;
  
  public static final int ic_participles = 0x7f0801f1;
  
  public static final int ic_pdf = 0x7f0801f2;
  
  public static final int ic_photo_camera_white_24dp = 0x7f0801f3;
  
  public static final int ic_pink_pause = 0x7f0801f4;
  
  public static final int ic_play_black = 0x7f0801f5;
  
  public static final int ic_play_circle_outline_white_48dp = 0x7f0801f6;
  
  public static final int ic_play_last = 0x7f0801f7;
  
  public static final int ic_play_left = 0x7f0801f8;
  
  public static final int ic_play_next = 0x7f0801f9;
  
  public static final int ic_popup_up = 0x7f0801fa;
  
  public static final int ic_ppt = 0x7f0801fb;
  
  public static final int ic_preview_radio_off = 0x7f0801fc;
  
  public static final int ic_preview_radio_on = 0x7f0801fd;
  
  public static final int ic_pronunciation = 0x7f0801fe;
  
  public static final int ic_q_code = 0x7f0801ff;
  
  /**
   * An entry index of 0x0200 (512) is one more than the 0x01ff on the line above. Since values
   * strictly rise from field to field, no two fields share an ID. That lets any set of them serve
   * as distinct case labels in one switch.
   */
  public static final int ic_ranking = 0x7f080200;
  
  public static final int ic_ranking_one = 0x7f080201;
  
  public static final int ic_ranking_three = 0x7f080202;
  
  public static final int ic_ranking_two = 0x7f080203;
  
  public static final int ic_recommended = 0x7f080204;
  
  public static final int ic_recording = 0x7f080205;
  
  public static final int ic_request_error = 0x7f080206;
  
  public static final int ic_return = 0x7f080207;
  
  public static final int ic_school = 0x7f080208;
  
  public static final int ic_score_essay = 0x7f080209;
  
  public static final int ic_score_monosyllable = 0x7f08020a;
  
  public static final int ic_score_multisyllable = 0x7f08020b;
  
  public static final int ic_score_proposition = 0x7f08020c;
  
  public static final int ic_screen_translation = 0x7f08020d;
  
  public static final int ic_seekbar_icon = 0x7f08020e;
  
  public static final int ic_sentence = 0x7f08020f;
  
  public static final int ic_sequence = 0x7f080210;
  
  public static final int ic_settings = 0x7f080211;
  
  public static final int ic_settings_white = 0x7f080212;
  
  public static final int ic_share = 0x7f080213;
  
  public static final int ic_share_circle = 0x7f080214;
  
  public static final int ic_share_friend = 0x7f080215;
  
  public static final int ic_share_wechat = 0x7f080216;
  
  public static final int ic_share_white = 0x7f080217;
  
  public static final int ic_show_pinyin = 0x7f080218;
  
  public static final int ic_sing_role_check_false = 0x7f080219;
  
  public static final int ic_sing_role_check_true = 0x7f08021a;
  
  public static final int ic_song_more = 0x7f08021b;
  
  public static final int ic_sound_audio = 0x7f08021c;
  
  public static final int ic_sound_audio_recording = 0x7f08021d;
  
  public static final int ic_sound_delete = 0x7f08021e;
  
  public static final int ic_sound_down_ = 0x7f08021f;
  
  public static final int ic_sound_icon = 0x7f080220;
  
  public static final int ic_sound_loading = 0x7f080221;
  
  public static final int ic_sound_menu = 0x7f080222;
  
  public static final int ic_sound_next = 0x7f080223;
  
  public static final int ic_sound_sing = 0x7f080224;
  
  public static final int ic_sound_speech_pause = 0x7f080225;
  
  public static final int ic_sound_speech_play = 0x7f080226;
  
  public static final int ic_sound_synthesis = 0x7f080227;
  
  public static final int ic_sound_unselect_menu = 0x7f080228;
  
  public static final int ic_sound_unselect_works = 0x7f080229;
  
  public static final int ic_sound_works = 0x7f08022a;
  
  public static final int ic_split = 0x7f08022b;
  
  public static final int ic_star_selection = 0x7f08022c;
  
  public static final int ic_star_un_selection = 0x7f08022d;
  
  public static final int ic_state_ok_btn = 0x7f08022e;
  
  public static final int ic_stop_translate = 0x7f08022f;
  
  public static final int ic_store_circular_icon = 0x7f080230;
  
  public static final int ic_study = 0x7f080231;
  
  public static final int ic_submit = 0x7f080232;
  
  public static final int ic_tab_icon = 0x7f080233;
  
  public static final int ic_tag = 0x7f080234;
  
  public static final int ic_text_translation = 0x7f080235;
  
  public static final int ic_tiktok_play = 0x7f080236;
  
  public static final int ic_tongue_twister = 0x7f080237;
  
  public static final int ic_translation_history = 0x7f080238;
  
  public static final int ic_translation_video = 0x7f080239;
  
  public static final int ic_trophy = 0x7f08023a;
  
  public static final int ic_tv = 0x7f08023b;
  
  public static final int ic_txt = 0x7f08023c;
  
  public static final int ic_un_dict_collection = 0x7f08023d;
  
  public static final int ic_up = 0x7f08023e;
  
  public static final int ic_update = 0x7f08023f;
  
  public static final int ic_user_agreement = 0x7f080240;
  
  public static final int ic_user_feedback = 0x7f080241;
  
  public static final int ic_user_play_enable_false = 0x7f080242;
  
  public static final int ic_user_share_collection = 0x7f080243;
  
  public static final int ic_user_share_download = 0x7f080244;
  
  public static final int ic_user_share_friend = 0x7f080245;
  
  public static final int ic_user_update = 0x7f080246;
  
  public static final int ic_vector = 0x7f080247;
  
  public static final int ic_video_add = 0x7f080248;
  
  public static final int ic_video_bottom_delete = 0x7f080249;
  
  public static final int ic_video_bottom_delete_white = 0x7f08024a;
  
  public static final int ic_video_check = 0x7f08024b;
  
  public static final int ic_video_delete = 0x7f08024c;
  
  public static final int ic_video_delete_color_dc = 0x7f08024d;
  
  public static final int ic_video_item_play = 0x7f08024e;
  
  public static final int ic_video_manager = 0x7f08024f;
  
  public static final int ic_video_not_check = 0x7f080250;
  
  public static final int ic_video_play_pause = 0x7f080251;
  
  public static final int ic_video_play_white = 0x7f080252;
  
  public static final int ic_video_selection = 0x7f080253;
  
  public static final int ic_video_up = 0x7f080254;
  
  public static final int ic_vip_logo = 0x7f080255;
  
  public static final int ic_vip_mandarin = 0x7f080256;
  
  public static final int ic_vip_study = 0x7f080257;
  
  public static final int ic_vip_translation = 0x7f080258;
  
  public static final int ic_vip_vocabulary = 0x7f080259;
  
  public static final int ic_vocabulary_aauto = 0x7f08025a;
  
  public static final int ic_vocabulary_alipay = 0x7f08025b;
  
  public static final int ic_vocabulary_car = 0x7f08025c;
  
  /**
   * This field and ic_vocabulary_collection on the next line have near-identical names, but they
   * hold different IDs, 0x7f08025d and 0x7f08025e. They are separate constants, and each one names
   * its own entry.
   */
  public static final int ic_vocabulary_colleciton = 0x7f08025d;
  
  public static final int ic_vocabulary_collection = 0x7f08025e;
  
  public static final int ic_vocabulary_completed = 0x7f08025f;
  
  public static final int ic_vocabulary_exam = 0x7f080260;
  
  public static final int ic_vocabulary_false = 0x7f080261;
  
  public static final int ic_vocabulary_flag_false = 0x7f080262;
  
  public static final int ic_vocabulary_flag_true = 0x7f080263;
  
  public static final int ic_vocabulary_goods = 0x7f080264;
  
  public static final int ic_vocabulary_selection_collection = 0x7f080265;
  
  public static final int ic_vocabulary_signboard = 0x7f080266;
  
  public static final int ic_vocabulary_sms = 0x7f080267;
  
  public static final int ic_vocabulary_tiktok = 0x7f080268;
  
  public static final int ic_vocabulary_true = 0x7f080269;
  
  public static final int ic_vocabulary_uncollection = 0x7f08026a;
  
  public static final int ic_vocabulary_wechat = 0x7f08026b;
  
  public static final int ic_warn = 0x7f08026c;
  
  public static final int ic_warning = 0x7f08026d;
  
  public static final int ic_wechat_pay = 0x7f08026e;
  
  public static final int ic_white_add = 0x7f08026f;
  
  public static final int ic_white_cancel = 0x7f080270;
  
  public static final int ic_white_download = 0x7f080271;
  
  public static final int ic_white_play = 0x7f080272;
  
  public static final int ic_white_share = 0x7f080273;
  
  public static final int ic_white_star = 0x7f080274;
  
  public static final int ic_word = 0x7f080275;
  
  public static final int ic_write = 0x7f080276;
  
  public static final int ic_write_clear = 0x7f080277;
  
  public static final int ic_write_dialog_delete = 0x7f080278;
  
  public static final int icon_back_black = 0x7f080279;
  
  public static final int icon_delete_normal = 0x7f08027a;
  
  public static final int icon_delete_selected = 0x7f08027b;
  
  public static final int icon_list_row = 0x7f08027c;
  
  public static final int icon_no_record = 0x7f08027d;
  
  public static final int icon_photo = 0x7f08027e;
  
  public static final int idiom_detail_header_bg = 0x7f08027f;
  
  public static final int idiom_level_item_bg = 0x7f080280;
  
  public static final int indicator_normal = 0x7f080281;
  
  public static final int indicator_selected = 0x7f080282;
  
  public static final int initials_gradient_shape = 0x7f080283;
  
  public static final int initials_item_selection_bg = 0x7f080284;
  
  public static final int initials_item_un_selection_bg = 0x7f080285;
  
  public static final int invitation_btn_bg = 0x7f080286;
  
  public static final int invitation_cursor_line_bg = 0x7f080287;
  
  public static final int invitation_edit_bg = 0x7f080288;
  
  public static final int invitation_view_bg = 0x7f080289;
  
  public static final int iphone_gif_anim = 0x7f08028a;
  
  public static final int item_click_selection_shape = 0x7f08028b;
  
  public static final int item_collection_bg = 0x7f08028c;
  
  public static final int item_seekbar = 0x7f08028d;
  
  public static final int item_table_border = 0x7f08028e;
  
  /**
   * Here the order again leaves the alphabet: fields whose names begin with vellavio_ come after
   * item_table_border and before jz_add_volume. Their values still continue the run, 0x28f through
   * 0x299.
   */
  public static final int vellavio_pro_ime = 0x7f08028f;
  
  public static final int vellavio_pro_ime_gray = 0x7f080290;
  
  public static final int vellavio_pro_ime_gray_zh = 0x7f080291;
  
  public static final int vellavio_pro_ime_zh = 0x7f080292;
  
  public static final int vellavio_pro_translate = 0x7f080293;
  
  public static final int vellavio_pro_translate_zh = 0x7f080294;
  
  public static final int vellavio_pro_tv = 0x7f080295;
  
  public static final int vellavio_pro_tv_gray = 0x7f080296;
  
  public static final int vellavio_pro_tv_gray_zh = 0x7f080297;
  
  public static final int vellavio_pro_tv_zh = 0x7f080298;
  
  public static final int vellavio_search_edit_bg = 0x7f080299;
  
  public static final int jz_add_volume = 0x7f08029a;
  
  public static final int jz_back_normal = 0x7f08029b;
  
  public static final int jz_back_pressed = 0x7f08029c;
  
  public static final int jz_back_tiny_normal = 0x7f08029d;
  
  public static final int jz_back_tiny_pressed = 0x7f08029e;
  
  public static final int jz_backward_icon = 0x7f08029f;
  
  public static final int jz_battery_level_10 = 0x7f0802a0;
  
  public static final int jz_battery_level_100 = 0x7f0802a1;
  
  public static final int jz_battery_level_30 = 0x7f0802a2;
  
  public static final int jz_battery_level_50 = 0x7f0802a3;
  
  public static final int jz_battery_level_70 = 0x7f0802a4;
  
  public static final int jz_battery_level_90 = 0x7f0802a5;
  
  public static final int jz_bottom_bg = 0x7f0802a6;
  
  public static final int jz_bottom_progress = 0x7f0802a7;
  
  public static final int jz_bottom_seek_poster = 0x7f0802a8;
  
  public static final int jz_bottom_seek_progress = 0x7f0802a9;
  
  public static final int jz_brightness_video = 0x7f0802aa;
  
  public static final int jz_clarity_popwindow_bg = 0x7f0802ab;
  
  public static final int jz_click_back_selector = 0x7f0802ac;
  
  public static final int jz_click_back_tiny_selector = 0x7f0802ad;
  
  public static final int jz_click_pause_selector = 0x7f0802ae;
  
  public static final int jz_click_play_selector = 0x7f0802af;
  
  public static final int jz_click_replay_selector = 0x7f0802b0;
  
  public static final int jz_click_share_selector = 0x7f0802b1;
  
  public static final int jz_close_volume = 0x7f0802b2;
  
  public static final int jz_dialog_progress = 0x7f0802b3;
  
  public static final int jz_dialog_progress_bg = 0x7f0802b4;
  
  public static final int jz_enlarge = 0x7f0802b5;
  
  public static final int jz_forward_icon = 0x7f0802b6;
  
  public static final int jz_loading = 0x7f0802b7;
  
  public static final int jz_loading_bg = 0x7f0802b8;
  
  public static final int jz_pause_normal = 0x7f0802b9;
  
  public static final int jz_pause_pressed = 0x7f0802ba;
  
  public static final int jz_play_normal = 0x7f0802bb;
  
  public static final int jz_play_pressed = 0x7f0802bc;
  
  public static final int jz_restart_normal = 0x7f0802bd;
  
  public static final int jz_restart_pressed = 0x7f0802be;
  
  public static final int jz_retry = 0x7f0802bf;
  
  public static final int jz_seek_poster_normal = 0x7f0802c0;
  
  public static final int jz_seek_poster_pressed = 0x7f0802c1;
  
  public static final int jz_share_normal = 0x7f0802c2;
  
  public static final int jz_share_pressed = 0x7f0802c3;
  
  public static final int jz_shrink = 0x7f0802c4;
  
  public static final int jz_title_bg = 0x7f0802c5;
  
  public static final int jz_volume_icon = 0x7f0802c6;
  
  public static final int jz_volume_progress_bg = 0x7f0802c7;
  
  public static final int know_border = 0x7f0802c8;
  
  public static final int know_bottom_shape = 0x7f0802c9;
  
  public static final int language_lyt_shape = 0x7f0802ca;
  
  public static final int language_stroke_shape = 0x7f0802cb;
  
  public static final int layer_distribution_bg = 0x7f0802cc;
  
  public static final int learning_go_on_bg_shape = 0x7f0802cd;
  
  public static final int liner_border_bg = 0x7f0802ce;
  
  public static final int liner_shadow = 0x7f0802cf;
  
  public static final int load_progress_dialog_shape = 0x7f0802d0;
  
  public static final int loading_img = 0x7f0802d1;
  
  public static final int log_out_red_lyt_shape = 0x7f0802d2;
  
  public static final int login__vcode_edit_cursor = 0x7f0802d3;
  
  public static final int login_dialog_bg_shape = 0x7f0802d4;
  
  public static final int login_dialog_ok_btn_selection = 0x7f0802d5;
  
  public static final int login_dialog_ok_btn_unselection = 0x7f0802d6;
  
  public static final int login_edit_cursor = 0x7f0802d7;
  
  public static final int login_verification = 0x7f0802d8;
  
  public static final int mandarin_bg_shape = 0x7f0802d9;
  
  public static final int mandarin_border_shape = 0x7f0802da;
  
  public static final int mandarin_main_left_shape = 0x7f0802db;
  
  public static final int mandarin_one_item_shape = 0x7f0802dc;
  
  public static final int material_ic_calendar_black_24dp = 0x7f0802dd;
  
  public static final int material_ic_clear_black_24dp = 0x7f0802de;
  
  public static final int material_ic_edit_black_24dp = 0x7f0802df;
  
  public static final int material_ic_keyboard_arrow_left_black_24dp = 0x7f0802e0;
  
  public static final int material_ic_keyboard_arrow_right_black_24dp = 0x7f0802e1;
  
  public static final int material_ic_menu_arrow_down_black_24dp = 0x7f0802e2;
  
  public static final int material_ic_menu_arrow_up_black_24dp = 0x7f0802e3;
  
  public static final int me_audio_bg = 0x7f0802e4;
  
  public static final int model_is_clone_bg = 0x7f0802e5;
  
  public static final int mtrl_dialog_background = 0x7f0802e6;
  
  public static final int mtrl_dropdown_arrow = 0x7f0802e7;
  
  public static final int mtrl_ic_arrow_drop_down = 0x7f0802e8;
  
  public static final int mtrl_ic_arrow_drop_up = 0x7f0802e9;
  
  public static final int mtrl_ic_cancel = 0x7f0802ea;
  
  public static final int mtrl_ic_error = 0x7f0802eb;
  
  public static final int mtrl_popupmenu_background = 0x7f0802ec;
  
  public static final int mtrl_popupmenu_background_dark = 0x7f0802ed;
  
  public static final int mtrl_tabs_default_indicator = 0x7f0802ee;
  
  public static final int multi_syllable_item_shape = 0x7f0802ef;
  
  public static final int music_bottom_db_60_radius = 0x7f0802f0;
  
  public static final int music_btn_dialog_header_bg = 0x7f0802f1;
  
  public static final int music_clone_bg = 0x7f0802f2;
  
  public static final int music_clone_un_selection_bg = 0x7f0802f3;
  
  public static final int music_popup_bg = 0x7f0802f4;
  
  public static final int music_popup_gradient_bg = 0x7f0802f5;
  
  public static final int music_progress_bar = 0x7f0802f6;
  
  public static final int music_sing = 0x7f0802f7;
  
  public static final int navigation_empty_icon = 0x7f0802f8;
  
  public static final int next_border_close_shape = 0x7f0802f9;
  
  public static final int next_border_shape = 0x7f0802fa;
  
  public static final int notification_action_background = 0x7f0802fb;
  
  public static final int notification_bg = 0x7f0802fc;
  
  public static final int notification_bg_low = 0x7f0802fd;
  
  public static final int notification_bg_low_normal = 0x7f0802fe;
  
  public static final int notification_bg_low_pressed = 0x7f0802ff;
  
  /**
   * The entry index passes 0x0300 (768) at this field, again with no change to the upper two
   * bytes.
   */
  public static final int notification_bg_normal = 0x7f080300;
  
  public static final int notification_bg_normal_pressed = 0x7f080301;
  
  public static final int notification_icon_background = 0x7f080302;
  
  public static final int notification_template_icon_bg = 0x7f080303;
  
  public static final int notification_template_icon_low_bg = 0x7f080304;
  
  public static final int notification_tile_bg = 0x7f080305;
  
  public static final int notify_panel_notification_icon_bg = 0x7f080306;
  
  public static final int orange_bg_border_6 = 0x7f080307;
  
  public static final int orange_bg_shape = 0x7f080308;
  
  public static final int orange_gradient_bg = 0x7f080309;
  
  public static final int paobu_progress_bg = 0x7f08030a;
  
  public static final int paobu_progressbar = 0x7f08030b;
  
  public static final int play_audio = 0x7f08030c;
  
  public static final int play_audio_new = 0x7f08030d;
  
  public static final int play_music_item_selection_bg = 0x7f08030e;
  
  public static final int progress_bar = 0x7f08030f;
  
  public static final int progress_gradient = 0x7f080310;
  
  public static final int progressbar_horizontal = 0x7f080311;
  
  public static final int pronunciation_finals_shape = 0x7f080312;
  
  public static final int pronunciation_finals_text_shape = 0x7f080313;
  
  public static final int pronunciation_finals_title_shape = 0x7f080314;
  
  public static final int pronunciation_grid_shape = 0x7f080315;
  
  public static final int pronunciation_initials_shape = 0x7f080316;
  
  public static final int pronunciation_initials_text_shape = 0x7f080317;
  
  public static final int pronunciation_initials_title_shape = 0x7f080318;
  
  public static final int pronunciation_tones_shape = 0x7f080319;
  
  public static final int pronunciation_tones_text_shape = 0x7f08031a;
  
  public static final int pronunciation_tones_title_shape = 0x7f08031b;
  
  public static final int ps_album_bg = 0x7f08031c;
  
  public static final int ps_anim_progress = 0x7f08031d;
  
  public static final int ps_audio_placeholder = 0x7f08031e;
  
  public static final int ps_btn_left_bottom_selector = 0x7f08031f;
  
  public static final int ps_btn_left_normal = 0x7f080320;
  
  public static final int ps_btn_left_select = 0x7f080321;
  
  public static final int ps_btn_right_bottom_selector = 0x7f080322;
  
  public static final int ps_btn_right_normal = 0x7f080323;
  
  public static final int ps_btn_right_select = 0x7f080324;
  
  public static final int ps_btn_selector = 0x7f080325;
  
  public static final int ps_cancel_default_bg = 0x7f080326;
  
  public static final int ps_checkbox_selector = 0x7f080327;
  
  public static final int ps_default_num_oval_normal = 0x7f080328;
  
  public static final int ps_default_num_oval_selected = 0x7f080329;
  
  public static final int ps_default_num_selector = 0x7f08032a;
  
  public static final int ps_dialog_loading_bg = 0x7f08032b;
  
  public static final int ps_dialog_shadow = 0x7f08032c;
  
  public static final int ps_gif_tag = 0x7f08032d;
  
  public static final int ps_ic_audio = 0x7f08032e;
  
  public static final int ps_ic_audio_placeholder = 0x7f08032f;
  
  public static final int ps_ic_audio_play = 0x7f080330;
  
  public static final int ps_ic_audio_play_cover = 0x7f080331;
  
  public static final int ps_ic_audio_stop = 0x7f080332;
  
  public static final int ps_ic_back = 0x7f080333;
  
  public static final int ps_ic_black_back = 0x7f080334;
  
  public static final int ps_ic_camera = 0x7f080335;
  
  public static final int ps_ic_default_arrow = 0x7f080336;
  
  public static final int ps_ic_delete = 0x7f080337;
  
  public static final int ps_ic_editor = 0x7f080338;
  
  public static final int ps_ic_fast_play = 0x7f080339;
  
  public static final int ps_ic_grey_arrow = 0x7f08033a;
  
  public static final int ps_ic_no_data = 0x7f08033b;
  
  public static final int ps_ic_normal = 0x7f08033c;
  
  public static final int ps_ic_normal_back = 0x7f08033d;
  
  public static final int ps_ic_placeholder = 0x7f08033e;
  
  public static final int ps_ic_preview_selected = 0x7f08033f;
  
  public static final int ps_ic_progress = 0x7f080340;
  
  public static final int ps_ic_seek_bar_thumb = 0x7f080341;
  
  public static final int ps_ic_selected = 0x7f080342;
  
  public static final int ps_ic_shadow_bg = 0x7f080343;
  
  public static final int ps_ic_slow_audio = 0x7f080344;
  
  public static final int ps_ic_trans_1px = 0x7f080345;
  
  public static final int ps_ic_video = 0x7f080346;
  
  public static final int ps_ic_video_play = 0x7f080347;
  
  public static final int ps_image_placeholder = 0x7f080348;
  
  public static final int ps_item_select_bg = 0x7f080349;
  
  public static final int ps_layer_progress = 0x7f08034a;
  
  public static final int ps_num_oval = 0x7f08034b;
  
  public static final int ps_orange_oval = 0x7f08034c;
  
  public static final int ps_original_checkbox = 0x7f08034d;
  
  public static final int ps_original_wechat_normal = 0x7f08034e;
  
  public static final int ps_original_wechat_selected = 0x7f08034f;
  
  public static final int ps_preview_checkbox_selector = 0x7f080350;
  
  public static final int ps_preview_gallery_bg = 0x7f080351;
  
  public static final int ps_preview_gallery_frame = 0x7f080352;
  
  public static final int ps_seek_bar_thumb_normal = 0x7f080353;
  
  public static final int ps_seek_bar_thumb_pressed = 0x7f080354;
  
  public static final int ps_select_complete_bg = 0x7f080355;
  
  public static final int ps_select_complete_normal_bg = 0x7f080356;
  
  public static final int ps_transparent_space = 0x7f080357;
  
  public static final int ps_view_normal = 0x7f080358;
  
  public static final int ps_view_press = 0x7f080359;
  
  public static final int push_pure_close = 0x7f08035a;
  
  public static final int ranking_item_bg = 0x7f08035b;
  
  public static final int read_aloud_flowat_shap = 0x7f08035c;
  
  public static final int red_circle_shape = 0x7f08035d;
  
  public static final int red_misread_shape = 0x7f08035e;
  
  public static final int refresh_translate = 0x7f08035f;
  
  public static final int result_btn_shape = 0x7f080360;
  
  public static final int rounded_text_bg = 0x7f080361;
  
  public static final int s8s_lb = 0x7f080362;
  
  public static final int s8s_rb = 0x7f080363;
  
  public static final int s8s_rt = 0x7f080364;
  
  public static final int s8s_s8s_ = 0x7f080365;
  
  public static final int score_result_bg = 0x7f080366;
  
  public static final int seek_bar_bg = 0x7f080367;
  
  public static final int seek_bar_thumb = 0x7f080368;
  
  public static final int seekbar_define_style = 0x7f080369;
  
  public static final int selector_bg_list_item = 0x7f08036a;
  
  public static final int sententce = 0x7f08036b;
  
  public static final int shape_12_dp_bg = 0x7f08036c;
  
  public static final int shape_divider_line = 0x7f08036d;
  
  public static final int shape_divider_line_selection = 0x7f08036e;
  
  public static final int shape_dotted_line = 0x7f08036f;
  
  public static final int shape_gradient = 0x7f080370;
  
  public static final int share_q_code = 0x7f080371;
  
  public static final int share_q_code_test = 0x7f080372;
  
  public static final int sing_check_bg = 0x7f080373;
  
  public static final int sing_role_item_bg = 0x7f080374;
  
  public static final int solid_shape_bottom_line = 0x7f080375;
  
  public static final int sound_1dp_bg = 0x7f080376;
  
  public static final int sound_6dp_bg = 0x7f080377;
  
  public static final int sound_dialog_ok_bg = 0x7f080378;
  
  public static final int sound_header_bg = 0x7f080379;
  
  public static final int sound_header_craft_bg = 0x7f08037a;
  
  public static final int sound_header_sing_bg = 0x7f08037b;
  
  public static final int sound_hot_music_popup_bg = 0x7f08037c;
  
  public static final int sound_progress = 0x7f08037d;
  
  public static final int sound_progress_bar_bg = 0x7f08037e;
  
  public static final int sound_progress_bar_white_bg = 0x7f08037f;
  
  public static final int sound_song_toolbar_bg = 0x7f080380;
  
  public static final int sound_speech_bg = 0x7f080381;
  
  public static final int sound_speech_btn_bg = 0x7f080382;
  
  public static final int sound_speech_download_bg = 0x7f080383;
  
  public static final int sound_speech_edit_bg = 0x7f080384;
  
  public static final int speech_actor_stroke_1_dp = 0x7f080385;
  
  public static final int speech_edit_cursor_bg = 0x7f080386;
  
  public static final int splash_ = 0x7f080387;
  
  public static final int stable_content_bg = 0x7f080388;
  
  public static final int start_agree_btn_shape = 0x7f080389;
  
  public static final int stat_sys_third_app_notify = 0x7f08038a;
  
  public static final int svip_dialog_ok_btn_bg = 0x7f08038b;
  
  public static final int svip_recommend_text_bg_ = 0x7f08038c;
  
  public static final int switch_ai_bg_normal = 0x7f08038d;
  
  public static final int switch_ai_bg_selected = 0x7f08038e;
  
  public static final int switch_ai_circle_normal = 0x7f08038f;
  
  public static final int switch_ai_circle_selected = 0x7f080390;
  
  public static final int switch_ai_circle_selector = 0x7f080391;
  
  public static final int switch_ai_selector_green = 0x7f080392;
  
  public static final int switch_bg_black_normal = 0x7f080393;
  
  public static final int switch_bg_black_selected = 0x7f080394;
  
  public static final int switch_bg_normal = 0x7f080395;
  
  public static final int switch_bg_selected = 0x7f080396;
  
  public static final int switch_black_circle_normal = 0x7f080397;
  
  public static final int switch_black_circle_selected = 0x7f080398;
  
  public static final int switch_black_circle_selector = 0x7f080399;
  
  public static final int switch_custom_track_off = 0x7f08039a;
  
  public static final int switch_custom_track_on = 0x7f08039b;
  
  public static final int switch_custom_track_selector = 0x7f08039c;
  
  public static final int switch_selector_black = 0x7f08039d;
  
  public static final int switch_selector_green = 0x7f08039e;
  
  public static final int switch_white_circle_normal = 0x7f08039f;
  
  public static final int switch_white_circle_selected = 0x7f0803a0;
  
  public static final int switch_white_circle_selector = 0x7f0803a1;
  
  public static final int syllable_bg = 0x7f0803a2;
  
  public static final int tab_bar_selector = 0x7f0803a3;
  
  public static final int tantan_shadow_shape = 0x7f0803a4;
  
  public static final int test_custom_background = 0x7f0803a5;
  
  public static final int test_roration = 0x7f0803a6;
  
  public static final int tiktok_play_tiktok = 0x7f0803a7;
  
  public static final int tone_item_state = 0x7f0803a8;
  
  public static final int tooltip_frame_dark = 0x7f0803a9;
  
  public static final int tooltip_frame_light = 0x7f0803aa;
  
  public static final int top_left_right_14dp_white = 0x7f0803ab;
  
  public static final int top_left_right_30dp_white = 0x7f0803ac;
  
  public static final int top_left_right_6dp_transparent = 0x7f0803ad;
  
  public static final int ug_list_flag_shape = 0x7f0803ae;
  
  public static final int ug_list_flag_shape_blue = 0x7f0803af;
  
  public static final int ug_sentence_bg_shape = 0x7f0803b0;
  
  public static final int umeng_p_btn_blue = 0x7f0803b1;
  
  public static final int umeng_p_fb_close = 0x7f0803b2;
  
  public static final int umeng_p_fb_mark = 0x7f0803b3;
  
  public static final int umeng_p_fi_close = 0x7f0803b4;
  
  public static final int umeng_p_fi_mark = 0x7f0803b5;
  
  public static final int umeng_p_interstitial_mark = 0x7f0803b6;
  
  public static final int umeng_p_sound_off = 0x7f0803b7;
  
  public static final int umeng_p_sound_on = 0x7f0803b8;
  
  public static final int unselection_category_item_bg = 0x7f0803b9;
  
  public static final int update_cancel_bg_shape = 0x7f0803ba;
  
  public static final int update_dialog_shape = 0x7f0803bb;
  
  public static final int user_agree_green_shape = 0x7f0803bc;
  
  public static final int user_feed_unselection_bg_shape = 0x7f0803bd;
  
  public static final int user_settings_edit_bg = 0x7f0803be;
  
  public static final int user_vip_img = 0x7f0803bf;
  
  public static final int user_vip_img_ug = 0x7f0803c0;
  
  public static final int user_vip_item_tag_bg = 0x7f0803c1;
  
  public static final int user_vip_tag_shape = 0x7f0803c2;
  
  public static final int utils_toast_bg = 0x7f0803c3;
  
  public static final int video_checkbox_selector = 0x7f0803c4;
  
  public static final int video_toolbar_time_bg = 0x7f0803c5;
  
  public static final int video_translation_bg = 0x7f0803c6;
  
  public static final int view_help = 0x7f0803c7;
  
  public static final int vip_01_bg = 0x7f0803c8;
  
  public static final int vip_almas = 0x7f0803c9;
  
  public static final int vip_bg_color_tag = 0x7f0803ca;
  
  public static final int vip_bottom_shape = 0x7f0803cb;
  
  public static final int vip_cart_shape = 0x7f0803cc;
  
  public static final int vip_center_img_icon = 0x7f0803cd;
  
  public static final int vip_center_img_icon_ug = 0x7f0803ce;
  
  public static final int vip_confirm_bg = 0x7f0803cf;
  
  public static final int vip_fragment_top_shape = 0x7f0803d0;
  
  public static final int vip_hint_selection_bg = 0x7f0803d1;
  
  public static final int vip_hint_un_selection_bg = 0x7f0803d2;
  
  public static final int vip_ok_btn_bg = 0x7f0803d3;
  
  public static final int vip_plus = 0x7f0803d4;
  
  public static final int vip_plus_2_bg = 0x7f0803d5;
  
  public static final int vip_plus_2_bg_shape = 0x7f0803d6;
  
  public static final int vip_plus_bg = 0x7f0803d7;
  
  public static final int vip_privilege_bg_0 = 0x7f0803d8;
  
  public static final int vip_privilege_bg_1 = 0x7f0803d9;
  
  public static final int vip_pro_bg = 0x7f0803da;
  
  public static final int vip_pro_other_tag = 0x7f0803db;
  
  public static final int vip_pro_select_item = 0x7f0803dc;
  
  public static final int vip_pro_select_tag_left = 0x7f0803dd;
  
  public static final int vip_pro_select_tag_right = 0x7f0803de;
  
  public static final int vip_pro_select_triangle = 0x7f0803df;
  
  public static final int vip_pro_unselect_item = 0x7f0803e0;
  
  public static final int vip_public_tag = 0x7f0803e1;
  
  public static final int vip_public_tag_gray = 0x7f0803e2;
  
  public static final int vip_selection_bg = 0x7f0803e3;
  
  public static final int vip_shadow_item_shape = 0x7f0803e4;
  
  public static final int vip_tag_bg = 0x7f0803e5;
  
  public static final int vip_tag_icon = 0x7f0803e6;
  
  public static final int vip_un_selection_bg = 0x7f0803e7;
  
  public static final int vip_white_bg_shape = 0x7f0803e8;
  
  public static final int vocabulary_center_lyt_bg = 0x7f0803e9;
  
  public static final int vocabulary_item_click_state = 0x7f0803ea;
  
  public static final int vocabulary_item_focus = 0x7f0803eb;
  
  public static final int vocabulary_item_normal = 0x7f0803ec;
  
  public static final int vocabulary_state_false = 0x7f0803ed;
  
  public static final int vocabulary_state_true = 0x7f0803ee;
  
  public static final int wave_bg_color = 0x7f0803ef;
  
  public static final int wechat_pay = 0x7f0803f0;
  
  public static final int welcome_bg_start = 0x7f0803f1;
  
  public static final int white_12_dp = 0x7f0803f2;
  
  public static final int white_60_bg = 0x7f0803f3;
  
  public static final int white_circle_shape = 0x7f0803f4;
  
  public static final int word = 0x7f0803f5;
  
  public static final int word_progress_bar = 0x7f0803f6;
  
  public static final int wx_deduction_g_shape = 0x7f0803f7;
  
  public static final int yellow_is_not_allowed = 0x7f0803f8;
  
  public static final int zh_list_flag_shape = 0x7f0803f9;
  
  /**
   * The last and largest value is 0x7f0803fa, entry index 0x03fa = 1018. With the first index at
   * 66, the count is 1018 - 66 + 1 = 953, which matches the number of fields, so the range has no
   * gaps. None of the values is 0.
   */
  public static final int zh_list_flag_shape_blue = 0x7f0803fa;
  
  /**
   * This constructor is empty and private, so no code outside the class can call it. Together with
   * final on the class, this keeps the type a pure holder of constants.
   */
  private R$drawable() {}
}
