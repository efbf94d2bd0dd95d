/*
 * Holds 60 layout resource ids of type 0x03, entries 0 through 59. They are declared in the same
 * order as their values, so each field is exactly one above the one before it. An id is what a
 * view-inflation or setContentView call takes. The int alone names the layout and says nothing
 * about the views inside it.
 */
package com.bridetra.coolreader.onebook.lianzai.b201303200879268;

/**
 * Renumbering here reaches only classes recompiled against the new values, because constant ints
 * are copied into their readers at compile time.
 */
public final class R$layout {
    /**
     * activity_all_bookmark is the base: 2130903040 equals 0x7F030000, that is package 0x7F, type
     * 0x03 and entry 0.
     */
    public static final int activity_all_bookmark = 2130903040;
    public static final int activity_all_catalog = 2130903041;
    public static final int activity_bookdetail_catalog = 2130903042;
    public static final int activity_order = 2130903043;
    public static final int activity_prompt = 2130903044;
    public static final int activity_start = 2130903045;
    public static final int advertisement = 2130903046;
    public static final int base_list = 2130903047;
    public static final int book_liner_item = 2130903048;
    public static final int bookdetail_catalog_list_item = 2130903049;
    public static final int bookmark_list_item = 2130903050;
    public static final int bookshelffooter = 2130903051;
    public static final int bookstand_loading_progress = 2130903052;
    public static final int bookviewnew = 2130903053;
    public static final int catalog_list_item = 2130903054;
    public static final int chapter_buy_list_item = 2130903055;
    public static final int common_confirm_dialog = 2130903056;
    public static final int common_dialog = 2130903057;
    public static final int common_head_bookstore = 2130903058;
    public static final int common_progress = 2130903059;
    public static final int consume_recharge_layout = 2130903060;
    public static final int consume_tab_wigte_line = 2130903061;
    public static final int delete_books_list_item = 2130903062;
    public static final int devider_header = 2130903063;
    public static final int dialog_chapter_buy = 2130903064;
    public static final int dialog_delete_books = 2130903065;
    public static final int dialog_delete_source_confirm = 2130903066;
    public static final int dialog_extend = 2130903067;
    public static final int dialog_searching = 2130903068;
    /**
     * layout_content_web_view is entry 29, since 2130903069 minus 2130903040 is 29.
     */
    public static final int layout_content_web_view = 2130903069;
    public static final int layout_network_error = 2130903070;
    public static final int listview_item_search = 2130903071;
    public static final int local_list = 2130903072;
    public static final int main_tab_bar = 2130903073;
    public static final int main_tab_item = 2130903074;
    public static final int maintabs = 2130903075;
    public static final int notification_view_sample = 2130903076;
    /**
     * The five opt_sub_bv_ layouts occupy consecutive entries 37 to 41.
     */
    public static final int opt_sub_bv_animation_style = 2130903077;
    public static final int opt_sub_bv_background = 2130903078;
    public static final int opt_sub_bv_brightness = 2130903079;
    public static final int opt_sub_bv_font = 2130903080;
    public static final int opt_sub_bv_progress = 2130903081;
    public static final int reader_menu = 2130903082;
    public static final int reader_menu_item = 2130903083;
    public static final int recommendation_item = 2130903084;
    public static final int recommendation_list_item = 2130903085;
    public static final int red_delete_bottombar = 2130903086;
    public static final int rice_list_item_2_guid = 2130903087;
    /**
     * seekbar_style and seekbar_thumb are layout entries 48 and 49. They are ids of type 0x03, not
     * drawables or styles.
     */
    public static final int seekbar_style = 2130903088;
    public static final int seekbar_thumb = 2130903089;
    public static final int spinner_dropdown_item = 2130903090;
    public static final int spinner_item = 2130903091;
    public static final int splash = 2130903092;
    public static final int statement = 2130903093;
    public static final int tab_bookmark = 2130903094;
    public static final int tab_catalog = 2130903095;
    public static final int tab_foot = 2130903096;
    public static final int tab_in_bookstore = 2130903097;
    public static final int view_item_for_hot_books = 2130903098;
    /**
     * view_layout_loading closes the range at entry 59, which is 0x7F03003B.
     */
    public static final int view_layout_loading = 2130903099;
}
