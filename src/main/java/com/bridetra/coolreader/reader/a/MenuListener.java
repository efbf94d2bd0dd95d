/*
 * Empty type with no methods; MenuAdapter keeps a field of it.
 */
package com.bridetra.coolreader.reader.a;

public interface MenuListener {
}
