/*
 * Loads reader themes from the theme XML resource with a pull parser and keeps one of them as the
 * current theme. Each theme start tag with an id begins a new theme. Child start tags set
 * parseState, text events fill the matching field, and the closing theme tag adds the theme to the
 * list. After loading, the first theme is current until selectTheme finds another by name. The two
 * static helpers only restyle and enable or disable a button.
 */
package com.bridetra.coolreader.reader.ui;

import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.widget.Button;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.reader.b.ReaderLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 主题背景切换管理器
 */
public class ThemeManager {

	ReaderLog log = ReaderLog.getInstance(ThemeManager.class.getName());

	/** The themes. */
	private ArrayList themes = new ArrayList();
	/**
	 * Null until loadThemes adds at least one theme.
	 */
	private ReaderTheme currentTheme;

	public ThemeManager() {

	}

	
	public static void disableButton(Button button) {
		button.setTextColor(Color.parseColor("#8f8f8f"));
		button.setEnabled(false);
	}

	
	public static void enableButton(Button button) {
		button.setTextColor(Color.parseColor("#eeeeee"));
		button.setEnabled(true);
	}

	/**
	 * Set by child start tags and read by text events: 1 background colour, 2 text colour, 3 font
	 * size, 4 background mode, 0 ignore. End tags do not reset it.
	 */
	private int parseState;

	/**
	 * 从xml中加载主题
	 */
	public void loadThemes() {
		//res/xml/theme.xml
		XmlResourceParser parser = ReaderApplication.getInstance().getResources().getXml(R.xml.theme);

		try {
			// The first next() moves past the document start before the loop begins.
			parser.next();
			int eventType = parser.getEventType();
			ReaderTheme current = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if( eventType ==  XmlPullParser.START_DOCUMENT) {
					
				}
				
				else if (eventType == XmlPullParser.START_TAG) {
					final String name = parser.getName();

					if (name != null) {
						if (name.equalsIgnoreCase("theme")) {
							// The id attribute becomes the theme's name, stored through
							// setFontName and matched later by selectTheme.
							final String id = parser.getIdAttribute();
							if (id != null) {
								current = new ReaderTheme();
								parseState=0;
								current.setFontName(id);
							}
						} else if (name.equalsIgnoreCase("bgcolor")) {
							parseState=1;
						}else if( name.equalsIgnoreCase("textcolor") ) {
							parseState=2;
						}else if(name.equalsIgnoreCase("fontsize")) {
							parseState=3;
						}else if(name.equalsIgnoreCase("bgmode")) {
							parseState=4;
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {

					final String name = parser.getName();

					if (name != null) {
						if (name.equalsIgnoreCase("theme")) {
							if(current!=null){
							// Each call to loadThemes appends to the list, so a second call adds
							// every theme again.
							themes.add(current);
							}
						}

					}

				}else if (eventType==XmlPullParser.TEXT) {
					if(current!=null){
					switch (parseState) {
					case 0:
						log.debug("in read nothing state");
						break;
					case 1:
						// Color.parseColor and Integer.parseInt throw unchecked exceptions on bad
						// text, which the catches here do not handle; the finally block still
						// closes the parser.
						current.setBgColor(Color.parseColor(parser.getText()));
						break;
					case 2:
						current.setTextColor(Color.parseColor(parser.getText()));
						break;
					case 3:
						current.setFontSize(Integer.parseInt(parser.getText()));
						break;
					case 4:
						current.setBgMode(Integer.parseInt(parser.getText()));
						break;
					default:
						break;
					}
					}
				}
				
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}

		// When no theme was loaded, currentTheme stays null and TextPainter.drawBackground draws
		// nothing.
		if (themes.size() > 0) {
			currentTheme = (ReaderTheme) themes.get(0);
		}
	}

	public void selectTheme(String themeName) {
		if(themeName!=null){
		final Iterator it = themes.iterator();
		while (it.hasNext()) {
			ReaderTheme current = (ReaderTheme) it.next();
			// Names are compared ignoring case; when nothing matches, the current theme is kept.
			if (themeName.equalsIgnoreCase(current.getFontName())) {
				currentTheme = current;
				break;
			}

		}
		}else{
			log.debug("theme name is null");
		}
	}

	public String getCurrentThemeName() {
		return currentTheme!=null ? currentTheme.getFontName() : null;
	}

	public ReaderTheme getCurrentTheme() {
		return currentTheme;
	}

}
