/*
 * Chapter entry of title, href, level and page that can pass through a Parcel; writeToParcel
 * writes title, href and page in that order, and level is not written.
 */
package com.bridetra.coolreader.reader.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContentChapter implements Parcelable {
	public String title;
	public String href;
	public int level;
	public int page;
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		return "("+title+":"+href+":"+level+")";
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(title);
		parcel.writeString(href);
		parcel.writeInt(page);
	}
	
	public static final Parcelable.Creator CREATOR = new ChapterCreator();
}
