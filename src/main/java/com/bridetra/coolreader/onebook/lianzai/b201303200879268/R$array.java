/*
 * Holds the single array-resource id, 2131296256, that is 0x7F090000: type 0x09, entry 0.
 */
package com.bridetra.coolreader.onebook.lianzai.b201303200879268;

public final class R$array {
    public static final int encode_values = 2131296256;
}
