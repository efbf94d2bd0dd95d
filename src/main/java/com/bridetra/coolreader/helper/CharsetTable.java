package com.bridetra.coolreader.helper;

/**
 * Java charset names indexed by CharsetDetector.detect. A null entry means "unknown": the reader
 * keeps the charset it already has (UTF-8 at first).
 */
public final class CharsetTable {

    public static final String[] NAMES = {null, "UTF-8", "GBK", "UTF-16LE", "UTF-16BE"};
}
