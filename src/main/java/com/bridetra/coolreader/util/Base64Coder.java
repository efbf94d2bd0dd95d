/*
 * Abstract holder of an output byte array and an int field op, with no behaviour of its own.
 */
package com.bridetra.coolreader.util;

abstract class Base64Coder {

    public byte[] output;
    public int op;
}
