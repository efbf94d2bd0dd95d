/*
 * Orders chapter entities from highest to lowest chapter number, parsed from getAuthorName.
 */
package com.bridetra.coolreader.reader;

import com.bridetra.coolreader.entity.BookEntity;

import java.util.Comparator;

class ChapterDescComparator implements Comparator {

    final CatalogActivity catalogActivity;

    @Override
    public int compare(Object o1, Object o2) {

        int s1 = Integer.valueOf(((BookEntity)o1).getAuthorName());
        int s2 = Integer.valueOf(((BookEntity)o2).getAuthorName());
        // Subtraction gives descending order: chapters 12 and 5 return 5 - 12 = -7, so 12 sorts
        // first. A non-numeric name throws NumberFormatException.
        return s2 - s1;

    }

    ChapterDescComparator(CatalogActivity catalogActivity) {
        this.catalogActivity = catalogActivity;
    }
}
