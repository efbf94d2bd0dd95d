/*
 * Maps each colour name to an int resource id of type 0x06, ranging from 2131099648 to 2131099728,
 * that is 0x7F060000 to 0x7F060050. The ids are not ARGB colours: code must resolve one through
 * the platform's Resources, for example getColor, before drawing with it. The 81 fields use every
 * entry index from 0 to 80 exactly once. Declaration order follows the names, not the ids.
 */
package com.bridetra.coolreader.onebook.lianzai.b201303200879268;

/**
 * Each field is a static final int set from a constant, so Java copies its value into every class
 * that reads it at compile time. A changed id only takes effect in classes recompiled against it.
 */
public final class R$color {
    /**
     * Id order differs from name order here: black is entry 41, since 2131099689 minus the base
     * 2131099648 is 41, while local_item_color further down holds entry 0.
     */
    public static final int black = 2131099689;
    public static final int book_search_bg_color = 2131099660;
    public static final int bookdetail_black = 2131099671;
    /**
     * bookdetail_chapter_buy_list_all_select_bg is entry 29, one above bookdetail_devider_line at
     * 28, even though it is declared first.
     */
    public static final int bookdetail_chapter_buy_list_all_select_bg = 2131099677;
    public static final int bookdetail_devider_line = 2131099676;
    public static final int bookdetail_gray = 2131099672;
    public static final int bookdetail_green = 2131099673;
    public static final int bookdetail_light_yellow = 2131099675;
    public static final int bookdetail_red = 2131099674;
    public static final int bookdetail_white = 2131099670;
    public static final int bookstore_tab_bottom_text_color_nomal = 2131099681;
    public static final int bookstore_tab_bottom_text_color_pressed = 2131099680;
    public static final int btn_text_color_gray = 2131099678;
    public static final int button_default_disable = 2131099664;
    public static final int button_default_normal = 2131099666;
    public static final int button_default_press = 2131099665;
    /**
     * clr_bg_bookshelf_options and clr_bg_bookshelf_selection are entries 60 and 59, so the
     * selection colour has the lower id.
     */
    public static final int clr_bg_bookshelf_options = 2131099708;
    public static final int clr_bg_bookshelf_selection = 2131099707;
    public static final int clr_bg_search_list = 2131099701;
    public static final int clr_bg_search_list_highlight = 2131099702;
    public static final int clr_bg_search_operation_bar = 2131099703;
    public static final int clr_bg_search_path_row = 2131099698;
    public static final int clr_bg_search_tag_blue = 2131099709;
    public static final int clr_bg_search_tag_blue_dark = 2131099710;
    public static final int clr_bg_search_tag_orange = 2131099711;
    public static final int clr_bg_search_tag_pressed = 2131099713;
    public static final int clr_bg_search_tag_red_dark = 2131099712;
    public static final int clr_bg_search_tag_white = 2131099714;
    public static final int clr_btn_bookshelf_title = 2131099691;
    public static final int clr_btn_search_operations = 2131099704;
    public static final int clr_btn_search_path_row = 2131099699;
    public static final int clr_divider_bookshelf_sortlist = 2131099695;
    public static final int clr_divider_for_hot_boooks = 2131099715;
    /**
     * The three numbered hot-book index colours and the "others" colour take consecutive entries
     * 68 to 71.
     */
    public static final int clr_index_1_for_hot_boooks = 2131099716;
    public static final int clr_index_2_for_hot_boooks = 2131099717;
    public static final int clr_index_3_for_hot_boooks = 2131099718;
    public static final int clr_index_others_for_hot_boooks = 2131099719;
    public static final int clr_pretitle_for_hot_boooks = 2131099721;
    public static final int clr_title_for_hot_boooks = 2131099720;
    public static final int clr_txt_bookshelf_ad = 2131099692;
    public static final int clr_txt_bookshelf_sortlist_highlight = 2131099697;
    public static final int clr_txt_bookshelf_sortlist_normal = 2131099696;
    public static final int clr_txt_bookshelf_title = 2131099690;
    public static final int clr_txt_for_green_button = 2131099722;
    public static final int clr_txt_search_list_subtitle = 2131099706;
    public static final int clr_txt_search_list_title = 2131099705;
    public static final int clr_txt_search_path_row = 2131099700;
    public static final int clr_txt_tab_bookshelf_highlight = 2131099694;
    public static final int clr_txt_tab_bookshelf_normal = 2131099693;
    public static final int common_background_color = 2131099724;
    public static final int common_list_item_select_color = 2131099723;
    public static final int common_title_color = 2131099725;
    public static final int history_view_bg = 2131099657;
    public static final int list_item_divider = 2131099669;
    public static final int list_item_grey_light = 2131099668;
    /**
     * local_item_color is the base entry: 2131099648 is exactly 0x7F060000.
     */
    public static final int local_item_color = 2131099648;
    public static final int popmenu_textcolor = 2131099728;
    public static final int read_bg_color = 2131099649;
    public static final int read_bottom_txt_color = 2131099653;
    public static final int read_bottombar_txt_color = 2131099658;
    public static final int read_content_scroller_color = 2131099654;
    public static final int read_content_scroller_color_night = 2131099655;
    public static final int read_top_txt_color = 2131099650;
    public static final int read_top_txt_color_large = 2131099652;
    public static final int reader_gray_color = 2131099662;
    public static final int reader_textselect_color = 2131099663;
    public static final int text_default_color = 2131099667;
    /**
     * title_0, title_3 and title_4 hold consecutive entries 38, 39 and 40, with no ids for the
     * missing numbers in between.
     */
    public static final int title_0 = 2131099686;
    public static final int title_3 = 2131099687;
    public static final int title_4 = 2131099688;
    public static final int title_btn_txt_color = 2131099651;
    public static final int translucent_search_background = 2131099656;
    public static final int user_login_bg = 2131099679;
    public static final int usercenter_accountname_color = 2131099684;
    public static final int usercenter_bg_color = 2131099685;
    /**
     * The disable and eable modify-password colours are entries 78 and 79, just below
     * popmenu_textcolor at 80, the highest in the range.
     */
    public static final int usercenter_modifypwd_text_disable_color = 2131099726;
    public static final int usercenter_modifypwd_text_eable_color = 2131099727;
    public static final int usercenter_num_color = 2131099683;
    public static final int usercenter_text_color = 2131099682;
    public static final int wenku_search_txt_color = 2131099659;
    /**
     * transparent is entry 13, declared last although its id sits among the low entries.
     */
    public static final int transparent = 2131099661;
}
