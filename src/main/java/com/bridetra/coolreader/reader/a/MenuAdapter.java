/*
 * Supplies the eight cells of the reader's bottom menu, each an icon with a label. The cell count
 * comes from the icons array, and getItem returns that cell's drawable resource id. getView fills
 * most cells directly from the parallel icons and labels arrays. Cell 3 instead shows the
 * orientation to switch to, read from the screen_is_landscape preference, and cell 1 shows the
 * theme to switch to, read from ViewConfigure.
 */
package com.bridetra.coolreader.reader.a;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.reader.ui.ViewConfigure;

public class MenuAdapter extends BaseAdapter {

	private Context context;
	private MenuListener listener = null;
	private static final int[] icons = {
		R.drawable.menu_chapter_mark_selector,
		R.drawable.menu_night_selector,
		R.drawable.menu_fontsize_selector,
		R.drawable.menu_landscape_selector,
		R.drawable.menu_brightness_selector,
		R.drawable.menu_progress_selector,
		R.drawable.menu_screen_page_selector,
		R.drawable.menu_themes_selector
	};

	/**
	 * Must keep the same length and order as icons, since getView indexes both arrays with the
	 * same position.
	 */
	private static final String[] labels = {
		"目录·书签",
		"下载本书",
		"字号调整",
		"横屏",
		"亮度调节",
		"进度跳转",
		"翻页动画",
		"阅读背景"
	};

	public MenuAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return icons.length;
	}

	@Override
	public Object getItem(int pos) {
		return icons[pos];
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		MenuViewHolder holder = null;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.item_menu_bottom_item, null);
			holder = new MenuViewHolder();
			holder.iconView = (ImageView) v.findViewById(R.id.icon);
			holder.labelView = (TextView) v.findViewById(R.id.label);
			v.setTag(holder);
		} else {
			holder = (MenuViewHolder) v.getTag();
		}
		// A stored landscape setting (default false) shows the portrait icon and label; otherwise
		// the landscape ones are shown.
		if (pos == 3) {
			boolean isLandscape = context.getSharedPreferences("READER_SETTINGS", Context.MODE_PRIVATE).getBoolean("screen_is_landscape", false);
			if (isLandscape) {
				holder.iconView.setImageResource(R.drawable.menu_portrait_selector);
				holder.labelView.setText("竖屏");
			} else {
				holder.iconView.setImageResource(R.drawable.menu_landscape_selector);
				holder.labelView.setText("横屏");
			}
		} else if (1 == pos) {
			ViewConfigure config =  ViewConfigure.getInstance();
			if ("day".equals(config.getThemeName())) {
				holder.iconView.setImageResource(R.drawable.read_settings_night_theme);
				holder.labelView.setText("夜间模式");
			} else if ("night".equals(config.getThemeName())) {
				holder.iconView.setImageResource(R.drawable.read_settings_day_theme);
				holder.labelView.setText("日间模式");
			} else {
				holder.iconView.setImageResource(R.drawable.read_settings_night_theme);
				holder.labelView.setText("夜间模式");
			}
		} else {
			// Positions 1 and 3 are set in the branches above, so only the other six cells read
			// the arrays here.
			holder.iconView.setImageDrawable(context.getResources().getDrawable(icons[pos]));
			holder.labelView.setText(labels[pos]);
		}

		return v;
	}

}
