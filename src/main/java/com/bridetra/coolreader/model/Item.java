/*
 * Holds a title and a list position, the position being -1 until setPosition is called.
 */
package com.bridetra.coolreader.model;

public class Item {
	protected String title;
	protected int position = -1;
	public void setPosition(int position) {
		this.position = position;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getPosition() {
		return position;
	}
	public String getTitle() {
		return title;
	}
}
