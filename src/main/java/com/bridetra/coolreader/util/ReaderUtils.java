/*
 * Static helpers for the reader: keeping the screen on, confirm and loading dialogs, number and
 * time formatting, choosing a storage root, loading cover icons, writing text files and locating
 * the app's splash activity. acquireWakeLock and releaseWakeLock share the static wakeLock, and
 * acquireWakeLock schedules WakeLockReleaseTask to release it after three minutes. Icon loading
 * combines getIconPath, getSavePath, the image cache table and HttpClient. A cached path is
 * decoded directly; otherwise a download starts, and its ImageLoadCallback records the path and
 * shows the bitmap. The logger is package-visible so those callback classes can log through it.
 */
package com.bridetra.coolreader.util;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.download.DeviceInfo;
import com.bridetra.coolreader.entity.BookChapterEntity;
import com.bridetra.coolreader.net.HttpClient;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.reader.ui.BookViewController;
import com.bridetra.coolreader.ui.CommonDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class ReaderUtils {
	private static PowerManager.WakeLock wakeLock;
	static ReaderLog logger = ReaderLog.getInstance(ReaderUtils.class.getName());
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");//时间（几月）日、小时：分钟
	private static Canvas canvas = new Canvas();//画布
	static {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
	}

	public static String EMPTY_STRING = "";

	private static int cachedIndexA = -1;
	private static int cachedIndexB = -1;

	/**
	 * The file name is the chapter title plus the part of the name field between its last "/" and
	 * last ".", e.g. title "T" and name "img/12.jpg" give "T12". Nothing is set when the name is
	 * null or empty.
	 */
	public static void setBookIconPath(Context context, BookChapterEntity data) {
		String bookName = data.getChapterTitle();
		String chapter = data.getName();
		if (chapter != null && chapter != "" && !"".equals(chapter)) {
			
			String iconPath = getIconPath(context, bookName + chapter.substring(chapter.lastIndexOf("/") + 1, chapter.lastIndexOf(".")));
			logger.debug("setBookIconLocalPath iconPath = " + iconPath);
			data.setLabel(iconPath);
		}
	}
	/**
	 * Placed under the storage root that getSavePath picks with its default 100 KB requirement.
	 */
	private static String getIconPath(Context context, String fileName) {
		return ReaderUtils.getSavePath(context, 0) + "/.onebook/coolreader/icon/" + fileName + ".jpg";
	}

	public static byte FLAG_NONE = 0;
	public static byte FLAG_FIRST = 1;
	/**
	 * Bit values: FLAG_FIRST is 1 and FLAG_SECOND is 2, while FLAG_MAX 15 has the low four bits
	 * set.
	 */
	public static byte FLAG_SECOND = 1 << 1;
	public static byte FLAG_MAX = 15;

	public static int getDefaultFlags(final Context context) {
		int flag = 0;
		return flag;
	}

	public static boolean isBlocked(String wName) {
		return false;
	}

	/**
	 * True only for Samsung or Meizu brands, matched case-insensitively, whose release string
	 * compares at or above "4.1".
	 */
	public static boolean needsLegacyFix() {
		String brand = Build.BRAND;
		String release = Build.VERSION.RELEASE;
		return ("samsung".equals(brand.toLowerCase()) || "meizu".equals(brand.toLowerCase()))
				&& release.compareTo("4.1") >= 0;
	}
	
	/**
	 * Releases only a lock that is currently held, so repeated calls, or a call after the timer
	 * has fired, do nothing.
	 */
	public static void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			logger.debug("-------releaseWakeLock time= " + System.currentTimeMillis());
		}
	}

	/**
	 * Any earlier lock is released before the field is replaced. A new screen-bright lock is then
	 * acquired, and a fresh Timer releases it after 180 s.
	 */
	public static synchronized void acquireWakeLock(Context context) {
		releaseWakeLock();
		wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "coolreader.reader");
		wakeLock.acquire();
		logger.debug("-------acquireWakeLock time= " + System.currentTimeMillis());
		new Timer().schedule(new WakeLockReleaseTask(), 180 * 1000L);
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 对象判空
	 * 
	 * @param check
	 *            待判断对象
	 * @return true为空,false不为空
	 */
	public static boolean isEmptyObject(final Object check) {
		// True for null or anything equal to the empty string; a non-String object never counts as
		// empty.
		return check == "" || "".equals(check) || check == null;
	}
	public static boolean isEmptyString(final String check) {
		return check == "" || "".equals(check) || check == null;
	}
	/**
	 * 确认对话框
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            显示文字
	 * @param showIcon
	 *            是否显示关闭icon,true显示，false不显示
	 * @param isConfirmDialog
	 *            使用的对话框布局
	 * @param confirmListener
	 *            确认点击监听
	 * @param cancelListener
	 *            取消及关闭点击监听
	 * @return Dialog
	 */
	public static Dialog showConfirmDialog(final Context context, final String message, final boolean showIcon,
			boolean isConfirmDialog,final View.OnClickListener confirmListener, final View.OnClickListener cancelListener) {
		final Dialog dialog = new Dialog(context);
		TextView txtTitle = null;
		TextView txtMessage = null;
		View txtNegative = null;
		View txtPositive = null;
		ImageView imgClose = null;
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The confirm layout has no close icon; the other layout has a close icon and two fixed
		// text labels, and widens the title with 28 dp of side padding.
		if (true == isConfirmDialog) {
			View dialogView = LayoutInflater.from(context).inflate(R.layout.menu_confirm_dialog, null);
			txtTitle = (TextView) dialogView.findViewById(R.id.dialog_common_confirm_title);
			txtMessage = (TextView) dialogView.findViewById(R.id.dialog_common_confirm_content);
			txtNegative = dialogView.findViewById(R.id.negative_button);
			txtPositive = dialogView.findViewById(R.id.positive_button);
			dialog.setContentView(dialogView);
		} else {
			View dialogView = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null);
			txtTitle = (TextView) dialogView.findViewById(R.id.dialog_common_title);
			imgClose = (ImageView) dialogView.findViewById(R.id.close);
			txtMessage = (TextView) dialogView.findViewById(R.id.dialog_common_content);
			txtNegative = dialogView.findViewById(R.id.negative);
			txtPositive = dialogView.findViewById(R.id.positive);
			TextView tvJiu = (TextView) dialogView.findViewById(R.id.jiu);
			TextView tvBu = (TextView) dialogView.findViewById(R.id.bu);
			tvJiu.setText(R.string.jiu);
			tvBu.setText(R.string.bu);
			int kTxtPaddingWidth = 28;
			// 左右各增加空白。
			txtTitle.setPadding(DeviceInfo.dipToPxInt(context, kTxtPaddingWidth), txtTitle.getPaddingTop(),
					DeviceInfo.dipToPxInt(context, kTxtPaddingWidth), txtTitle.getPaddingBottom());
			dialog.setContentView(dialogView);
		}
		// The window is made full width before show, and its background is set transparent after
		// show.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// background
		txtTitle.setSingleLine(true);
		// The tag is how the click listeners find the dialog to dismiss.
		txtNegative.setTag(dialog);
		txtPositive.setTag(dialog);
		if (imgClose != null) {
			// The close icon gets the tag only when showIcon is true; otherwise it is hidden.
			if (true == showIcon) {
				imgClose.setTag(dialog);
			} else {
				imgClose.setVisibility(View.GONE);
			}
		}
		
		// The negative button dismisses and then calls confirmListener. The positive button and
		// the close icon share one listener that dismisses and then calls cancelListener.
		View.OnClickListener dismissListener = new DismissDialogClickListener(cancelListener);
		txtNegative.setOnClickListener(new DismissDialogClickWrapper(confirmListener));
		txtPositive.setOnClickListener(dismissListener);
		if (imgClose != null) {
			imgClose.setOnClickListener(dismissListener);
		}
		txtMessage.setText(message);

		return dialog;
	}

	/**
	 * The message is set only when the layout contains the userlogin_loadtext view.
	 */
	public static CommonDialog showLoadingDialog(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
		CommonDialog dialog = new CommonDialog(context, R.layout.bookstand_loading_progress, true, cancelListener);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView txtMessage = (TextView) dialog.findViewById(R.id.userlogin_loadtext);
		if (txtMessage != null) {
			txtMessage.setText(message);
		}
		return dialog;
	}

	/**
	 * Two decimals are kept only when the hundredths part is positive. For 2.5, 250 % 100 = 50
	 * gives "2.50"; for 3.0, 300 % 100 = 0 gives "3". Zero and negative values give "0".
	 */
	public static String formatNumber(float value) {
		String result;
		if ((int) (100.0F * value) % 100 > 0) {
			DecimalFormat format = new DecimalFormat("##0.00");
			result = value <= 0.0F ? "0" : format.format(value);
		} else {
			DecimalFormat format = new DecimalFormat("##0");
			result = value <= 0.0F ? "0" : format.format(value);
		}
		return result;
	}

	/**
	 * Current local time as 24-hour "HH:mm", e.g. "09:05".
	 */
	public static String getCurrentTime(Context context, boolean flag) {
		return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Launcher activities are sorted by display name and the first whose class contains
	 * "SplashActivity" in a package containing "com.bridetra.coolreader" wins.
	 */
	public static Intent getSplashIntent(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		final List<ResolveInfo> appInfos = pm.queryIntentActivities(mainIntent, 0);
		Collections.sort(appInfos, new ResolveInfo.DisplayNameComparator(pm));

		for (ResolveInfo app : appInfos) {
			String className = app.activityInfo.name;
			String packageName = app.activityInfo.packageName;
			if (!className.contains("SplashActivity") || !packageName.contains("com.bridetra.coolreader")) {
				continue;
			}
			// The intent names the matched activity explicitly and carries a custom action and a
			// "oneBook" extra. FLAG_ACTIVITY_NEW_TASK lets it start from a non-activity context.
			// Null is returned when nothing matches.
			ComponentName componentName = new ComponentName(packageName, className);
			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setAction("com.bridetra.coolreader.main.launch.activity.main");
			intent.setComponent(componentName);
			Bundle myBundle = new Bundle();
			myBundle.putString("oneBook", "oneBookFlag");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtras(myBundle);
			return intent;
		}
		return null;
	}

	/**
	 * A size of 0 means 100 KB. External storage is used only when mounted, writable and with more
	 * than that many KB free; otherwise the app cache directory is returned.
	 */
	public static String getSavePath(Context context, int size) {
		if (size == 0) {
			size = 100;
		}
		String savePath;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		logger.debug("getSavePath sdCardExist = " + sdCardExist);
		File file = null;
		if (sdCardExist) {
			if (Environment.getExternalStorageDirectory().canWrite()) {
				if(hasEnoughSpace(Environment.getExternalStorageDirectory().getPath(),size)){//SD卡空间充足的情况
					file = Environment.getExternalStorageDirectory();
				}else{//使用内置存储空间
					file = getFallbackCacheDir(context,size);
				}				
			}else{
				file =  getFallbackCacheDir(context,size);
			}
	    }else{
	    	file = getFallbackCacheDir(context,size);
	    }	
		savePath = file.toString();
		logger.debug("getSavePath savePath = " + savePath);
		return savePath;
	}	
	/**
	 * Free KB is available blocks times block size divided by 1024, e.g. 50 blocks of 4096 bytes
	 * give 200 KB; the result is true only when this is strictly greater than sizeInKb.
	 */
	public static boolean hasEnoughSpace(String path,int sizeInKb){
		boolean ret = true;
		StatFs statfs = new StatFs(path);
		long blockSize = statfs.getBlockSize();
		long availableBlocks = statfs.getAvailableBlocks();
		long availableKb = availableBlocks * blockSize / 1024;
		logger.debug("isAvaiableSpace 剩余空间 = " + availableKb);
		if (availableKb > sizeInKb) {
			ret = true;
		} else {
			ret = false;
		}		
		return ret;
	}
	
	/**
	 * Always returns the app cache directory; the space check only decides whether a warning toast
	 * is shown.
	 */
	private static File getFallbackCacheDir(Context context,int sizeInKb){
		//直接使用内置存储
		boolean ret = hasEnoughSpace(context.getCacheDir().getPath(),sizeInKb);//判断给定路径的可用容量是否充足
		if(!ret){
			ToastUtil.show(context, "sd已满，图片无法展现，请清理内存", Toast.LENGTH_SHORT);
		}
		return context.getCacheDir();
	}
		
	static Bitmap decodeBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * ImageLoadCallback later records the cache entry and updates view when the download ends.
	 */
	private static void loadRemoteImage(String url, String path, final ImageView view) {
		HttpClient netClient = HttpClient.getInstance();
		netClient.download(url, path, new ImageLoadCallback(url, path,view));
	}

	public static boolean isXiaomiPhone() {
		String brand = Build.BRAND;
		logger.debug("Utils isXiaomiPhone brand.toLowerCase()=" + brand.toLowerCase());
		if ("xiaomi".equals(brand.toLowerCase())) {
			return true;
		}
		return false;
	}

	/**
	 * An empty url sets the error icon as the background. Otherwise the cache table maps url to a
	 * local file, which is decoded if present; if not, the error icon is shown while a download to
	 * the chapter's icon path starts.
	 */
	public static void loadImage(String chapter, String url, ImageView imageView, Context context) {
			logger.debug("loadImage startload url = " + url);
			if (url != null && url != "" && !"".equals(url)) {
				// 由数据库取得路径

				String iconPath = getIconPath(context, chapter);
				logger.debug("loadImage iconPath = " + iconPath);
				String cacheFile = DaoManager.getImageCacheDao().getCachePath(url);
				if (cacheFile == null || cacheFile == "" || "".equals(cacheFile)) {
					logger.debug(" not getCacheFile ~~~~~~");
					imageView.setImageResource(R.drawable.icon_error_file);
					loadRemoteImage(url, iconPath, imageView);
				} else {
					logger.debug(" getCacheFile ~~~~~~");
					imageView.setImageBitmap(decodeBitmap(cacheFile));
				}

			} else {
				imageView.setBackgroundResource(R.drawable.icon_error_file);
			}		
	}

	/**
	 * Writes to BookManager.bookstorePath + dirName + "/" + fileName, creating directories and
	 * replacing any existing file, with bytes in the platform default charset. The path is
	 * returned even when writing failed, because errors are only printed.
	 */
	public static String writeStringToFile(String dirName, String fileName, String content) {
		logger.debug(" writeStringToFile filename = " + fileName);
		String filePath;
		String filePathStr = BookManager.bookstorePath + dirName;
		filePath = filePathStr + "/" + fileName;
		logger.debug(" writeStringToFile filePath = " + filePath);
		File cacheDir = null;
		try {
			cacheDir = new File(filePathStr);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			File fi = new File(cacheDir, fileName);
			FileOutputStream fos = new FileOutputStream(fi);
			try {
				fos.write(content.getBytes());// 把字符串转换成byte
			} finally {
				fos.close();
			}
			logger.debug(" writeStringToFile end ");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		logger.debug(" writeStringToFile filePath = " + filePath);

		return filePath;
	}

	public static void doNothing(Context context, String path) {
	}

	public static void noopWithIndex(Context context, int index){
		
	}
	

	/**
	 * True when package "com.bridetra.coolreader" exists; NameNotFoundException leaves packageInfo
	 * null and gives false.
	 */
	public static boolean isAppInstalled(final Context context) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo("com.bridetra.coolreader", 0);
		} catch (PackageManager.NameNotFoundException e1) {
		}
		if (packageInfo != null) {
			return true;
		}
		return false;
	}
	
	public static void resetPageIndex(){
		Constants.noValue = -1;
		BookViewController.getInstance().setLineIndex(-1);
	}
}
