package com.bridetra.coolreader.reader.ui;

import com.bridetra.coolreader.reader.b.ReaderLog;

/*
 * 代表各种主题的样式属性
 */
public class ReaderTheme {

	private ReaderLog logger = ReaderLog.getInstance(ReaderTheme.class.getName());
	private int bgColor; // 背景色
	/**
	 * -1 means no mode chosen. The four drawable getters below pick their first resource for -1
	 * and their second for any other value.
	 */
	private int bgMode =-1; // 背景模式
	private int textColor; // 字体颜色
	private int fontSize; // 字体大小
	private String fontName; // 字体
	
	
	//胶囊底色图ID列表值
	private final static int[] bgDrawableIds = new int[] { 
		2130837679, 
		2130837689, 
		2130837680,
		2130837682,
		2130837683,
		2130837684, 
		2130837685,
		2130837686,
		2130837687,
		2130837688,
		2130837690,
		2130837691,
		2130837692,
		2130837693,
		2130837694,
		2130837695, 
		2130837696,
		2130837697,
		2130837698, 
		2130837699,
		2130837681 };	

	public void setBgColor(int color) {
		bgColor = color;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public void setFontSize(int size) {
		fontSize = size;
	}

	public void setFontName(String name) {
		fontName = name;
	}

	public void setBgMode(int mode) {
		bgMode = mode;
	}

	/**
	 * Modes 0 to 4 map to fixed colors, with 0 being black. Any other value, including -1, falls
	 * back to "#fdf7fa".
	 */
	public String getBgColorHex(){
		String bgColor = "";
		
		if(bgMode ==0 ){
			bgColor = "#000000";	
		}else if(bgMode == 1){
			bgColor = "#e3dbc0";
		}else if(bgMode == 2){
			bgColor = "#cfdbc6";
		}else if(bgMode == 3){
			bgColor = "#dce9f3";
		}else if(bgMode == 4){
			bgColor = "#fee1f3";
		}else {
			bgColor = "#fdf7fa";
		}
		
		return bgColor;
	}
	public String getFontName(){
		return fontName;
	}
	/**
	 * A mode outside 0..4 keeps the default id, which is the same as mode 2.
	 */
	public int getBgDrawable() {
		int id  = 2130837657;
		logger.debug("getBgDrawable mBgMode="+bgMode);
		if(bgMode ==0 ){
			id  = 2130837660;
		}else if(bgMode == 1){
			id  = 2130837656;
		}else if(bgMode == 2){
			id  = 2130837657;
		}else if(bgMode == 3){
			id  = 2130837658;
		}else if(bgMode == 4){
			id  = 2130837659;
		}
		
		return id ;
		
	}

	public int getDefaultMode() {
		return 0;
	}
	public int getDefaultDrawable() {
		return 2130837648;
	}

	/**
	 * The index is the controller's bookmarkIndex. A negative value, or one past the 21-entry
	 * table, returns a fallback id instead of throwing.
	 */
	public int getThemeDrawable() {
		int bookmarkIndex = BookViewController.getInstance().bookmarkIndex;
		if (bookmarkIndex < 0 || bookmarkIndex > bgDrawableIds.length - 1){
			return 2130837700;
		}else {
			return bgDrawableIds[bookmarkIndex];
		}
		
	}

	public int getProgressDrawable() {
		return bgMode ==-1?2130837675:2130837671;
	}

	public int getThumbDrawable() {
		return bgMode ==-1?2130837676:2130837672;
	}

	public int getTipDrawable() {
		return bgMode ==-1?2130837678:2130837674;
	}

	public int getButtonDrawable() {
		return bgMode ==-1?2130837677:2130837673;
	}

	public int getTextColorValue() {
		return textColor;
	}

	/**
	 * fontName and bgMode are left out.
	 */
	@Override
	public String toString() {
		String suffix = "("
				+ ("bgcolor:" + bgColor + ",textcolor:" + textColor
						+ ", fontsize:" + fontSize)
				+ ")";
		return suffix;
	}

}
