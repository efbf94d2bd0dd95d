/*
 * Holds the reader's current text settings (font name, size, style flags and line space) together
 * with a FontManager that supplies the size bounds. Size changes move by the manager's step and
 * are clamped to its minimum and maximum.
 */
package com.bridetra.coolreader.reader.ui;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.reader.b.ReaderLog;

/**
 * 文字样式
 */
public class TextStyle {
	
	private ReaderLog log = ReaderLog.getInstance(TextStyle.class.getName());

	String fontName = "";
	/**
	 * Starts at 32, not at the resource default that getDefaultSize returns.
	 */
	public int fontSize = 32;
	boolean bold = false;
	boolean italic = false;
	boolean underlined = false;
	byte styleIndex = 4;
	
	/**
	 * Each TextStyle builds its own FontManager, which reads the size resources when it is
	 * constructed.
	 */
	public FontManager fontFamilies = new FontManager();

	/**
	 * Line space in pixels from resources, truncated to an int.
	 */
	int lineSpace = (int)ReaderApplication.getInstance().getResources().getDimension(R.dimen.line_space);
	
	public TextStyle() {
		log.debug(" TextStyle mFootFontSize mLineSpace="+lineSpace);
	}
 
 

	public String getFontName() {
		return fontName;
	}



	public void setFontName(final String familyName) {
		this.fontName = familyName;
	}



	 

	public void setFontSize(final int size) {
		this.fontSize = size;
	}

	public int getFontSize() {
		return fontSize; 
	}

	 

	public int getDefaultSize() { 
		return fontFamilies.getDefaultSize(); 
	}

	public int getFootSize() {
		return fontFamilies.getFootSize();
	}

	public void increaseFontSize() {
		// Steps by FontManager's size step (2), clamped to the maximum: 32 becomes 34 unless
		// that exceeds it.
		int size=fontSize+fontFamilies.getSizeStep();
		 fontSize=size>fontFamilies.getMaxSize()?fontFamilies.getMaxSize():size;
	}

	public void decreaseFontSize() {
		int size=fontSize-fontFamilies.getSizeStep();
		// Mirrors increaseFontSize: 32 becomes 30 unless that falls below the minimum, in which
		// case the minimum is used.
		fontSize=size<fontFamilies.getMinSize()?fontFamilies.getMinSize():size;
	}

	public boolean isBold() {
		return bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public boolean isUnderlined() {
		return underlined;
	}
	
	public int getHorizontalPadding() {
		// Reads the static ViewConfigure.twoColumn flag, true by default; with size 32 the padding
		// is 64, otherwise it is 0.
		if( ViewConfigure.twoColumn )
			return fontSize*2;
		else
			return 0;
	}
	
	
	public int getLineSpace(){
		return lineSpace;
	}
}
