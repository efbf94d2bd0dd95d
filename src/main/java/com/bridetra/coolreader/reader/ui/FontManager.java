/*
 * Maps font family names to four-slot Typeface arrays indexed by style, and reads the default,
 * minimum, maximum and footer text sizes from the app's dimension resources. TextStyle reads the
 * size limits and step from it, and TextPainter looks up typefaces through the TextStyle held by
 * ViewConfigure.
 */
package com.bridetra.coolreader.reader.ui;

import android.content.res.Resources;
import android.graphics.Typeface;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.reader.b.ReaderLog;

import java.util.HashMap;

public class FontManager {

	private ReaderLog log = ReaderLog.getInstance(FontManager.class.getName());
	/**
	 * Keys are family names and values are Typeface arrays of length four, indexed by the style
	 * bits that TextPainter.applyFont builds.
	 */
	private HashMap fontFamilies = new HashMap();
	/**
	 * Amount TextStyle adds or subtracts for each size change.
	 */
	private int sizeStep = 2;
	private int defaultSize;
	private int minSize;
	private int maxSize;
	private int footSize;

	public FontManager() {

		// one slot per style index 0-3; missing styles stay null
		fontFamilies.put("Default", new Typeface[] { Typeface.DEFAULT, Typeface.DEFAULT_BOLD, null, null });
		fontFamilies.put("Monospace", new Typeface[] { Typeface.MONOSPACE, null, null, null });
		fontFamilies.put("Sans serif", new Typeface[] { Typeface.SANS_SERIF, null, null, null });
		fontFamilies.put("Serif", new Typeface[] { Typeface.SERIF, null, null, null });
		Resources res = ReaderApplication.getInstance().getResources();
		// getDimension returns pixels as a float, and the cast truncates the fraction.
		defaultSize = (int) res.getDimension(R.dimen.text_font_size);
		minSize = (int) res.getDimension(R.dimen.min_font_size);
		maxSize = (int) res.getDimension(R.dimen.max_font_size);
		footSize = (int) res.getDimension(R.dimen.foot_font_size);
		log.debug("FontManager mDefaultSize"+defaultSize+";mMinSize="+minSize+";mMaxSize="+maxSize +
				";mFootFontSize="+footSize);
	}

	public int getSizeStep() {
		return sizeStep;
	}

	public Typeface getTypeface(final String familyName, int style) {
		final Typeface[] familyStyles = (Typeface[]) fontFamilies.get(familyName);
		// Styles of 4 and above fall back to regular; for example style 5 becomes 0.
		if (style >= 4) {
			style = 0;
		}
		Typeface typeface = null;
		if (familyStyles != null) {
			typeface = familyStyles[style];
			if (typeface == null) {
				log.debug("font family=" + familyName + " style=" + style + " does not existes");
			}
		}
		// An unknown family or an empty slot falls back to the regular Default face; for example
		// ("Serif", 1) finds null in slot 1 and returns Typeface.DEFAULT.
		if (typeface == null) {
			typeface = ((Typeface[]) fontFamilies.get("Default"))[0];
		}
		return typeface;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public int getMinSize() {
		return minSize;
	}

	public int getDefaultSize() {
		return defaultSize;
	}

	public int getFootSize() {
		return footSize;
	}
}
