/*
 * Holds 32 style ids of type 0x0A, numbered in declaration order. The first field is 2131361792
 * (0x7F0A0000) and windowIsTranslucent is entry 31 (0x7F0A001F).
 */
package com.bridetra.coolreader.onebook.lianzai.b201303200879268;

/**
 * A style id is passed wherever the platform expects a style or theme reference, such as a dialog
 * theme. The int holds no attributes itself.
 */
public final class R$style {
    public static final int BaiduTitleButton = 2131361792;
    public static final int Large = 2131361793;
    public static final int Small = 2131361794;
    public static final int BookCoverTitle = 2131361795;
    public static final int BookAuthorName = 2131361796;
    public static final int ContactsSearchAnimation = 2131361797;
    public static final int TitleTheme = 2131361798;
    public static final int no_ovelay = 2131361799;
    public static final int main_tab_drawable = 2131361800;
    public static final int user_center_text = 2131361801;
    public static final int Dialog_Fullscreen = 2131361802;
    public static final int user_center_recordlist = 2131361803;
    /**
     * menu_bottom_animation and menu_top_animation are style entries 12 and 13. They are distinct
     * from the type 0x04 animation ids.
     */
    public static final int menu_bottom_animation = 2131361804;
    public static final int menu_top_animation = 2131361805;
    /**
     * myDialogTheme is entry 14, since 2131361806 minus 2131361792 is 14.
     */
    public static final int myDialogTheme = 2131361806;
    public static final int bookstand_menu_text = 2131361807;
    public static final int main_tab_text = 2131361808;
    public static final int tabbar_top_text_style = 2131361809;
    public static final int tabbar_top_style = 2131361810;
    public static final int tabbar_top_button_style = 2131361811;
    public static final int userlogin_text_style = 2131361812;
    public static final int userlogin_btn_text_style = 2131361813;
    public static final int dialog_content_style = 2131361814;
    public static final int dialog_content_tip_style = 2131361815;
    public static final int dialog_title_style = 2131361816;
    public static final int dialog_list_item_style = 2131361817;
    public static final int dialog_tip_style = 2131361818;
    /**
     * ContentOverlay through windowIsTranslucent fill entries 27 to 31.
     */
    public static final int ContentOverlay = 2131361819;
    public static final int book_root_view = 2131361820;
    public static final int book_cover_view = 2131361821;
    public static final int book_label_view = 2131361822;
    public static final int windowIsTranslucent = 2131361823;
}
