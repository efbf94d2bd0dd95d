/*
 * Declares no attribute ids, so the class has no members to reference.
 */
package com.bridetra.coolreader.onebook.lianzai.b201303200879268;

public final class R$attr {
}
