/*
 * Lists 25 dimension resource ids of type 0x07, from read_content_height at 2131165184
 * (0x7F070000) to margin_between_img_and_text at entry 24 (2131165208). Each index from 0 to 24 is
 * used once.
 */
package com.bridetra.coolreader.onebook.lianzai.b201303200879268;

public final class R$dimen {
    public static final int book_icon_bottom = 2131165192;
    public static final int book_icon_left = 2131165189;
    public static final int book_icon_right = 2131165191;
    public static final int book_icon_size_height = 2131165188;
    public static final int book_icon_size_width = 2131165187;
    public static final int book_icon_top = 2131165190;
    public static final int font_size_16 = 2131165206;
    public static final int font_size_18 = 2131165207;
    public static final int margin_between_img_and_text = 2131165208;
    /**
     * read_content_height, read_top_height and read_bottom_height take entries 0, 1 and 2,
     * although they are declared in name order.
     */
    public static final int read_bottom_height = 2131165186;
    public static final int read_content_height = 2131165184;
    public static final int read_top_height = 2131165185;
    public static final int reader_content_bottom_margin = 2131165205;
    public static final int reader_content_left_margin = 2131165203;
    public static final int reader_content_right_margin = 2131165204;
    /**
     * These ids carry no sizes themselves. The default, minimum, maximum and delta font sizes must
     * each be loaded through Resources, for example getDimension, which returns a value scaled for
     * the screen density.
     */
    public static final int reader_default_font_size = 2131165197;
    public static final int reader_font_delta_size = 2131165200;
    public static final int reader_foot_font_size = 2131165201;
    public static final int reader_header_font_size = 2131165193;
    public static final int reader_header_height = 2131165196;
    public static final int reader_line_space = 2131165202;
    public static final int reader_max_font_size = 2131165199;
    public static final int reader_min_font_size = 2131165198;
    public static final int reader_page_cnt_width = 2131165195;
    public static final int user_register_dialog_height = 2131165194;
}
