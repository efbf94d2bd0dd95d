/*
 * Lazy singleton holding the reader's TextStyle, its ThemeManager and the default display; many
 * layout settings are public static fields shared across the reader. Construction loads the
 * themes, fetches the display and reads the left and right margins from resources into static
 * fields, so those margins keep their defaults until getInstance first runs. Theme and size
 * queries delegate to the ThemeManager and to the display metrics.
 */
package com.bridetra.coolreader.reader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.reader.b.ReaderLog;

/**
 * 阅读器显示View配置信息
 */
public class ViewConfigure {

	private Display display; 
	private static ViewConfigure instance;
	ReaderLog log = ReaderLog.getInstance(ViewConfigure.class.getName());
	/**
	 * Field initialisers run before the constructor body, so the TextStyle and its FontManager
	 * read their resources before the themes load.
	 */
	private TextStyle textStyle = new TextStyle();
	public static int pageWidth = 0;
	public static int pageHeight = 0;
	private int themeIndex = -1;
	public static int contentTop = 0;
	public static int defaultHeight = 30;
	public static int defaultWidth = 20;
	public static boolean showStatusBar = false;
	/**
	 * Read by TextStyle.getHorizontalPadding to decide whether to add padding.
	 */
	public static boolean twoColumn = true;
	public static int marginTop = 0;
	public static int marginBottom = 0;
	public static int marginStart = 0;
	public static int marginEnd = 0;
	/**
	 * This and leftMargin are set only by the constructor, from resource dimensions.
	 */
	public static int rightMargin;
	public static int leftMargin;
	private ThemeManager themeManager = new ThemeManager();
	public static boolean nightMode = false;
	public static boolean animate = true;

	private ViewConfigure() {
		themeManager.loadThemes();
		display = ((WindowManager) ReaderApplication.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		Resources res = ReaderApplication.getInstance().getResources();
		leftMargin = (int) res.getDimension(R.dimen.area_left_offset);
		rightMargin = (int) res.getDimension(R.dimen.area_right_offset);
		log.debug(" BDViewConfigure mFootFontSize mLeftMargin="+leftMargin+";mRightMargin="+rightMargin);
	}

	public static ViewConfigure getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new ViewConfigure();
			return instance;
		}

	}

	/**
	 * An unknown or null name leaves the current theme unchanged.
	 */
	public void setTheme(final String themename) {
		themeManager.selectTheme(themename);
	}

	public int getWidth() {
		
		// Fresh metrics are read on each call, so the value reflects the display at that moment
		// rather than a cached size.
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics.widthPixels;
	}

	public int getHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics.heightPixels;
	}

	public TextStyle getTextStyle() {
		return textStyle;
	}

	public String getThemeName() {
		return themeManager.getCurrentThemeName();
	}

	public ReaderTheme getTheme() {
		return themeManager.getCurrentTheme();
	}

}
