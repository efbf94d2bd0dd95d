/*
 * Declares two callbacks, onTurnStart and onTurnEnd, for the start and end of a page turn.
 */
package com.bridetra.coolreader.reader;

public interface ReaderActionListener {

    void onTurnStart();

    void onTurnEnd();

}
