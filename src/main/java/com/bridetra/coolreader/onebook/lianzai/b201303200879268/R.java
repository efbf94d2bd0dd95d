package com.bridetra.coolreader.onebook.lianzai.b201303200879268;

public final class R {
}
