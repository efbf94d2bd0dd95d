/*
 * Declares no fields or methods; only its type and identity are available.
 */
package com.bridetra.coolreader.entity;

public class EmptyModel {
}
