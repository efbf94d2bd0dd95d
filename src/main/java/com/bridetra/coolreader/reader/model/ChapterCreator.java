/*
 * Rebuilds ContentChapter objects from a Parcel for Android's Parcelable machinery; the untyped
 * Creator methods forward to typed helpers.
 */
package com.bridetra.coolreader.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ChapterCreator implements Parcelable.Creator {

	/**
	 * Reads title, then href, then page, so whatever writes the parcel must put the fields in that
	 * same order.
	 */
	public ContentChapter readChapter(Parcel source) {
		ContentChapter chapter = new ContentChapter();
		chapter.title = source.readString();
		chapter.href = source.readString();
		chapter.page = source.readInt();
		return chapter;
	}

	public ContentChapter[] newChapterArray(int size) {
		ContentChapter[] chapters = new ContentChapter[size];
		return chapters;
	}

	@Override
	public Object createFromParcel(Parcel source) {
		return readChapter(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newChapterArray(size);
	}

}
