/*
 * Runs the reading screen as an Activity that loads a book, pages through it and hosts its
 * settings panels. onCreate may import a local file named by the launching Intent, inflates the
 * zoom, font, brightness, theme and flip panels and wires their views. onResume opens or restores
 * a chapter through the BookViewController singleton. Layout, theme and font state live in the
 * ViewConfigure singleton and the READER_SETTINGS preferences, which onClick, onActivityResult and
 * loadPreferences read and write. Listeners and the broadcast receiver are registered in onStart
 * and removed in onStop, and progress reports are turned into messages for messageHandler.
 */
package com.bridetra.coolreader.reader;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.callback.ProgressCallback;
import com.bridetra.coolreader.download.DialogManager;
import com.bridetra.coolreader.entity.BookChapterEntity;
import com.bridetra.coolreader.entity.BookDetailEntity;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.reader.a.MenuAdapter;
import com.bridetra.coolreader.reader.model.BasePage;
import com.bridetra.coolreader.reader.model.ReadEventDispatcher;
import com.bridetra.coolreader.reader.model.TxtDocument;
import com.bridetra.coolreader.reader.b.MathUtils;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.reader.ui.BDBookView;
import com.bridetra.coolreader.reader.ui.BookViewController;
import com.bridetra.coolreader.reader.ui.ThemeManager;
import com.bridetra.coolreader.reader.ui.ViewChangeListener;
import com.bridetra.coolreader.reader.ui.ViewConfigure;
import com.bridetra.coolreader.ui.UIBaseActivity;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.Constants;
import com.bridetra.coolreader.util.ReaderUtils;
import com.bridetra.coolreader.util.RepeatButton;

import java.io.IOException;
import java.io.InputStream;

/**
 * @ClassName: BookView
 */
