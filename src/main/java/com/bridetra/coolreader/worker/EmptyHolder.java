/*
 * Declares an empty class with no fields or methods.
 */
package com.bridetra.coolreader.worker;

public class EmptyHolder {
}
