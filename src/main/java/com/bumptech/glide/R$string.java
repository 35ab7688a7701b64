/*
 * Names string resources as static int constants under readable identifiers. It has no state, no
 * methods and no instances, so other code reads it only through these fields.
 */
package com.bumptech.glide;

/**
 * Final, so it cannot be subclassed; with the private constructor below, this keeps it a pure
 * holder of constants.
 */
public final class R$string {
      /**
       * Each field is static final with a constant initializer, so Java inlines the value into any
       * code that reads it, and changing a value here means recompiling those readers.
       */
      static public final int abc_action_bar_home_description=0x7f110003;
      static public final int abc_action_bar_up_description=0x7f110004;
      static public final int abc_action_menu_overflow_description=0x7f110005;
      static public final int abc_action_mode_done=0x7f110006;
      static public final int abc_activity_chooser_view_see_all=0x7f110007;
      static public final int abc_activitychooserview_choose_application=0x7f110008;
      static public final int abc_capital_off=0x7f110009;
      static public final int abc_capital_on=0x7f11000a;
      static public final int abc_menu_alt_shortcut_label=0x7f11000b;
      static public final int abc_menu_ctrl_shortcut_label=0x7f11000c;
      static public final int abc_menu_delete_shortcut_label=0x7f11000d;
      static public final int abc_menu_enter_shortcut_label=0x7f11000e;
      static public final int abc_menu_function_shortcut_label=0x7f11000f;
      static public final int abc_menu_meta_shortcut_label=0x7f110010;
      static public final int abc_menu_shift_shortcut_label=0x7f110011;
      static public final int abc_menu_space_shortcut_label=0x7f110012;
      static public final int abc_menu_sym_shortcut_label=0x7f110013;
      static public final int abc_prepend_shortcut_label=0x7f110014;
      static public final int abc_search_hint=0x7f110015;
      static public final int abc_searchview_description_clear=0x7f110016;
      static public final int abc_searchview_description_query=0x7f110017;
      static public final int abc_searchview_description_search=0x7f110018;
      static public final int abc_searchview_description_submit=0x7f110019;
      static public final int abc_searchview_description_voice=0x7f11001a;
      static public final int abc_shareactionprovider_share_with=0x7f11001b;
      static public final int abc_shareactionprovider_share_with_application=0x7f11001c;
      static public final int abc_toolbar_collapse_description=0x7f11001d;
      /**
       * The values are not contiguous: the abc_ entries rise in steps of one, while these two sit
       * much further along, so code must not assume the identifiers form a dense range.
       */
      static public final int search_menu_title=0x7f110274;
      static public final int status_bar_notification_info_overflow=0x7f1102b4;

      /**
       * Private and empty, so no instance can be created from outside the class.
       */
      private R$string() {}
}
