/*
 * Holds one reading theme's colours, font and background mode, and maps the mode to resource ids
 * and a background colour string. bgMode drives every lookup: modes 0 to 4 select specific
 * backgrounds, and the progress-bar getters only tell the unset value -1 from everything else. The
 * battery icon comes from BookViewController's shared batteryIndex rather than from theme state.
 */
package com.bridetra.coolreader.reader.ui;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.reader.b.ReaderLog;

/*
 * 代表各种主题的样式属性
 */
public class ReaderTheme {

	private ReaderLog logger = ReaderLog.getInstance(ReaderTheme.class.getName());
	private int bgColor; // 背景色
	/**
	 * -1 means no mode has been set; it selects the default progress-bar set and the fallback
	 * colour and background.
	 */
	private int bgMode =-1; // 背景模式
	private int textColor; // 字体颜色
	private int fontSize; // 字体大小
	private String fontName; // 字体
	
	
	//胶囊底色图ID列表值
	private final static int[] batteryDrawableIds = new int[] { 
		R.drawable.ic_reader_stat_sys_battery_0, 
		R.drawable.ic_reader_stat_sys_battery_5, 
		R.drawable.ic_reader_stat_sys_battery_10,
		R.drawable.ic_reader_stat_sys_battery_15,
		R.drawable.ic_reader_stat_sys_battery_20,
		R.drawable.ic_reader_stat_sys_battery_25, 
		R.drawable.ic_reader_stat_sys_battery_30,
		R.drawable.ic_reader_stat_sys_battery_35,
		R.drawable.ic_reader_stat_sys_battery_40,
		R.drawable.ic_reader_stat_sys_battery_45,
		R.drawable.ic_reader_stat_sys_battery_50,
		R.drawable.ic_reader_stat_sys_battery_55,
		R.drawable.ic_reader_stat_sys_battery_60,
		R.drawable.ic_reader_stat_sys_battery_65,
		R.drawable.ic_reader_stat_sys_battery_70,
		R.drawable.ic_reader_stat_sys_battery_75, 
		R.drawable.ic_reader_stat_sys_battery_80,
		R.drawable.ic_reader_stat_sys_battery_85,
		R.drawable.ic_reader_stat_sys_battery_90, 
		R.drawable.ic_reader_stat_sys_battery_95,
		R.drawable.ic_reader_stat_sys_battery_100 };	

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
	 * Modes 0 to 4 map to fixed strings, for example mode 3 gives "#dce9f3"; -1 and any other
	 * value give "#fdf7fa". The empty initial value is always replaced.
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
	public int getBgDrawable() {
		// Unmatched modes, including -1, fall back to ic_reader_bg_2, the same id as mode 2; the
		// mode is logged on each call.
		int id  = R.drawable.ic_reader_bg_2;
		logger.debug("getBgDrawable mBgMode="+bgMode);
		if(bgMode ==0 ){
			id  = R.drawable.ic_reader_bg_night;
		}else if(bgMode == 1){
			id  = R.drawable.ic_reader_bg_1;
		}else if(bgMode == 2){
			id  = R.drawable.ic_reader_bg_2;
		}else if(bgMode == 3){
			id  = R.drawable.ic_reader_bg_3;
		}else if(bgMode == 4){
			id  = R.drawable.ic_reader_bg_4;
		}
		
		return id ;
		
	}

	/**
	 * Fixed at 0 whatever bgMode is.
	 */
	public int getDefaultMode() {
		return 0;
	}
	public int getDefaultDrawable() {
		return R.drawable.ic_reader_article_bg_right_defult;
	}

	/**
	 * The index is the controller's batteryIndex. A negative value, or one past the 21-entry
	 * table, returns a fallback id instead of throwing.
	 */
	public int getBatteryDrawable() {
		int batteryIndex = BookViewController.getInstance().batteryIndex;
		if (batteryIndex < 0 || batteryIndex > batteryDrawableIds.length - 1){
			return R.drawable.ic_reader_stat_sys_battery_unknown;
		}else {
			// Entry i is the id named for 5*i, so index 20, named 100, is the last.
			return batteryDrawableIds[batteryIndex];
		}
		
	}

	/**
	 * Only the unset mode -1 uses the "defult" resources; every set mode, including 0, uses the
	 * "black" ones. The three getters below split the same way.
	 */
	public int getProgressDrawable() {
		return bgMode ==-1?R.drawable.ic_reader_progress_defult_disable:R.drawable.ic_reader_progress_black_disable;
	}

	public int getThumbDrawable() {
		return bgMode ==-1?R.drawable.ic_reader_progress_defult_disable_h:R.drawable.ic_reader_progress_black_disable_h;
	}

	public int getTipDrawable() {
		return bgMode ==-1?R.drawable.ic_reader_progress_defult_pressed_bg:R.drawable.ic_reader_progress_black_pressed_bg;
	}

	public int getButtonDrawable() {
		return bgMode ==-1?R.drawable.ic_reader_progress_defult_pressed:R.drawable.ic_reader_progress_black_pressed;
	}

	public int getTextColorValue() {
		return textColor;
	}

	@Override
	public String toString() {
		// Only colours and font size are printed; fontName and bgMode are left out.
		String suffix = "("
				+ ("bgcolor:" + bgColor + ",textcolor:" + textColor
						+ ", fontsize:" + fontSize)
				+ ")";
		return suffix;
	}

}
