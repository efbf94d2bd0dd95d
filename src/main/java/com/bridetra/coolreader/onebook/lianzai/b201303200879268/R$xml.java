/*
 * Holds the single xml-resource id, 2131034112, that is 0x7F050000: type 0x05, entry 0.
 */
package com.bridetra.coolreader.onebook.lianzai.b201303200879268;

public final class R$xml {
    public static final int themes = 2131034112;
}