public class BookView extends UIBaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener,
        View.OnLongClickListener, Animation.AnimationListener, ProgressCallback, ViewChangeListener {

    /**
     * Attached to the top bar text in onCreate; the top bar button gets buttonClickListener
     * instead.
     */
    private View.OnClickListener textClickListener = new BookViewRetryListener(this);

    private Button topBarButton = null;

    private View.OnClickListener buttonClickListener = new HideViewClickListener(this);

    private View topBarView = null;

    /** 上次显示时间 */
    private long lastResumeTime;

    /**
     * Taken from the opened book's isValid() in onCreate.
     */
    private boolean isFreeBook;

    private TextView titleTextView;

    /** 底行：页码 */
    private TextView pageNumberText;

    /** 底行：Loading文字 */
    private TextView progressText;

    /**
     * Looked up from the footer layout in initViews and handed out through getProgressIcon.
     */
    private ImageView progressIcon;

    /** 正文 */
    BDBookView bookView = null;

    /** 弹出菜单View */
    PopupWindow popupMenu;

    /** 翻页模式按钮 */
    private Button flipButtonFirst;

    private Button flipButtonSecond;

    private Button flipButtonThird;

    private Button fontSmallerButton;

    private Button fontLargerButton;

    private LinearLayout footerLayout;

    LinearLayout bookContainer;

    private TextView topBarText;
    
    /** 底部弹出菜单的内容View */
    private View popupView;
    
    /** 底部弹出框的中间菜单的网格 */
    private GridView popupGrid;

    
    /** 底部弹出框的中间菜单项的下方 */
    private LinearLayout popupMenuContent;

    private ImageView bookmarkIcon;
    
    /** 底部返回按钮所在的头部TEXT */
    private TextView bookTitleText;

    /** 底部返回按钮 */
    private ImageView popupBackButton;
    
    /** 刷新图标的动画 */
    private Animation pendingAnimation;

    /** 字号大小 */
    private int fontSize = 24;

    /**
     * Looked up and shown only on the first launch, by showGuideOnce. While it is shown, onKeyDown
     * skips the book view and onMenuOpened hides it instead of opening the menu.
     */
    ImageView guideImage;

    private String firstHint;

    String secondHint;
    
    /**
     * Set when the encoding chooser returns a charset; onResume then repaginates the document once
     * and clears the flag, unless it opens a chapter or seeks to a saved position first.
     */
    private boolean encodingChanged;

    LinearLayout themePanel;

    private LinearLayout themeItemOneLayout;

    private ImageView themeIconOne;

    private LinearLayout themeItemTwoLayout;

    private ImageView themeIconTwo;

    private LinearLayout themeItemThreeLayout;

    private ImageView themeIconThree;

    private LinearLayout themeItemFourLayout;

    private ImageView themeIconFour;

    LinearLayout fontPanel;

    LinearLayout flipPanel;

    LinearLayout brightnessLayout;

    LinearLayout zoomLayout;

    private SeekBar brightnessSeekBar;

    /**
     * Looked up in initViews; nothing else in this class reads it.
     */
    LinearLayout progressLayout = null;

    /**
     * 图片素材：选择起始点的光标
     */
    private Bitmap selectionHandleTop = null;

    /**
     * 图片素材：选择结束点的光标
     */
    private Bitmap selectionHandleBottom = null;

    /**
     * 选中文字高亮显示的颜色
     */
    private int highlightColor = 0;

    /**
     * 复制/分享弹出框的View
     */
    private View shareView = null;

    private RepeatButton zoomInButton;

    private RepeatButton zoomOutButton;

    TextView zoomText;

    SeekBar zoomSeekBar;

    /**
     * Receives progress reports from onProgress and message 200 from leaveBook and exitBook, and
     * is passed to the order, pay and noop dialogs.
     */
    Handler messageHandler = new ReaderHandler(this);

    /**
     * Registered in onStart for the order, prompt, battery-changed and return-to-main actions, and
     * unregistered in onStop, so it only receives broadcasts while the Activity is started.
     */
    private BroadcastReceiver notificationReceiver = new ReaderBroadcastReceiver(this);
    
    /**
     * True when the book was imported from a file or an import path, or when its id starts with
     * "9999". Local books skip the first-run guide, and leaving them closes the screen directly
     * without the order dialog.
     */
    boolean isLocalFile = false;
    
    /** 当前加载的书籍 */
    LocalBook currentBook;

    /**
     * Passed unchanged to DialogManager.showNoop in onResume; this class never sets it to true.
     */
    boolean needsNetRefresh = false;

    private boolean fromShelf;

    private boolean fromReader;

    /**
     * The four flags below come from the launch Intent in readIntentExtras and are overwritten by
     * catalog and bookmark results in onActivityResult. onResume passes them to openChapter.
     */
    private boolean freeRead;

    private boolean fromBookDetailCatalog;

    private boolean requestNet;

    private BookDetailEntity chapterCatalog;
    /** 上下文 */
    Context activityContext;

    /**
     * Debug output tagged with this class name.
     */
    ReaderLog logger = ReaderLog.getInstance(BookView.class.getName());
    
    /**
     * Shown again by showDialogIfNeeded after each resume, and dismissed in onPause, leaveBook and
     * exitBook. The last two also drop the reference.
     */
    Dialog progressDialog;
    /** 是否已完成onResume */
    boolean isResumed = false;
    /** 工具栏View */
    private View toolbarView;

    public SeekBar getZoomSeekBar() {
        return zoomSeekBar;
    }

    public TextView getZoomText() {
        return zoomText;
    }

    /**
     * 显示CENTER TOAST
     * @param resID
     * @param length
     */
    final void showCenteredToast(int resID, int length) {
        // The toast is anchored to the bottom, raised by half the screen height so that it sits
        // near the middle. For example, on a 1280-pixel-high screen the offset is 640.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        Toast toast = Toast.makeText(getApplicationContext(), resID, length);
        toast.setGravity(Gravity.BOTTOM, 0, height / 2);
        toast.show();
    }

    private void formatProgress(float progress, boolean done) {
        float percent = 100 * progress;
        int places = 1;
        float roundedPercent = MathUtils.roundFloat(percent, places, 1);
        String.format("%1.1f%%", roundedPercent);
    }

    final void saveThemeSettings() {
        // Each value is committed in its own edit. The font size is always stored. A theme name of
        // "day" or "night" only records the mode and keeps the stored day style. Any other name,
        // such as "style03", is saved as the day style, and the mode becomes "day".
        SharedPreferences settings = getSharedPreferences("READER_SETTINGS", MODE_PRIVATE);
        ViewConfigure configure = ViewConfigure.getInstance();
        String themeNameDayIndex = settings.getString("theme_day_index_key", "style01");
        settings.edit().putInt("font_size_key", configure.getTextStyle().getFontSize()).commit();
        if ("day".equals(configure.getThemeName())) {
            settings.edit().putString("theme_day_or_night", "day").commit();
            settings.edit().putString("theme_day_index_key", themeNameDayIndex).commit();
        } else if ("night".equals(configure.getThemeName())) {
            settings.edit().putString("theme_day_or_night", "night").commit();
            settings.edit().putString("theme_day_index_key", themeNameDayIndex).commit();

        } else {
            settings.edit().putString("theme_day_or_night", "day").commit();
            settings.edit().putString("theme_day_index_key", configure.getThemeName()).commit();
        }
    }

    private void updateFontSizeButtons() {
        // The smaller button is disabled at or below the font family's minimum size, and the
        // larger one at or above its maximum, so a size outside the range disables one button.
        logger.debug("mFootFontSize configure.getTextStyle().getFontSize()=" + ViewConfigure.getInstance().getTextStyle().fontSize);
        if (ViewConfigure.getInstance().getTextStyle().fontSize <= ViewConfigure.getInstance().getTextStyle().fontFamilies.getMinSize()) {
            ThemeManager.disableButton(fontSmallerButton);
        } else {
            ThemeManager.enableButton(fontSmallerButton);
        }

        if (ViewConfigure.getInstance().getTextStyle().fontSize >= ViewConfigure.getInstance().getTextStyle().fontFamilies.getMaxSize()) {
            ThemeManager.disableButton(fontLargerButton);
        } else {
            ThemeManager.enableButton(fontLargerButton);
        }
    }

    Animation secondaryAnimation;

    /**
     * 隐藏顶上板块
     * @return true: 没有可隐藏的面板
     */
    private boolean dismissTopPanel() {
        // Only the first visible panel is hidden, checked in the order zoom, font, brightness,
        // theme, flip. A true result means nothing was visible, and onMenuOpened then opens the
        // popup menu.
        boolean ret = false;
        if (this.zoomLayout.isShown()) {
            this.zoomLayout.setVisibility(View.GONE);
        } else if (this.fontPanel.isShown()) {
            this.fontPanel.setVisibility(View.GONE);
        } else if (this.brightnessLayout.isShown()) {
            this.brightnessLayout.setVisibility(View.GONE);
        } else if (this.themePanel.isShown()) {
            this.themePanel.setVisibility(View.GONE);
        } else if (this.flipPanel.isShown()) {
            this.flipPanel.setVisibility(View.GONE);
        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 隐藏所有顶上的面板
     */
    public void hideAllPanels() {
        // Hides all five panels, unlike dismissTopPanel, which hides one per call.
        zoomLayout.setVisibility(View.GONE);
        brightnessLayout.setVisibility(View.GONE);
        fontPanel.setVisibility(View.GONE);
        flipPanel.setVisibility(View.GONE);
        themePanel.setVisibility(View.GONE);
    }

    /**
     * 是否有顶上的面板正在显示
     */
    public boolean isAnyPanelShown() {
        return zoomLayout.isShown() || fontPanel.isShown() || brightnessLayout.isShown() || themePanel.isShown()
                || flipPanel.isShown();
    }

    private void initReaderHook() {
    }

    private void showStatusBar() {
        // Clears FLAG_FULLSCREEN by passing 0 under that mask, so the status bar shows while the
        // popup menu is open.
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    void resizeDialog(Dialog dialog) {
        // Only the width is changed: the dialog is stretched to the full display width, and its
        // height stays whatever the dialog's window already uses.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth(); // 设置宽度
        dialog.getWindow().setAttributes(lp);
    }

    public void setFooterVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (!fromReader)
                footerLayout.setVisibility(View.GONE);
        } else if (visibility == View.GONE) {
            if (!fromReader)
                footerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取屏幕尺寸
     * @param which 0：宽度，其他：高度
     */
    public int getScreenSize(int which) {
        // Any value other than 0 selects the height, so getScreenSize(1) and getScreenSize(5) both
        // return the display height.
        Display display = getWindowManager().getDefaultDisplay();
        return which == 0 ? display.getWidth() : display.getHeight();
    }

    private void playIconAnimation(ImageView imageView) {
        // The animation is started right away, and its listener is attached afterwards. It is kept
        // in pendingAnimation so that onMenuOpened can cancel it while it is still running.
        Animation mHyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.reload);
        imageView.setAnimation(mHyperspaceJumpAnimation);
        mHyperspaceJumpAnimation.startNow();
        mHyperspaceJumpAnimation.setAnimationListener(new ImageAnimationListener(this, imageView));
        this.pendingAnimation = mHyperspaceJumpAnimation;
    }

    /**
     * 根据缩放的级数来显示按钮的样式
     * @param zoomLevel
     */
    void updateZoomButtons(float zoomLevel) {
        // The two ends match the zoom seek bar range set in initViews (0 to 10000). At 0 or below,
        // the zoom-out button shows its disabled image; at 10000 or above, the zoom-in button
        // does. Any value in between shows both as enabled.
        if (zoomLevel <= 0) {
            zoomOutButton.setBackgroundResource(R.drawable.ic_zoom_out_unable);
            zoomInButton.setBackgroundResource(R.drawable.ic_zoom_in);
        } else if (zoomLevel >= 10000) {
            zoomInButton.setBackgroundResource(R.drawable.ic_zoom_in_unable);
            zoomOutButton.setBackgroundResource(R.drawable.ic_zoom_out);
        } else {
            zoomOutButton.setBackgroundResource(R.drawable.ic_zoom_out);
            zoomInButton.setBackgroundResource(R.drawable.ic_zoom_in);
        }
    }

    /**
     * 由进度值获取缩放级别
     * @param progress
     * @return
     */
    int toZoomLevel(int progress) {
        // Maps a 0–100 progress to a level from 0 to 20 by integer division. For example, 47 gives
        // 9, 100 gives 20, and 101 or -3 gives -1.
        if (progress < 0 || progress > 100)
            return -1;
        return progress / 5;
    }

    void refreshReader(boolean imported) {
        // An automatic bookmark is created first. A toast then reports whether the import
        // succeeded, the refresh icon animates, and the book view is marked for a full redraw
        // before invalidate.
        BookViewController controller = BookViewController.getInstance();

        controller.createAutoBookmark();
        if (imported) {
            showCenteredToast(R.string.msg_importedsuccess, Toast.LENGTH_SHORT);
        } else {
            showCenteredToast(R.string.msg_importedfailed, Toast.LENGTH_LONG);
        }

        // 播放动画
        playIconAnimation(this.refreshIcon);

        // 强制重新绘制
        bookView.markRedraw();
        bookView.invalidate();
    }

    /**
     * 保存翻页模式
     * @param which
     */
    private void saveFlipAnimation(int which) {
        // Stores the flip mode index (0, 1 or 2) that restoreFlipAnimation reads back on every
        // resume.
        SharedPreferences settings = getSharedPreferences("READER_SETTINGS", MODE_PRIVATE);
        settings.edit().putInt("flip_animation", which).commit();
    }

    /**
     * 显示翻页模式
     * @param which
     */
    private void applyFlipMode(int which) {
        // 0 highlights the first button and 1 the second. Any other value, including 2, highlights
        // the third. The other two buttons get the grey text and the unselected background.
        if (which == 0) {
            this.flipButtonFirst.setTextColor(Color.parseColor("#FFFFFF"));
            this.flipButtonFirst.setBackgroundResource(R.drawable.button_left_selected);
            this.flipButtonSecond.setTextColor(Color.parseColor("#333333"));
            this.flipButtonSecond.setBackgroundResource(R.drawable.button_middle_down);
            this.flipButtonThird.setTextColor(Color.parseColor("#333333"));
            this.flipButtonThird.setBackgroundResource(R.drawable.button_middle_down);
        } else if (1 == which) {
            this.flipButtonSecond.setTextColor(Color.parseColor("#FFFFFF"));
            this.flipButtonSecond.setBackgroundResource(R.drawable.button_left_selected);
            this.flipButtonFirst.setTextColor(Color.parseColor("#333333"));
            this.flipButtonFirst.setBackgroundResource(R.drawable.button_middle_down);
            this.flipButtonThird.setTextColor(Color.parseColor("#333333"));
            this.flipButtonThird.setBackgroundResource(R.drawable.button_middle_down);
        } else {
            this.flipButtonThird.setTextColor(Color.parseColor("#FFFFFF"));
            this.flipButtonThird.setBackgroundResource(R.drawable.button_left_selected);
            this.flipButtonFirst.setTextColor(Color.parseColor("#333333"));
            this.flipButtonFirst.setBackgroundResource(R.drawable.button_middle_down);
            this.flipButtonSecond.setTextColor(Color.parseColor("#333333"));
            this.flipButtonSecond.setBackgroundResource(R.drawable.button_middle_down);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Finishing an animation always forces a full redraw of the page.
        bookView.markRedraw();
        bookView.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup menu. Otherwise it broadcasts the return-to-main action,
        // which this Activity's own receiver also listens for.
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
            popupMenu.setFocusable(false);
        } else {
            sendBroadcast(new Intent("com.bridetra.coolreader.return.main"));
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves the font size, flip mode and theme buttons, which initViews registers
        // with this Activity as listener.
        BookViewController mgr = BookViewController.getInstance();
        switch (view.getId()) {
        case R.id.fontLarger:
        case R.id.fontSmaller: {
            if (view.getId() == R.id.fontLarger) {
                // 加大字号
                ViewConfigure.getInstance().getTextStyle().increaseFontSize();
            } else {
                // 减小字号
                ViewConfigure.getInstance().getTextStyle().decreaseFontSize();
            }
            // The new size is stored before repagination. Without an open document, the book state
            // is reloaded and the screen is left through exitBook with a slide-out transition.
            // Otherwise the document's reader is released and the document is rebuilt at the new
            // size, which assumes the document is a TxtDocument.
            this.updateFontSizeButtons();
            this.saveThemeSettings();
            if (mgr.document == null) {
                ReaderApplication.getInstance().loadBookState();
                exitBook(true);

                overridePendingTransition(R.anim.hold, R.anim.push_right_out);
            } else {
                TxtDocument document = (TxtDocument) mgr.document;
                document.releaseReader();
                mgr.refreshDocument(true);
            }
        }
        break;
        case R.id.flipSecond: {
            // 选择第2种翻页模式
            hideAllPanels();
            // 记住翻页模式
            saveFlipAnimation(1);
            // 更新ui显示
            applyFlipMode(1);
            // Only the first flip mode asks the book view to redraw; the second and third set the
            // flag to false.
            bookView.setNeedRedraw(false);
        }
        break;
        case R.id.flipThird: {
            // 选择第3种翻页模式
            hideAllPanels();
            // 记住翻页模式
            saveFlipAnimation(2);
            // 更新ui显示
            applyFlipMode(2);
            bookView.setNeedRedraw(false);
        }
            break;
        case R.id.flipFirst: {
            // 选择第1种翻页模式
            hideAllPanels();
            // 记住翻页模式
            saveFlipAnimation(0);
            // 更新ui显示
            applyFlipMode(0);
            bookView.setNeedRedraw(true);
        }
            break;
        case R.id.imgTheme01: {
            // 使用第1种主题
            applyTheme("style01");
            // 通知阅读程序更新主题
            bookView.refreshResources();
            // 更新界面上主题的显示
            this.updateThemeIcons();
            // 强制重绘
            mgr.refreshDocument(true);
            // 记住主题选择
            saveThemeSettings();
            // The theme is applied before saveThemeSettings reads it back from ViewConfigure. The
            // resources are refreshed before the document is rebuilt, and the grid adapter is
            // notified last so the menu picks up the new theme.
            gridAdapter.notifyDataSetChanged();
        }
            break;
        case R.id.imgTheme02: {
            // 使用第2种主题
            applyTheme("style02");
            // 通知阅读程序更新主题
            bookView.refreshResources();
            // 更新界面上主题的显示
            this.updateThemeIcons();
            // 强制重绘
            mgr.refreshDocument(true);
            // 记住主题选择
            saveThemeSettings();
            gridAdapter.notifyDataSetChanged();
        }
            break;
        case R.id.imgTheme03: {
            // 使用第3种主题
            applyTheme("style03");
            // 通知阅读程序更新主题
            bookView.refreshResources();
            // 更新界面上主题的显示
            this.updateThemeIcons();
            // 强制重绘
            mgr.refreshDocument(true);
            // 记住主题选择
            saveThemeSettings();
            gridAdapter.notifyDataSetChanged();
        }
            break;
        case R.id.imgTheme04: {
            // 使用第4种主题
            applyTheme("style04");
            // 通知阅读程序更新主题
            bookView.refreshResources();
            // 更新界面上主题的显示
            this.updateThemeIcons();
            // 强制重绘
            mgr.refreshDocument(true);
            // 记住主题选择
            saveThemeSettings();
            gridAdapter.notifyDataSetChanged();
        }
            break;
        default:
            break;
        }
    }

    /**
     * 应用指定的主题
     * @param name
     */
    void applyTheme(String name) {
        // 获取当前的day主题名称
        SharedPreferences settings = getSharedPreferences("READER_SETTINGS", MODE_PRIVATE);
        // "day" means the last stored day style, which defaults to "style01". Any other name, such
        // as "night" or "style02", is passed to ViewConfigure unchanged.
        String currentDayThemeName = settings.getString("theme_day_index_key", "style01");
        ViewConfigure viewConfig = ViewConfigure.getInstance();
        if ("day".equals(name)) {
            viewConfig.setTheme(currentDayThemeName);
        } else {
            viewConfig.setTheme(name);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The book view handles the new configuration before the document is repositioned.
        super.onConfigurationChanged(newConfig);
        logger.debug("on config change!!");
        if (bookView != null)
            bookView.onConfigurationChanged(newConfig);
        BookViewController mgr = BookViewController.getInstance();
        if (mgr.getDocument() != null) {
            // After a configuration change, the pager takes the new screen size, the document is
            // set to the chapter named by its title and shown from page 0.
            ((TxtDocument) mgr.getDocument()).releaseReader();
            mgr.getDocument().seekTo(mgr.getDocument().getPosition());
            mgr.getDocument().gotoPage(0);
        }
    }

    /**
     * 调整显示的密度
     */
    private void setHighDensity() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int densityDpi = displaymetrics.densityDpi;
        switch (densityDpi) {
        case 160:
            ViewConfigure.nightMode = false;
            break;
        case 240:
            ViewConfigure.nightMode = true;
            break;
        case 256:
            ViewConfigure.nightMode = true;
            break;
        default:
            ViewConfigure.nightMode = false;
            break;
        }
        ViewConfigure.nightMode = true;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window flags are set before requestWindowFeature and setContentView. Android requires
        // requestWindowFeature to be called before content is added.
        logger.debug(">> TEST >> onCreate()");
        super.onCreate(savedInstanceState);
        this.activityContext = this;
        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 允许触摸
        getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // 布局不受屏幕限制
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // 设置高清
        setHighDensity();
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reader_layout);
        // The panels are inflated without a parent and are not attached to the layout here; the
        // click handlers look them up through these fields.
        this.flipPanel = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.flip_panel, null);
        this.themePanel = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.theme_panel, null);
        this.zoomLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.zoom_layout, null);
        this.fontPanel = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.font_panel, null);
        this.brightnessLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.brightness_layout, null);
        this.topBarView = LayoutInflater.from(this).inflate(R.layout.book_top_bar_view, null);

        this.bookContainer = (LinearLayout) findViewById(R.id.contentLayout);
        // Any views from the layout are removed from the content layout, so it holds only the top
        // bar.
        this.bookContainer.removeAllViews();
        this.bookContainer.addView(this.topBarView);
        this.topBarButton = (Button) this.topBarView.findViewById(R.id.button1);
        this.topBarButton.setOnClickListener(this.buttonClickListener);
        this.topBarText = (TextView) this.topBarView.findViewById(R.id.text1);
        this.topBarText.setOnClickListener(this.textClickListener);
        // 注意：onCreate的时候需要把打开标识清空，这樣才能触发加载
        BookViewController mgr = BookViewController.getInstance();
        // Clearing opened and setting the line index to -1 makes the next onResume open a chapter
        // rather than reuse the controller's old state. Touch on the page stays off until
        // updateProgress turns it back on.
        mgr.opened = false;
        mgr.setLineIndex(-1);
        BDBookView.touchEnabled = false;

        Intent sourceIntent = getIntent();
        String path = sourceIntent.getDataString();
        String scheme = sourceIntent.getScheme();
        boolean isLocalImport = sourceIntent.getBooleanExtra("isLocalImport", false);
        String localImportPath = sourceIntent.getStringExtra("import_local_path");
        boolean from_catalog = sourceIntent.getBooleanExtra("from_catalog", false);
        
        // A file: Intent is imported from its data path; the isLocalImport extra imports from
        // import_local_path instead. In both cases the book counts as local.
        if (path != null && "file".equals(scheme)) {
            this.isLocalFile = true;
            // 实现本地书籍的导入
            BookManager.getInstance().addLocalBook(from_catalog, sourceIntent.getData().getPath());
        } else if (isLocalImport) {
            this.isLocalFile = true;
            BookManager.getInstance().addLocalBook(from_catalog, localImportPath);

        } else {
            this.isLocalFile = false;
        }

        LocalBook aBook = (LocalBook) ReaderApplication.getInstance().getOpenBook();
        // With no open book the Activity finishes straight away, and none of the views are set up,
        // so the later lifecycle calls must not rely on them.
        if (aBook == null) {
            finish();
        } else {
            // Book ids that start with "9999" are treated as local, whatever the Intent said.
            if ("9999".equals(aBook.getBookId().substring(0, 4))) {
                this.isLocalFile = true;
            }
            logger.debug("BookView xxx scheme onCreate 22 scheme=" + scheme + ";xxxxbookId=" + aBook.getBookId() + ";book="
                    + aBook.getScore());
            this.isFreeBook = aBook.isValid();
            currentBook = aBook;
            // 初始化界面，与各功能面板
            this.initViews();
            // 绑定监听
            this.bindListeners();
        }
    }

    /**
     * 读取启动参数
     */
    private void readIntentExtras() {
        // Every flag defaults to false when the extra is missing. The chapter catalog is null in
        // that case.
        Intent it = getIntent();
        this.fromShelf = it.getBooleanExtra("isFromShelf", false);
        this.fromReader = it.getBooleanExtra("isFromReader", false);
        this.freeRead = it.getBooleanExtra("isFreeRead", false);
        this.fromBookDetailCatalog = it.getBooleanExtra("isFromBookDetailCatalog", false);
        this.requestNet = it.getBooleanExtra("isRequestNet", false);
        this.chapterCatalog = (BookDetailEntity) it.getSerializableExtra("chapterCatalog");
    }

    /**
     * Created in initPopupMenu and notified after each theme change so the menu grid redraws.
     */
    MenuAdapter gridAdapter;

    /**
     * 处理按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the guide image is shown, keys go straight to the default handling and the book
        // view never sees them.
        if (this.guideImage != null && this.guideImage.isShown()) {
            return super.onKeyDown(keyCode, event);
        } else if (this.bookView != null && this.bookView.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 长按呼叫的事件
     */
    @Override
    public boolean onLongClick(View v) {
        // Only a long press on the book view starts a text selection; any other view leaves the
        // event unconsumed.
        boolean ret = false;
        if (v.equals(this.bookView) && this.bookView != null) {
            this.bookView.tryBeginSelection();
            ret = true;
        }
        return ret;
    }

    /**
     * 打开菜单时切换弹出菜单
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Each menu press handles only the first matching case: hide the guide, cancel the pending
        // or the secondary animation (only on SDK level above 7), or, once page scrolling has
        // finished, toggle the popup menu.
        if (this.guideImage != null && this.guideImage.isShown()) {
            this.guideImage.setVisibility(View.GONE);
        } else if (this.pendingAnimation != null && !this.pendingAnimation.hasEnded()) {
            if (ReaderUtils.getSdkVersion() > 7) {
                this.pendingAnimation.cancel();
            }
        } else if (this.secondaryAnimation != null && !this.secondaryAnimation.hasEnded()) {
            if (ReaderUtils.getSdkVersion() > 7) {
                this.secondaryAnimation.cancel();
            }
        } else if (this.bookView.scroller.isFinished()) {
            if (this.bookView != null) {
                this.bookView.cancelSelection();
            }
            if (this.popupMenu != null) {
                // When no top panel was open, the status bar is shown, the bookmark icon updated
                // and the popup opened with its enter animations. When a panel was open, the press
                // hides every panel and closes the popup.
                boolean ret = dismissTopPanel();
                if (ret) {
                    showStatusBar();
                    this.popupGrid.setAnimation(AnimationUtils.loadAnimation(this, R.anim.footer_enter));
                    this.updateBookmarkIcon();
                    this.popupMenuContent.setAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_enter));
                    this.popupMenu.setFocusable(true);
                    this.popupMenu.showAtLocation(this.popupGrid, Gravity.BOTTOM, 0, 0);
                } else {
                    hideAllPanels();
                    popupMenu.dismiss();
                }
            }
        }
        // Returning false keeps the system options menu from opening; the popup window replaces
        // it.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * 销毁时释放
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the wake lock that onResume acquires.
        ReaderUtils.releaseWakeLock();
        logger.debug(">> TEST >> onDestroy()");

        ReaderApplication.getInstance().resetOperatorType();

        if (this.popupMenu != null) {
            this.popupMenu.dismiss();
            this.popupMenu.setFocusable(false);
            this.popupMenu = null;
        }
        if (toolbarView != null) {
            toolbarView = null;
        }

        BookViewController mgr = BookViewController.getInstance();
        // The controller is a singleton, so the fullscreen flag is reset before this Activity goes
        // away, and the book view's resources are released last.
        mgr.setFullscreen(false);
        if (bookView != null) {
            bookView.releaseResources();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * 暂停时保存书籍的位置
     */
    @Override
    public void onPause() {
        logger.debug(">> TEST >> onPauseo()");
        super.onPause();
        // The position is captured only when the book view is not locked; otherwise the previously
        // stored position is kept.
        BookViewController mgr = BookViewController.getInstance();
        // The bookmark is updated before the document position is captured as the position that
        // onResume returns to.
        mgr.updateAutoBookmark();
        isResumed = false;
        if (!bookView.isLocked()) {
            BasePage document = mgr.document;
            if (document != null) {
                mgr.position = document.getPosition();
            }
        }
        if (progressDialog != null)
            progressDialog.dismiss();
        SharedPreferences settings = getSharedPreferences("READER_SETTINGS", MODE_PRIVATE);
        // Stops listening to preference changes; loadPreferences registers the listener again on
        // the next resume.
        settings.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Adds a single "menu" item so that a menu exists to open, which reaches onMenuOpened.
        menu.add("menu");
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 恢复阅读
     */
    @Override
    public void onResume() {
        logger.debug(">> TEST >> onResume()");
        // The loaded flag is cleared on every resume, and the chapter count and current chapter
        // are read before the container visibility is chosen.
        ReaderApplication.getInstance().setBookLoaded(false);
        if (popupMenu != null) {
            popupMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // 顶部提示栏
        int totalCount = ReaderApplication.getInstance().getChapterCount();
        BookEntity chapterRecord = ReaderApplication.getInstance().getCurrentChapter();
        int curChapter = chapterRecord == null ? 0 : DaoManager.getChapterDao().countChapters(Integer.valueOf(chapterRecord.getAuthorName()).intValue(),
                chapterRecord.getSummary());
        if (curChapter - totalCount < 50) {
            bookContainer.setVisibility(View.VISIBLE);
        } else {
            bookContainer.setVisibility(View.GONE);
        }
        // The wake lock stays held until onDestroy.
        ReaderUtils.acquireWakeLock(this);
        // 屏幕方向
        SharedPreferences settings = getSharedPreferences("READER_SETTINGS", MODE_PRIVATE);
        // The orientation is forced from the stored preference, portrait by default.
        boolean screenLandscape = settings.getBoolean("screen_is_landscape", false);
        if (screenLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        restoreFlipAnimation();

        super.onResume();
        isResumed = true;

        currentBook = (LocalBook) ReaderApplication.getInstance().getOpenBook();
        if (currentBook != null) {
        }
        BookViewController mgr = BookViewController.getInstance();
        mgr.book = currentBook;
        loadPreferences();
        // Only when the controller has a line index of -1 and is not fullscreen. If the book is
        // not open yet, the current chapter is opened, or the first chapter in the database when
        // there is none. A pending chapter whose authorName differs from the open chapter's, or a
        // return from the reader with a catalog but no pending chapter, reopens the book.
        // Otherwise a saved position is sought, or the document is rebuilt after an encoding
        // change.
        if (mgr.getLineIndex() == -1 && !mgr.isFullscreen()) {
            if (!mgr.opened) {
                BookEntity record = ReaderApplication.getInstance().getCurrentChapter();
                if (ReaderUtils.isEmptyObject(record)) {
                    record = DaoManager.getChapterDao().getMinChapter(currentBook.getBookId());
                }
                openChapter(this.freeRead, this.fromReader, this.requestNet, this.fromBookDetailCatalog, currentBook, record, this.chapterCatalog);
                bookView.setReaderModel(BookViewController.getInstance().document);
            } else if ((mgr.getPendingChapter() != null && !mgr.getPendingChapter().getAuthorName().equals(mgr.getChapter().getAuthorName()))
                    || ((this.fromReader && ReaderUtils.isEmptyObject(mgr.getPendingChapter()) && !ReaderUtils.isEmptyObject(this.chapterCatalog)))) {
                openChapter(this.freeRead, this.fromReader, this.requestNet, this.fromBookDetailCatalog, currentBook, mgr.getPendingChapter(),
                        this.chapterCatalog);
                bookView.setReaderModel(BookViewController.getInstance().document);
                bookView.markRedraw();
            } else if (mgr.position != null) {
                mgr.seekTo(mgr.position);
            } else if (this.encodingChanged) {
                mgr.refreshDocument(false);
                this.encodingChanged = false;
            }
            this.footerLayout.invalidate();
        } else if (mgr.getLineIndex() == 1) {
            releaseAndFinish();
            this.finish();
        }
        // Constants.noValue picks the dialog: 0 shows the noop dialog, 1 the pay dialog for this
        // book's record, and 2 neither.
        if (Constants.noValue != 2) {
            BookChapterEntity b = BookManager.toBookRecord(currentBook);
            if (Constants.noValue == 0) {
                DialogManager.getInstance().showNoop(this, this.messageHandler, this.fromReader || this.fromBookDetailCatalog, needsNetRefresh);
            } else if (Constants.noValue == 1) {
                DialogManager.getInstance().showPayDialog(this, this.messageHandler, b, this.chapterCatalog,
                        this.fromReader || this.fromBookDetailCatalog);
            }
        }
        // Runs on every resume, after any chapter has been opened.
        showDialogIfNeeded();
    }

    /**
     * 同步配置变化
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only these two keys are synced, into the ViewConfigure static flags. This handler
        // defaults both to true, whereas loadPreferences defaults pageturn_keepline to false.
        if (key.equals("pageturn_keepline")) {
            ViewConfigure.showStatusBar = sharedPreferences.getBoolean("pageturn_keepline", true);
        } else if (key.equals("smart_layout")) {
            ViewConfigure.twoColumn = sharedPreferences.getBoolean("smart_layout", true);
        }
    }

    /**
     * 注册监听与广播
     */
    @Override
    protected void onStart() {
        logger.debug(">> TEST >> onStart()");
        super.onStart();
        // Each registration here is undone in onStop, so the Activity gets reader events and
        // broadcasts only between start and stop.
        ReadEventDispatcher.getInstance().addListener(this);
        BookViewController.getInstance().addListener(this);

        IntentFilter filter = new IntentFilter();

        filter.addAction("com.bridetra.coolreader.enter.order");
        filter.addAction("com.bridetra.coolreader.enter.prompt");
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction("com.bridetra.coolreader.return.main");
        registerReceiver(notificationReceiver, filter);
    }

    /**
     * 停止时隐藏面板并注销监听
     */
    @Override
    protected void onStop() {
        super.onStop();
        logger.debug(">> TEST >> onStop()");
        // On stop, the popup menu and every panel are hidden and page scrolling is stopped.
        if (this.popupMenu != null && this.popupMenu.isShowing()) {
            this.popupMenu.dismiss();
        }
        // 隐藏
        hideAllPanels();
        if (this.currentBook != null) {
        }
        if (bookView != null) {
            bookView.stopScroll();
        }
        // The return-from-reader flag is cleared, so later calls of setFooterVisibility may change
        // the footer.
        this.fromReader = false;
        unregisterReceiver(notificationReceiver);
        BookViewController mgr = BookViewController.getInstance();
        mgr.removeListener(this);
        ReadEventDispatcher.getInstance().removeListener(this);
    }

    /**
     * 点击时隐藏显示中的面板
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        logger.debug("BookView onTouchEvent xxx ");
        // While any panel is shown, every touch is consumed and the panels close when the finger
        // lifts. With no panel shown, false lets the touch pass on.
        if (isAnyPanelShown()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideAllPanels();
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 直接退出后的处理
     */
    final void leaveBook() {
        // Leaves the book. A shelf or local book closes the screen. An unfinished book opens the
        // order dialog. A finished book, whose scroll is cancelled first, is passed on as message
        // 200.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (BookManager.isBookFinished(currentBook.getBookId())) {
            bookView.cancelScroll();
        }
        if (fromShelf || isLocalFile) {
            finish();
        } else if (!BookManager.isBookFinished(currentBook.getBookId())) {
            DialogManager.getInstance().showOrderDialog(this, messageHandler, currentBook);
        } else {
            messageHandler.sendEmptyMessage(200);
        }
    }

    void exitBook(boolean imported) {
        // The same steps as leaveBook, except that shelf and local books go through
        // releaseAndFinish, which also saves the bookmark and closes the document.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (BookManager.isBookFinished(currentBook.getBookId())) {
            bookView.cancelScroll();
        }
        if (fromShelf || isLocalFile) {
            releaseAndFinish();
        } else if (!BookManager.isBookFinished(currentBook.getBookId())) {
            DialogManager.getInstance().showOrderDialog(this, messageHandler, currentBook);
        } else {
            messageHandler.sendEmptyMessage(200);
        }
    }

    /**
     * 释放阅读状态并关闭界面
     */
    public void releaseAndFinish() {
        // The automatic bookmark is updated while the document is still open; close and release
        // then drop it, and only after that does the Activity finish.
        BookViewController mgr = BookViewController.getInstance();
        mgr.updateAutoBookmark();
        mgr.close();
        mgr.release();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onViewChanged() {
        // A change in the controller's view forces a full redraw rather than a partial one.
        bookView.needRedraw = true;
        bookView.invalidate();
    }

    public void showSelectionPopup(boolean isSelectionActive) {
        // Centers the copy/share popup, then tries to put it above the selection start and
        // otherwise below the selection end. For example, on a 720x1280 screen with the 224x82
        // size, x is 248 and y is 599. With a 40-pixel top handle, a 50-pixel top bar and a start
        // at y 400, the space needed above is 132, and since 450 > 132, y becomes 318.
        if (isSelectionActive) {
            int dialogWidth = 0;
            int dialogHeight = 0;
            // Without a laid-out share view (none, or width or height 0), a fixed 224x82 size is
            // used in place of the measurement.
            if (shareView == null || shareView.getWidth() == 0 || shareView.getHeight() == 0) {
                dialogWidth = 224;
                dialogHeight = 82;
            } else {
                dialogWidth = shareView.getWidth();
                dialogHeight = shareView.getHeight();
            }

            int x = (this.getScreenSize(0) - dialogWidth) / 2;
            int y = (this.getScreenSize(1) - dialogHeight) / 2;

            boolean direction = true;

            // The space needed above or below the selection is the popup height, plus the handle
            // bitmap height, plus a 10-pixel gap.
            int otherHandleTop = dialogHeight + selectionHandleTop.getHeight() + 10;
            int otherHandleBottom = dialogHeight + selectionHandleBottom.getHeight() + 10;

            PointF selectionStart = bookView.getSelectionStart();
            PointF selectionEnd = bookView.getSelectionEnd();

            if (selectionStart.y + bookView.getTopBarHeight() > otherHandleTop) {
                y = (int) selectionStart.y + bookView.getTopBarHeight() - otherHandleTop;
                direction = true;
            } else if (selectionEnd.y + bookView.getTopBarHeight() + otherHandleBottom < this.getScreenSize(1)) {
                y = (int) selectionEnd.y + bookView.getTopBarHeight() + selectionHandleBottom.getHeight() + 10;
                direction = false;
            }
            showPopMenu(direction, x, y, dialogWidth, dialogHeight);
        } else {
            logger.debug("onCopyShareStateChange xxx ");
        }
    }

    private void showPopMenu(boolean down, int x, int y, int width, int height) {
        logger.debug("BookView-->showPopMenu-->down = " + down);

    }

    /**
     * 打开章节
     */
    public void openChapter(boolean freeRead, boolean fromReader, boolean requestNet, boolean fromBookDetailCatalog,
            LocalBook book, BookEntity chapter, BookDetailEntity catalog) {
        // With a network request, the only action is opening the free-read dialog, and only for a
        // free read. Without one, the chapter is opened through the controller.
        if (requestNet) {
            if (freeRead) {
                logger.debug(" openBook Catalog openBook xx isFreeReadFromBookDetail");
                DialogManager.getInstance().openFreeRead(activityContext);
            }
        } else {
            BookViewController.getInstance().openBook(book, chapter);
        }
    }

    /**
     * 显示等待框并记录显示时间
     */
    public void showDialogIfNeeded() {
        // Records when the screen was last shown. A locked book view also sends VISIBLE to
        // setFooterVisibility.
        if (progressDialog != null) {
            progressDialog.show();
        }
        lastResumeTime = System.currentTimeMillis();
        if (bookView.isLocked()) {
            setFooterVisibility(View.VISIBLE);
        }
    }

    public void onPopupRequested() {
        showOrHidePopupMenu();
    }

    /**
     * 显示或隐藏底部弹出菜单
     */
    private void showOrHidePopupMenu() {
        // Acts only while the Activity is not finishing and the toolbar is visible; otherwise the
        // press is ignored.
        if (!isFinishing() && toolbarView != null && toolbarView.getVisibility() == View.VISIBLE) {
            logger.debug("showOrHiddenPopupMenu xxx ");
            dismissPopupHook();
            if (popupMenu != null && !popupMenu.isShowing()) {
                // A running refresh icon animation is cancelled before the popup opens, on SDK
                // level above 7 only.
                if (refreshIcon != null && refreshIcon.getAnimation() != null && ReaderUtils.getSdkVersion() > 7) {
                    refreshIcon.getAnimation().cancel();
                }
                popupGrid.setAnimation(AnimationUtils.loadAnimation(this, R.anim.footer_enter));
                updateBookmarkIcon();
                popupMenuContent.setAnimation(AnimationUtils.loadAnimation(this, R.anim.toolbar_enter));
                popupMenu.setFocusable(true);
                popupMenu.showAtLocation(popupGrid, Gravity.BOTTOM, 0, 0);
            } else {
                popupMenu.dismiss();
                popupMenu.setFocusable(false);
            }
        }
    }

    private void updateBookmarkIcon() {
        // The icon offers "delete" when a bookmark exists for index 0 and "add" otherwise.
        if (BookViewController.getInstance().hasBookmarkAt(0)) {
            bookmarkIcon.setImageResource(R.drawable.ic_reader_concent_deletemark);
        } else {
            bookmarkIcon.setImageResource(R.drawable.ic_reader_concent_addmarks);
        }
    }

    final void scheduleDelayedRefresh() {
        // The new Handler is tied to the calling thread's Looper, so the fullscreen runnable runs
        // on that thread after 30 ms.
        new Handler().postDelayed(new FullscreenRunnable(this), 30L);
    }

    /**
     * 更新阅读进度
     */
    public void updateProgress() {
        if (bookView != null) {
            // Turns page touch back on, after onCreate switched it off, once progress is
            // available.
            BDBookView.touchEnabled = true;
            formatProgress(bookView.getProgress(), bookView.isContentReady());
        }
    }

    final void dismissPopupHook() {
    }

    /**
     * 默认翻页方式
     */
    private void restoreFlipAnimation() {
        SharedPreferences settings = getSharedPreferences("READER_SETTINGS", MODE_PRIVATE);
        // Defaults to flip mode 0 when nothing has been saved.
        int lastFlipAnimation = settings.getInt("flip_animation", 0);
        applyFlipMode(lastFlipAnimation);
    }

    
    
    /**
     * The order of calls matters. The panels must already be inflated by onCreate, and the theme
     * icons must be assigned before updateThemeIcons. loadPreferences assigns brightnessSeekBar,
     * and initPopupMenu creates popupMenu, popupView, bookmarkIcon and popupBackButton;
     * bindListeners uses all of these.
     */
    private void initViews() {
        // The preferences are loaded before the views that depend on them, and the selection
        // bitmaps are decoded before the book view can start a selection.
        this.readIntentExtras();
        // 读取配置文件中的配置项
        this.loadPreferences();
        // 加载位图素材
        this.loadBitmaps();

        this.toolbarView = findViewById(R.id.toolbar_layout);

        this.fontSmallerButton = (Button) this.fontPanel.findViewById(R.id.fontSmaller);
        this.fontSmallerButton.setOnClickListener(this);
        this.fontLargerButton = (Button) this.fontPanel.findViewById(R.id.fontLarger);
        this.fontLargerButton.setOnClickListener(this);
        // 设置初始字号大小按钮
        this.updateFontSizeButtons();
        this.refreshIcon = (ImageView) findViewById(R.id.imgRefresh);
        this.refreshIcon.setImageResource(R.drawable.ic_refresh);
        this.firstHint = this.getResources().getString(R.string.pref_twocolumn_pref_txt);
        this.secondHint = getResources().getString(R.string.pref_twocolumn_hint_txt);
        this.bookView = (BDBookView) findViewById(R.id.bookview);
        // The book view gets this Activity and the shelf flag before its theme resources are
        // refreshed.
        this.bookView.setBookView(this, this.fromShelf);
        this.bookView.setOnLongClickListener(this);
        this.bookView.setFlipListener(new ReaderPlaybackAdapter(this));

        // 通知阅读程序更新主题
        this.bookView.refreshResources();
        
        // 初始化额外的内容
        this.initReaderHook();
        // The selection highlight color is read once and handed to the book view through
        // getHighlightColor.
        this.highlightColor = getResources().getColor(R.color.rt_selection_hightlight_color);

        this.themeItemOneLayout = (LinearLayout) this.themePanel.findViewById(R.id.themeItemOneLayout);
        this.themeIconOne = (ImageView) this.themePanel.findViewById(R.id.imgTheme01);
        this.themeIconOne.setOnClickListener(this);
        this.themeItemTwoLayout = (LinearLayout) this.themePanel.findViewById(R.id.themeItemTwoLayout);
        this.themeIconTwo = (ImageView) this.themePanel.findViewById(R.id.imgTheme02);
        this.themeIconTwo.setOnClickListener(this);
        this.themeItemThreeLayout = (LinearLayout) this.themePanel.findViewById(R.id.themeItemThreeLayout);
        this.themeIconThree = (ImageView) this.themePanel.findViewById(R.id.imgTheme03);
        this.themeIconThree.setOnClickListener(this);
        this.themeItemFourLayout = (LinearLayout) this.themePanel.findViewById(R.id.themeItemFourLayout);
        this.themeIconFour = (ImageView) this.themePanel.findViewById(R.id.imgTheme04);
        this.themeIconFour.setOnClickListener(this);

        // 底行：包含书名等
        this.footerLayout = (LinearLayout) findViewById(R.id.footerLayout);
        // 底行：进度条的图标
        this.progressIcon = (ImageView) findViewById(R.id.progressIcon);
        // 底行：标题
        this.titleTextView = (TextView) findViewById(R.id.titleText);
        // 底行：页码
        this.pageNumberText = (TextView) findViewById(R.id.pageNumberText);
        // 底行：Loading文字
        this.progressText = (TextView) findViewById(R.id.progressText);

        this.zoomText = (TextView) this.zoomLayout.findViewById(R.id.zoomText);
        this.zoomOutButton = (RepeatButton) this.zoomLayout.findViewById(R.id.btnZoomOut);
        this.zoomInButton = (RepeatButton) this.zoomLayout.findViewById(R.id.btnZoomIn);
        this.zoomSeekBar = (SeekBar) this.zoomLayout.findViewById(R.id.zoomSeekBar);
        this.zoomOutButton.setRepeatListener(new LeftRepeatListener(this), 5L);
        // The seek bar range of 0 to 10000 matches the limits used by updateZoomButtons. The zoom
        // buttons repeat their action every 5 ms while held.
        this.zoomSeekBar.setMax(10000);
        this.zoomInButton.setRepeatListener(new RightRepeatListener(this), 5L);
        this.progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        // 翻页模式的按钮
        this.flipButtonFirst = (Button) this.flipPanel.findViewById(R.id.flipFirst);
        this.flipButtonFirst.setOnClickListener(this);
        this.flipButtonSecond = (Button) this.flipPanel.findViewById(R.id.flipSecond);
        this.flipButtonSecond.setOnClickListener(this);
        this.flipButtonThird = (Button) this.flipPanel.findViewById(R.id.flipThird);
        this.flipButtonThird.setOnClickListener(this);
        // Called only after all four theme icons have been assigned, because it clears and sets
        // each of them.
        this.updateThemeIcons();
        // 初始化弹出的菜单内容
        this.initPopupMenu();
        // Local books never show the first-run guide.
        if (!isLocalFile) {
            this.showGuideOnce();
        }
    }

    private void initPopupMenu() {
        // 加载界面
        popupView = View.inflate(this, R.layout.reader_popup_grid_layout, null);
        // 获取网格
        popupGrid = (GridView) popupView.findViewById(R.id.popup_grid);
        gridAdapter = new MenuAdapter(this);
        popupGrid.setAdapter(gridAdapter);
        popupMenuContent = (LinearLayout) popupView.findViewById(R.id.menu_body);
        // The popup spans the full width and wraps its content height. Its background drawable is
        // null.
        popupMenu = new PopupWindow(popupView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupMenu.setBackgroundDrawable(null);
        // 更新
        popupMenu.update();
        popupGrid.setLongClickable(true);
        // 设置触摸后相应的事件
        popupMenu.getContentView().setOnTouchListener(new MenuViewDismissTouchListener(this));
        // 夜间模式
        bookmarkIcon = (ImageView) popupView.findViewById(R.id.night_model_imag);
        // 底部返回按钮
        popupBackButton = (ImageView) popupView.findViewById(R.id.book_return_button);
        // 底部返回按钮HEADER文本
        bookTitleText = (TextView) popupView.findViewById(R.id.book_title_text);
        // The header shows the book title only when there is a book with a non-null title.
        if (currentBook != null && currentBook.getTitle() != null) {
            bookTitleText.setText(currentBook.getTitle());
        }
        // 设置事件
        bookTitleText.setOnKeyListener(new BookViewKeyListener(this));
    }

    /** 首次进入时显示引导图 */
    private void showGuideOnce() {
        // Uses its own preferences file. FIRST is cleared as soon as the guide is shown, so it
        // appears only once even if the user never dismisses it.
        final SharedPreferences settings = getSharedPreferences("coolreader.reader.guide.ini", MODE_PRIVATE);
        boolean first = settings.getBoolean("FIRST", true);

        if (first) {
            this.guideImage = (ImageView) findViewById(R.id.reader_guide);
            this.guideImage.setImageResource(R.drawable.guide_page_bg);
            this.guideImage.setVisibility(View.VISIBLE);
            settings.edit().putBoolean("FIRST", false).commit();
            this.guideImage.setOnTouchListener(new BookViewTouchListener(this));
        }
    }

    final void updateThemeIcons() {
        // All four icons are cleared first. Then "day" marks the stored day style, "night" marks
        // nothing, and any other theme name marks itself.
        String themeName = ViewConfigure.getInstance().getTheme().getFontName();
        // 获取当前的day主题名称
        SharedPreferences settings = getSharedPreferences("READER_SETTINGS", MODE_PRIVATE);
        String themeNameDayOrNight = settings.getString("theme_day_or_night", "day");
        String themeNameDayIndex = settings.getString("theme_day_index_key", "style01");
        logger.debug("xxxxx BookView setThemeIcon themeName=" + themeName);
        // 清空所有的图标 ic_selected
        this.themeIconOne.setImageDrawable(null);
        this.themeIconTwo.setImageDrawable(null);
        this.themeIconThree.setImageDrawable(null);
        this.themeIconFour.setImageDrawable(null);
        if ("day".equals(themeName)) {
            selectThemeIcon(themeNameDayIndex);
        } else {
            // 夜间主题不显示选中图标
            if ("night".equals(themeName)) {
            } else {
                selectThemeIcon(themeName);
            }
        }
    }

    private void selectThemeIcon(String themeName) {
        // A name other than style01 to style04 marks no icon.
        if ("style01".equals(themeName)) {
            this.themeIconOne.setImageResource(R.drawable.ic_selected);
        } else if ("style02".equals(themeName)) {
            this.themeIconTwo.setImageResource(R.drawable.ic_selected);
        } else if ("style03".equals(themeName)) {
            this.themeIconThree.setImageResource(R.drawable.ic_selected);
        } else if ("style04".equals(themeName)) {
            this.themeIconFour.setImageResource(R.drawable.ic_selected);
        }
    }

    /**
     * 读取配置
     */
    private void loadPreferences() {
        // The font size falls back to the text style's default when none has been stored. The
        // theme is the stored day style in day mode; otherwise it is the stored mode name itself.
        SharedPreferences settings = getSharedPreferences("READER_SETTINGS", MODE_PRIVATE);
        Boolean showStatusBar = settings.getBoolean("pageturn_keepline", false);
        Boolean twoColLayout = settings.getBoolean("smart_layout", true);
        // 默认亮度
        int brightness = settings.getInt("pageturn_brightness", 50);
        String fontFaceName = settings.getString("font_name_key", "default");
        String themeNameDayOrNight = settings.getString("theme_day_or_night", "day");
        String themeNameDayIndex = settings.getString("theme_day_index_key", "style01");
        ViewConfigure configure = ViewConfigure.getInstance();
        // 文字大小
        this.fontSize = configure.getTextStyle().getDefaultSize();
        int flag = settings.getInt("font_size_key", this.fontSize);
        configure.getTextStyle().setFontSize(flag);
        configure.getTextStyle().setFontName(fontFaceName);

        logger.debug("setupPreferences theme_day_or_night=" + themeNameDayOrNight + ";theme_day_name=" + themeNameDayIndex);

        // 设置上次使用的主题
        if ("day".equals(themeNameDayOrNight)) {
            configure.setTheme(themeNameDayIndex);
        } else {
            configure.setTheme(themeNameDayOrNight);
        }
        ViewConfigure.showStatusBar = showStatusBar;
        ViewConfigure.twoColumn = twoColLayout;
        logger.debug("setupPreferences brightness=" + brightness);

        // A negative stored brightness is reset to 50. The seek bar shows this value, while the
        // window brightness is raised to at least 10.
        if (brightness < 0) {
            brightness = 50;
        }
        int yunbrightness = brightness;

        this.brightnessSeekBar = (SeekBar) this.brightnessLayout.findViewById(R.id.brightnessbar);
        // 设置亮度条数值
        this.brightnessSeekBar.setProgress(brightness);

        // 亮度最低为10
        if (yunbrightness >= 0 && yunbrightness < 10) {
            yunbrightness = 10;
        }
        // 设置屏幕亮度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The percentage becomes the window's 0–1 brightness. For example, 50 gives 0.5, and a
        // stored 5 is shown as 5 on the bar but applied as 0.1.
        lp.screenBrightness = (float) yunbrightness / 100;
        getWindow().setAttributes(lp);
        // The listener is registered on every call; onPause removes it.
        settings.registerOnSharedPreferenceChangeListener(this);
    }

    private ImageView refreshIcon;

    /**
     * 加载位图：选择光标
     */
    public void loadBitmaps() {
        // Both bitmaps are decoded from raw resource streams before the streams are closed. A
        // failure to close is only printed.
        InputStream sTop = getResources().openRawResource(R.drawable.ic_selection_handle_top);
        selectionHandleTop = new BitmapDrawable(sTop).getBitmap();

        InputStream sBottom = getResources().openRawResource(R.drawable.ic_selection_handle_bottom);
        selectionHandleBottom = new BitmapDrawable(sBottom).getBitmap();
        try {
            sTop.close();
            sBottom.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定对应界面监听
     */
    private void bindListeners() {
        // Needs initPopupMenu for the popup, the grid, the bookmark icon and the back button, and
        // loadPreferences for the brightness seek bar, so it runs after initViews.
        this.popupMenu.setOnDismissListener(new MenuPopupDismissListener(this));

        this.brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this));
        // 缩小按钮点击事件
        this.zoomOutButton.setOnTouchListener(new JumpLeftTouchListener(this));
        // 放大按钮点击事件
        this.zoomInButton.setOnTouchListener(new BookViewJumpTouchListener(this));
        // 控制条的拖动事件
        this.zoomSeekBar.setOnSeekBarChangeListener(new BookViewSeekBarListener(this));
        // 点击的
        this.popupView.setOnClickListener(new BookViewMenuClickListener(this));
        // 触屏到菜单
        this.popupView.setOnTouchListener(new MenuViewTouchListener(this));
        // 点击Back键后
        this.popupView.setOnKeyListener(new MenuViewKeyListener(this));
        // 返回上级的按钮
        this.popupBackButton.setOnClickListener(new ReturnMainClickListener(this));
        // 点击按钮后监听
        this.bookmarkIcon.setOnClickListener(new BookmarkClickListener(this));
        this.bookmarkIcon.setOnLongClickListener(new BookmarkLongClickListener(this));
        popupGrid.setOnKeyListener(new MenuGridKeyListener(this));
        popupGrid.setOnItemClickListener(new MenuGridItemClickListener(this));
    }

    public Bitmap getSelectionHandleTop() {
        return selectionHandleTop;
    }

    public Bitmap getSelectionHandleBottom() {
        return selectionHandleBottom;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public ImageView getProgressIcon() {
        return progressIcon;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getPageNumberText() {
        return pageNumberText;
    }

    public TextView getProgressText() {
        return progressText;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result clears the book-loaded flag before the request code is handled.
        final BookViewController mgr = BookViewController.getInstance();
        ReaderApplication.getInstance().setBookLoaded(false);

        switch (requestCode) {
        case 0: {
            // Request 0 with data: a catalog pick sets the clicked chapter as pending and takes
            // its network flag. A bookmark pick looks up the chapter by book id and order and
            // stores the bookmark's position, so onResume opens that chapter or seeks within the
            // open one.
            if (data != null) {
                mgr.catalogMode = data.getBooleanExtra("key_is_catalog", false);
                this.fromReader = data.getBooleanExtra("isFromReader", false);
                if (mgr.catalogMode) {
                    BookEntity chapterRecord = (BookEntity) data.getSerializableExtra("key_click_chapter");
                    this.chapterCatalog = (BookDetailEntity) data.getSerializableExtra("chapterCatalog");
                    this.requestNet = data.getBooleanExtra("isRequestNet", false);
                    this.freeRead = false;
                    this.fromBookDetailCatalog = false;
                    mgr.setPendingChapter(chapterRecord);
                    logger.debug("BookView xxx scheme onResume 333xxx clickChapter=" + chapterRecord + ";mChapterCatalog=" + this.chapterCatalog);
                    bookView.setRollback(false);
                } else {
                    ReadPosition highlightRecord = (ReadPosition) data.getSerializableExtra("key_click_bookmark");
                    // 重新加载书籍的内容
                    BookEntity chapter = DaoManager.getChapterDao().getChapterByOrder(highlightRecord.getBookId(), highlightRecord.getChapterOrder());
                    this.requestNet = false;
                    this.freeRead = false;
                    this.fromBookDetailCatalog = false;
                    mgr.setPendingChapter(chapter);

                    final String position = highlightRecord.getPosition();
                    if (position != null) {
                        mgr.position = position;
                    }
                }
            }
            // Result 144 reloads the book state, leaves the book, finishes the current Activity
            // and starts the splash screen, but only when a splash Intent is available.
            if (144 == resultCode) {
                logger.info(">> BookView >> received close self from CatalogActivity's OPEN client");
                // 重新load库书中的信息
                ReaderApplication.getInstance().loadBookState();
                Intent intents = ReaderUtils.getSplashIntent(this);
                if (intents != null) {
                    this.leaveBook();

                    // 关闭其他Activity
                    UIBaseActivity currentActivity = ReaderApplication.getInstance().getCurrentActivity();
                    if (currentActivity != null) {
                        currentActivity.finish();
                    }
                    // 启动SplashActivity
                    ReaderApplication.getInstance().startActivity(intents);
                    break;
                }
            }
            break;
        }
        case 1: {
            if (data != null) {
                // Request 1 saves the chosen font name and tells the controller's listeners to
                // redraw.
                String fontName = data.getStringExtra("font_rt_key");
                if (fontName != null) {
                    ViewConfigure.getInstance().getTextStyle().setFontName(fontName);
                    SharedPreferences settings = getSharedPreferences("READER_SETTINGS", MODE_PRIVATE);
                    settings.edit().putString("font_name_key", fontName).commit();
                    mgr.notifyListeners();
                }
            }
            break;
        }
        case 2: {
            if (data != null) {
                // Request 2 applies the chosen charset and drops the saved position. The flag
                // makes onResume repaginate instead of seeking.
                String charset = data.getStringExtra("encode_rt_key");
                if (charset != null) {
                    mgr.setEncoding(charset);
                    mgr.position = null;
                    this.encodingChanged = true;
                }
            }
            break;
        }
        case 136:
        case 137: {
            // Requests 136 and 137 react only to result 144, in the same way as request 0.
            if (144 == resultCode) {
                // 重新load库书中的信息
                ReaderApplication.getInstance().loadBookState();
                Intent intents = ReaderUtils.getSplashIntent(this);
                if (intents != null) {
                    this.leaveBook();

                    // 关闭其他Activity
                    UIBaseActivity currentActivity = ReaderApplication.getInstance().getCurrentActivity();
                    if (currentActivity != null) {
                        currentActivity.finish();
                    }
                    // 启动SplashActivity
                    ReaderApplication.getInstance().startActivity(intents);
                }
            }
        }
            break;
        default:
            break;
        }
    }

    /**
     * 将进度转发给消息处理器
     */
    @Override
    public void onProgress(int percentage, int partIndex) {
        // The percentage travels as the message's what, and the part index as arg1. messageHandler
        // interprets both.
        Message message = new Message();
        message.what = percentage;
        message.arg1 = partIndex;
        messageHandler.sendMessage(message);
    }

}
