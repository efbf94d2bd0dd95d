/*
 * Holds the integer ids of animation resources as compile-time constants. Each id packs the
 * package byte 0x7F, the type byte 0x04 and an entry index, so in_from_left, 2130968576, is
 * 0x7F040000. The twelve fields number entries 0 to 11 in declaration order.
 */
package com.bridetra.coolreader.onebook.lianzai.b201303200879268;

public final class R$anim {
    public static final int in_from_left = 2130968576;
    public static final int in_from_right = 2130968577;
    public static final int menu_in = 2130968578;
    public static final int menu_out = 2130968579;
    public static final int out_to_left = 2130968580;
    public static final int out_to_right = 2130968581;
    public static final int search_bar_enter = 2130968582;
    public static final int search_bar_exit = 2130968583;
    public static final int top_in = 2130968584;
    public static final int top_out = 2130968585;
    public static final int translate_in = 2130968586;
    public static final int translate_out = 2130968587;
}
