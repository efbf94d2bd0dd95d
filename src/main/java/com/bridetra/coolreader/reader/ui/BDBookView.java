/*
 * Renders an open book's pages into two view-sized bitmaps and animates turns between them. When
 * the flip_animation preference is RULE_COVER it draws a Bezier page curl with gradient shadows;
 * otherwise it draws a horizontal slide. Touches, volume keys and flipToNextPage/flipToPrevPage
 * share one sequence: abortFlip, setTouchCorner, prepareChapter (which paints the target page into
 * nextBitmap or switches chapter), then startFlipScroll or startBackScroll starts the Scroller.
 * computeScroll copies the Scroller's position into touchPoint, and onDraw draws either the still
 * page or an animation frame. Long presses and handle drags edit a text selection through
 * readerModel and messageHandler, and the Callback methods handle chapter purchase results.
 */
package com.bridetra.coolreader.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Scroller;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.coolreader.BookInfo;
import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.download.Callback;
import com.bridetra.coolreader.download.DialogManager;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.worker.DownloadManager;
import com.bridetra.coolreader.worker.DownloadTask;
import com.bridetra.coolreader.reader.BookView;
import com.bridetra.coolreader.reader.ReaderActionListener;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.reader.model.BasePage;
import com.bridetra.coolreader.reader.model.TxtDocument;
import com.bridetra.coolreader.ui.CommonDialog;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.ReaderUtils;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class BDBookView extends View implements Callback {

	/**
	 * onDraw sends this code whenever needSyncMessage is true. What each message code triggers is
	 * decided by the handler built in the constructor.
	 */
	static final int MESSAGE_SELECTION_OFFSET = 0;

	/**
	 * Posted 100 ms after ACTION_UP in three cases: a long press turns into select mode, a
	 * selection handle is released over a non-empty range, or the finger lifts on the selection.
	 */
	static final int MESSAGE_SELECTION_START = 10;

	/**
	 * Posted 500 ms after a touch down inside the text area. It is removed when the finger moves
	 * more than 20 px or lifts, so it only arrives for a held press.
	 */
	static final int MESSAGE_LONGPRESS_TIMEOUT = 0xB;

	/**
	 * Re-posted 1800 ms after each released flip, but only while autoFlipEnabled is true.
	 */
	private static final int MESSAGE_AUTO_FLIP = 0xC;

    /**
     * Values of the "flip_animation" preference. With RULE_COVER, onDraw draws the curl frame and
     * drawPage adds the page edge. Any other value makes onDraw use drawSlide.
     */
    private static final int RULE_COVER = 0;

    private static final int RULE_SLIDE = 1;

    /**
     * With RULE_NO_EFFECT, checkFlipFinished ends a turn on the first frame and needRollback never
     * reports a rollback.
     */
    private static final int RULE_NO_EFFECT = 2;

	/**
	 * Static, so it is shared by every instance. While it is true, drawPage paints only the page
	 * background and onTouchEvent ignores all input.
	 */
	private static boolean locked;

	/**
	 * Read from the dimension resource when the class loads, so ReaderApplication.getInstance()
	 * must already return a live instance at that point. The value is the width of the page edge
	 * strip and of the curl corner's inset from the right side.
	 */
	private static int shadowWidth = (int) ReaderApplication.getInstance().getResources().getDimension(R.dimen.reader_page_cnt_width);

	/**
	 * Set by applyChapter and applyNextChapter. The next onDraw clears it together with
	 * needRedraw, so the chapter page just painted into the bitmaps is not repainted over on that
	 * frame.
	 */
	public static boolean contentChanged = false;

	/**
	 * onTouchEvent ignores every event until some other code sets this to true.
	 */
	public static boolean touchEnabled = false;

    GradientDrawable foldShadowLeft;
    GradientDrawable bottomFoldShadow;
    GradientDrawable topFoldShadow;
    GradientDrawable slideShadowRight;
    GradientDrawable slideShadowLeft;
    /**
     * The running turn animation. computeScroll reads its current position into touchPoint, and
     * stopScroll, cancelScroll and abortFlip abort it.
     */
    public Scroller scroller;
    private SharedPreferences prefs;
    private boolean footerVisible;
    /**
     * The following six positions are recomputed in drawPage for each painted page: header origin,
     * text area origin and footer origin.
     */
    private int bodyX;
    private int bodyY;
    private int clipLeft;
    private int clipTop;
    private int footerX;
    private int footerY;
    private BookHeader topBar;
    private BookFooter bottomBar;
    /**
     * Draws the page text. Its enabled flag also records whether the reader menu is open, which
     * onTouchEvent, flipToNextPage and flipToPrevPage toggle.
     */
    private BookProgressView bookContent;
    BookView bookView;
    private Path pagePath;
    private Path cornerPath;
    Context context;
    /**
     * Stored by prepareChapter just before it starts BookSaveThread or BookCacheThread for a
     * chapter that is not ready yet.
     */
    int pendingChapterPrice;
    int pendingChapterOrder;
    private ReaderActionListener flipListener;
    private String firstToastText;
    private String secondToastText;
    /**
     * Re-read from preferences on every touch down and on every programmatic flip, so a changed
     * setting applies to the next turn.
     */
    private int flipMode;
    private int backgroundColor;
    private Drawable pageBackground;
    private Drawable edgeDrawable;
    Toast firstToast;
    Toast secondToast;
    LocalBook book;
    /**
     * Midpoint between touchPoint and the folded corner, computed in calcCurlPoints.
     */
    float midX;
    float midY;
    /**
     * Rotation in degrees that lines the shadow strips up with the fold. It is set in
     * drawFoldShadow and reused by drawFoldPage later in the same frame.
     */
    float foldAngle;
    /**
     * Distance from touchPoint to the corner. It sets the width of the next-page shadow as
     * foldLength / 4, so a 400 px drag gives a 100 px strip.
     */
    float foldLength;
    Matrix shadowMatrix;
    /**
     * True for the top-right or bottom-left corner, as set by updateCornerFlag. It chooses which
     * side of the fold each shadow strip lies on and which gradient is used.
     */
    boolean cornerAtEdge;
    int[] edgeColors;
    int[] slideColors;
    GradientDrawable nextGradientRight;
    GradientDrawable nextGradientLeft;
    GradientDrawable foldShadowRight;
    ReaderLog logger = ReaderLog.getInstance(BDBookView.class.getName());
    /**
     * When true, each static onDraw sends MESSAGE_SELECTION_OFFSET to the handler.
     */
    boolean needSyncMessage = false;
    CommonDialog loadingDialog = null;
    /**
     * When true, onDraw repaints currentBitmap from the document before showing it, then clears
     * the flag.
     */
    public boolean needRedraw = false;
    /**
     * currentBitmap holds the page on screen. nextBitmap holds the page being revealed.
     * swapBitmaps exchanges them when a turn completes or a back flip is prepared.
     */
    private Bitmap currentBitmap = null;
    private Bitmap nextBitmap = null;
    /**
     * The corner's inset from the right side. Each flip setup places cornerX at viewWidth -
     * edgeWidth, and drawEdge resets this value to shadowWidth.
     */
    private int edgeWidth = shadowWidth;
    private boolean curlMode = false;
    private ArrayList chapterList = new ArrayList();
    private String buyAmount = "0";
    private boolean selectMode = false;
    private boolean selectionActive = false;
    private final PointF longPressPoint = new PointF();
    /**
     * Taken from the controller when the view is built, so it can be null. onTouchEvent fetches it
     * again on the first touch if it is still null.
     */
    private BasePage readerModel = BookViewController.getInstance().document;
    /**
     * Screen y of the grabbed selection handle when the drag began. It is used to keep the handle
     * from jumping across its partner.
     */
    private float selectionStartY = 0.0F;
    private boolean selectionAtTop = false;
    private final int chapterReadyCode;
    private final int chapterLoadCode;
    private final int chapterErrorCode;
    final Handler messageHandler;
    /**
     * Updated from getWidth()/getHeight() at the start of every onDraw. Before the first draw both
     * are 0, which also makes the constructor's diagonalLength 0.
     */
    private int viewWidth;
    private int viewHeight;
    private int scrollEndX;
    private int scrollEndY;
    /**
     * The page corner being folded. Every assignment after construction sets cornerX to viewWidth
     * - edgeWidth and cornerY to either 0 (top) or viewHeight (bottom).
     */
    private int cornerX;
    private int cornerY;
    /**
     * downPoint is the last raw touch, startPoint is where the gesture began, and touchPoint is
     * the current position of the folded corner, driven by the finger or by the scroller.
     */
    PointF downPoint;
    PointF startPoint;
    PointF touchPoint;
    /**
     * Fold geometry filled by calcCurlPoints. The points are the start and end of the fold on the
     * page edges, the two quadratic control points, the curve midpoints, and the points where the
     * fold meets the lines to touchPoint.
     */
    PointF foldStart;
    PointF foldControl;
    PointF foldBezierTop;
    PointF foldBezierUpper;
    PointF foldEndBottom;
    PointF foldEndRight;
    PointF foldBezierBottom;
    PointF foldBezierLower;
    /**
     * A 3x3 matrix in row order. drawFoldPage overwrites entries 0, 1, 3 and 4. Entries 2 and 5
     * stay 0 because translation is applied separately, and entry 8 stays 1 so the matrix stays
     * affine.
     */
    float[] matrixValues;
    /**
     * Length of the view diagonal. It is used as the length of every shadow strip so that a strip
     * spans the page at any fold angle. It is recomputed in onDraw when the bitmaps are allocated.
     */
    float diagonalLength;
    /**
     * When true, touchPoint.y tracks the finger and the curl tilts. When false, y is pinned near
     * the corner edge and the turn is horizontal.
     */
    private boolean followFinger;
    /**
     * True when the turn goes to the previous page. This changes the scroll direction, which page
     * index is drawn and where the bitmap swap happens.
     */
    private boolean isBackFlip;
    /**
     * True when the release position cancels the turn, as decided by needRollback. The scroll then
     * returns the page, and abortFlip does not report a turn.
     */
    private boolean isRollback;
    /**
     * True from the moment a turn is committed, after prepareChapter succeeds, until a new touch
     * down or programmatic flip resets it.
     */
    private boolean isFlipping;
    /**
     * Marks a gesture whose down event closed the menu, or whose drag failed to prepare a chapter.
     * The remaining move events are ignored and ACTION_UP only clears the flag.
     */
    private boolean touchHandled;
    private boolean autoFlipEnabled;
    private Paint shadowPaint;
    private Paint textPaint;
    /**
     * Set when a turn switched chapters. needRollback clears it and refuses a rollback once,
     * because the old chapter was already released.
     */
    private boolean isCrossChapter;
	/**
	 * The unclamped slide offsets recorded by drawSlide. A rolled-back slide scrolls by their
	 * negation, which undoes exactly the distance dragged.
	 */
	private float backSlideX;
	private float forwardSlideX;

    public BDBookView(Context context)
    {
        this(context, null, 0);
    }

    public BDBookView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. The Scroller, paths and gradients exist only after init
     * runs at the end.
     */
    public BDBookView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        chapterReadyCode = 65416;
        chapterLoadCode = 65433;
        chapterErrorCode = 65450;
        // The handler keeps a reference to this view, and every delayed message in this class goes
        // through it.
        messageHandler = new BookViewHandler(this);
        viewWidth = 0;
        viewHeight = 0;
        scrollEndX = 0;
        scrollEndY = 0;
        cornerX = 0;
        cornerY = 0;
        downPoint = new PointF();
        startPoint = new PointF();
        touchPoint = new PointF();
        foldStart = new PointF();
        foldControl = new PointF();
        foldBezierTop = new PointF();
        foldBezierUpper = new PointF();
        foldEndBottom = new PointF();
        foldEndRight = new PointF();
        foldBezierBottom = new PointF();
        foldBezierLower = new PointF();
        matrixValues = (new float[] {
                0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F
        });
        // viewWidth and viewHeight are still 0 here, so this yields 0 until onDraw recomputes it.
        diagonalLength = (float)Math.hypot(viewWidth, viewHeight);
        followFinger = false;
        isBackFlip = false;
        isRollback = false;
        isFlipping = false;
        touchHandled = false;
        autoFlipEnabled = false;
        shadowPaint = new Paint();
        textPaint = new Paint();
        isCrossChapter = false;
        backSlideX = 0.0F;
        forwardSlideX = 0.0F;
        init(context);
        // The curl drawing clips with XOR and INTERSECT paths, which hardware-accelerated canvases
        // do not support on many Android versions. The view is therefore rendered in software from
        // Honeycomb on.
        if (ReaderUtils.getSdkVersion()>=Build.VERSION_CODES.HONEYCOMB)    
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Jumps a running turn to its end state. A completed turn is reported to the controller, and a
     * forward turn swaps the bitmaps so the revealed page becomes current. A rolled-back back turn
     * swaps them back, undoing the swap done while preparing the previous page. If the scroller
     * has already finished, nothing happens.
     */
    private void abortFlip(){
        if(!scroller.isFinished())
        {
            scroller.abortAnimation();
            if (!isRollback)
                {
                    notifyFlipDirection();
                    if (!isBackFlip)
                        swapBitmaps();
                } else if(isBackFlip){
                    swapBitmaps();
                }
            postInvalidate();
        }
    
    }
    
    /**
     * Codes 2 and 1 match the page indexes drawPage and updateFooterInfo use for the previous and
     * next page.
     */
    private void notifyFlipDirection(){
        if (isBackFlip)
            BookViewController.getInstance().turnPage(2);
        else
            BookViewController.getInstance().turnPage(1);
    }

    /**
     * Returns the document's isAtStart(), or false without a document. prepareChapter reads true
     * as "a back turn must cross into another chapter".
     */
    final boolean hasPrevPage(){
        BasePage doc = BookViewController.getInstance().getDocument();
        return doc!=null?doc.isAtStart():false;
    }

    /**
     * Returns the document's isAtEnd(), or false without a document. prepareChapter reads true as
     * "a forward turn must cross into another chapter".
     */
    final boolean hasNextPage(){
        BasePage doc = BookViewController.getInstance().getDocument();
        return doc!=null?doc.isAtEnd():false;
    }

    /**
     * Since cornerX is set to viewWidth - edgeWidth, in practice this is true for the top corner
     * (cornerY == 0) and false for the bottom corner.
     */
    private void updateCornerFlag(){
        if( ( cornerX==0 && cornerY==viewHeight) || (cornerX==viewWidth-edgeWidth && cornerY==0))
            cornerAtEdge = true;
        else
            cornerAtEdge = false;
    }

    private void cancelToasts(){
        if (firstToast != null)
            firstToast.cancel();
        if (secondToast != null)
            secondToast.cancel();
    }

    /**
     * Chooses the starting y for the curl. When ReaderUtils.needsLegacyFix() is true, or the touch
     * is in the middle third, y is pinned 0.1 px inside the corner edge and the turn is
     * horizontal. The 0.1 offset keeps calcCurlPoints from dividing by cornerY - midY == 0.
     * Example: height 900, touch y 500 with the bottom corner gives 899.9. A touch at y 100
     * follows the finger instead.
     */
    private float computeTouchY(MotionEvent event){
        float curlAdjust;
        followFinger = false;
        if(ReaderUtils.needsLegacyFix())
                {
                    curlAdjust = Math.abs(cornerY - 0.1F);
                } else
                {
                    curlAdjust = event.getY();
                    if (event.getY() > viewHeight / 3 && event.getY() < (viewHeight * 2) / 3)
                        curlAdjust = Math.abs(cornerY - 0.1F);
                    else
                        followFinger = true;
                }
        return curlAdjust;
    }

    /**
     * Integer sevenths split the view into zones. Example width 700: x <= 200 is the previous-page
     * zone, x >= 500 the next-page zone. Between those, the top 2/7 of the height counts as
     * previous, the bottom 2/7 as next, and the centre opens the menu.
     */
    private TouchArea getTouchArea(float touchX, float touchY, int width, int height){

	        if (touchX <= width * 2 / 7)
                return TouchArea.AREA_LAST_PAGE;
	        else if (touchX >= width * 5 / 7)
                return TouchArea.AREA_NEXT_PAGE;
            else if (touchY <= height * 2 / 7)
                return TouchArea.AREA_LAST_PAGE;				
            else if (touchY >= height * 5 / 7)
                return TouchArea.AREA_NEXT_PAGE;
            else 
                return TouchArea.AREA_MENU;
    }

    /**
     * Queues a download of "<order>.dat" into the book's folder under BookManager.bookstorePath. A
     * negative zipIndex, such as a negative chapter price passed from prepareChapter, requests
     * nothing.
     */
    private synchronized void loadChapterFile(int zipIndex, int order){
        if(zipIndex >= 0){
            DownloadManager downloadManager = DownloadManager.getInstance();
            String bookId = ReaderApplication.getInstance().getBook().bookId;
            String path = BookManager.bookstorePath + bookId;
            downloadManager.post(null, (byte) 1, 0, new DownloadTask(bookId, zipIndex, String.format("%d.dat", order), path, false));
        }
    }

    /**
     * 启动向后翻页的滚动动画
     */
    private void startFlipScroll(int flipTime, boolean isRollBack){
        // Moves touchPoint off the left side. With cornerX > 0, dx ends at x = -viewWidth. Example
        // width 600, touch x 500: dx = -1100 and the end is -600. dy carries y to the bottom edge
        // for the bottom corner or to y = 1 for the top one.
        int dx;
        int dy;
        dx = cornerX > 0 ? -(int)(viewWidth + touchPoint.x) : (int)(((viewWidth - touchPoint.x) + viewWidth));
        if(cornerY > 0)
            dy = (int)((viewHeight - touchPoint.y));
        else{
            dy = (int)((1 - touchPoint.y));
        }
        // A rolled-back forward turn instead sends the corner to x = 2 * viewWidth, back past the
        // right side.
        if(isRollBack){
            dx = (int)(((viewWidth - touchPoint.x) + viewWidth));
        }
        
        // In slide mode the rollback is the negated drag offset played over a fixed 300 ms.
        // Example: forwardSlideX = -180 scrolls 180 px right.
        if (isRollBack && flipMode == RULE_SLIDE) {
			dx = (int) -forwardSlideX;
			flipTime = 300;
		}
        
        // checkFlipFinished compares touchPoint against these end points to detect when the turn
        // is done.
        scrollEndX = (int)(touchPoint.x + dx);
        scrollEndY = (int)(touchPoint.y + dy);
        scroller.startScroll((int)touchPoint.x, (int)touchPoint.y, dx, dy, flipTime);
       
        if(isRollBack && flipListener != null)
        		flipListener.onTurnEnd();
    }

    /**
     * Paints one complete page into the given bitmap: background, text, header and, in curl mode,
     * the page edge. index selects the page in the document: 0 is the current page, 1 the next, 2
     * the previous.
     */
    private void drawPage(Bitmap bitmap, int index)
    {
        if(bitmap == null)
            return;
        pageBackground.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        pageBackground.setDither(true);
        Canvas canvas = new Canvas(bitmap);
        pageBackground.draw(canvas);
        bodyX = 0;
        bodyY = 0;
        clipLeft = 0;
        // The text area starts right under the header. ViewConfigure.contentTop publishes this
        // offset for code outside this class.
        clipTop = topBar.headerHeight;
        bookContent.padding = clipLeft;
        bookContent.margin = clipTop;
        footerX = 0;
        // The footer sits 2 px above the bottom. bottomBar is positioned and sized here but its
        // draw method is not called in this method.
        footerY = getHeight() - bottomBar.height - 2;
        ViewConfigure.contentTop = clipTop;
        if(!locked)
        {
            int clipWidth = getWidth();
            // The text height is what remains between the header and the footer.
            int clipHeight = getHeight() - topBar.headerHeight - bottomBar.height + 0;
            
            // In day mode the text area is first tinted with shadowPaint, which refreshResources
            // set to the background colour at alpha 0x1e.
            if(!ViewConfigure.nightMode)
                canvas.drawRect(clipLeft, clipTop, getWidth(), footerY, shadowPaint);
            canvas.save();
            canvas.translate(clipLeft, clipTop);
            bookContent.draw(canvas, clipWidth, clipHeight, index);
            canvas.restore();
            //判断页面是否有加载完成
            if(BookViewController.getInstance().isPageLoaded(index))
            {
                topBar.needsRedraw = true;
            } else
            {
                topBar.needsRedraw = false;
            }
            canvas.save();
            canvas.translate(bodyX, bodyY);
            topBar.setPosition(bodyX, bodyY);
            topBar.draw(canvas);
            canvas.restore();
            canvas.save();
            canvas.translate(footerX, footerY);//设置位移到页面底部显示页面信息
            bottomBar.setPosition(footerX, footerY);
            bottomBar.width = bookContent.textWidth + ViewConfigure.leftMargin;
            bottomBar.setMargin(ViewConfigure.leftMargin);
            canvas.restore();
            // The same preference that picks the animation also decides whether the page edge is
            // painted into the bitmap. curlMode records the choice for setNeedRedraw.
            if(prefs.getInt("flip_animation", 0) == RULE_COVER)
            {
                curlMode = true;
                drawEdge(canvas);
            } else
            {
                curlMode = false;
            }
        }
    }

    /**
     * Draws the part of nextBitmap uncovered by the fold, clipped to pagePath intersected with
     * cornerPath, plus a shadow along the fold. drawCurlPage must have built pagePath earlier in
     * the same frame.
     */
    private void drawFoldShadow(Canvas canvas, Bitmap nextPageBitmap)
    {
        cornerPath.reset();
        if(!ReaderUtils.needsLegacyFix())
        {
            cornerPath.moveTo(foldStart.x, foldStart.y);
            cornerPath.lineTo(foldBezierTop.x, foldBezierTop.y);
            cornerPath.lineTo(foldBezierBottom.x, foldBezierBottom.y);
            cornerPath.lineTo(foldEndBottom.x, foldEndBottom.y);
            cornerPath.lineTo(cornerX, cornerY);
        } else
        if(!followFinger)
        {
            logger.debug("drawNextPageAreaAndShadow xxxx "+foldBezierTop.x+";mCornerY="+cornerY+";mCornerX="+cornerX);
            if(cornerY == viewHeight)
            {
            	cornerPath.moveTo(foldBezierTop.x, cornerY);
            	cornerPath.lineTo(foldBezierTop.x ,0);
            	cornerPath.lineTo(cornerX ,0);
            	cornerPath.lineTo(cornerX, cornerY);
            } else
            {
            	cornerPath.moveTo(foldBezierTop.x, cornerY);
            	cornerPath.lineTo(foldBezierTop.x ,viewHeight);
            	cornerPath.lineTo(cornerX ,viewHeight);
            	cornerPath.lineTo(cornerX, cornerY);
            }
        }
        cornerPath.close();
        // Angle of the fold line measured from the vertical. The canvas is rotated by it so that a
        // plain axis-aligned gradient strip runs along the fold.
        foldAngle = (float)Math.toDegrees(Math.atan2(foldControl.x - cornerX, foldEndRight.y - cornerY));
        GradientDrawable shadow;
        int left;
        int right;
        // The shadow strip is foldLength / 4 wide and starts at foldStart on the side chosen by
        // the corner. Example: foldLength 400 makes it 100 px wide.
        if(cornerAtEdge)
        {
            left = (int)foldStart.x;
            right = (int)(foldStart.x + foldLength / 4F);
            shadow = nextGradientRight;
        } else
        {
            left = (int)(foldStart.x - foldLength / 4F);
            right = (int)foldStart.x;
            shadow = nextGradientLeft;
        }
        canvas.save();
        canvas.clipPath(pagePath);
        canvas.clipPath(cornerPath, Region.Op.INTERSECT);
        canvas.drawBitmap(nextPageBitmap, 0.0F, 0.0F, null);
        canvas.rotate(foldAngle, foldStart.x, foldStart.y);
        shadow.setBounds(left, (int)foldStart.y, right,
                (int)(diagonalLength + foldStart.y));
        shadow.draw(canvas);
        canvas.restore();
    }

    /**
     * Builds pagePath as the folded-away region. It runs from foldStart along the first curve to
     * the touch point, back along the second curve, and ends at the corner. The current page is
     * then drawn everywhere except that region; the XOR with the full clip gives its complement.
     * When ReaderUtils.needsLegacyFix() is true, an explicit outline of the unfolded area is used
     * instead.
     */
    private void drawCurlPage(Canvas canvas, Bitmap curlBitmap, Path curlPath)
    {
        pagePath.reset();
        pagePath.moveTo(foldStart.x, foldStart.y);
        pagePath.quadTo(foldControl.x, foldControl.y, foldBezierUpper.x,
                foldBezierUpper.y);
        pagePath.lineTo(touchPoint.x, touchPoint.y);
        pagePath.lineTo(foldBezierLower.x, foldBezierLower.y);
        pagePath.quadTo(foldEndRight.x, foldEndRight.y, foldEndBottom.x,
                foldEndBottom.y);
        pagePath.lineTo(cornerX, cornerY);
        pagePath.close();
        Path path = new Path();
        if(ReaderUtils.needsLegacyFix())
        {
            path.reset();
            if(followFinger)
            {
                if(cornerY == viewHeight)
                {
                    path.moveTo(0.0F, viewHeight);
                    path.lineTo(foldStart.x, foldStart.y);
                    path.quadTo(foldControl.x, foldControl.y, foldBezierUpper.x,
                            foldBezierUpper.y);
                    path.lineTo(touchPoint.x, touchPoint.y);
                    path.lineTo(foldBezierLower.x, foldBezierLower.y);
                    path.quadTo(foldEndRight.x, foldEndRight.y, foldEndBottom.x,
                            foldEndBottom.y);
                    path.lineTo(viewWidth, 0.0F);
                    path.lineTo(0.0F, 0.0F);
                } else
                {
                    path.moveTo(foldStart.x, foldStart.y);
                    path.quadTo(foldControl.x, foldControl.y, foldBezierUpper.x,
                            foldBezierUpper.y);
                    path.lineTo(touchPoint.x, touchPoint.y);
                    path.lineTo(foldBezierLower.x, foldBezierLower.y);
                    path.quadTo(foldEndRight.x, foldEndRight.y, foldEndBottom.x,
                            foldEndBottom.y);
                    path.lineTo(viewWidth, viewHeight);
                    path.lineTo(0.0F, viewHeight);
                    path.lineTo(0.0F, 0.0F);
                }
            } else
            {
                path.moveTo(touchPoint.x, 0.0F);
                path.lineTo(touchPoint.x, viewHeight);
                path.lineTo(0.0F, viewHeight);
                path.lineTo(0.0F, 0.0F);
            }
            path.close();
        }
        canvas.save();
        if(!ReaderUtils.needsLegacyFix())
            canvas.clipPath(pagePath, Region.Op.XOR);
        else
            canvas.clipPath(path);
        canvas.drawBitmap(curlBitmap, 0.0F, 0.0F, null);
        canvas.restore();
    }

    /**
     * Switches to the previous chapter. It releases the controller, reopens the book at the
     * chapter and resets the display, so the document must be a TxtDocument. It then paints page
     * index 2 into nextBitmap and swaps it to current, as a back turn within a chapter does.
     */
    void applyChapter(BookViewController controller, LocalBook book, BookEntity chapter)
    {
        controller.release();
        BookViewController.getInstance().openBookAt(book, chapter);
        setReaderModel(BookViewController.getInstance().document);
        ((TxtDocument)BookViewController.getInstance().document).resetDisplay();
        // Also marks the turn as cross-chapter, which blocks a rollback of this turn in
        // needRollback.
        contentChanged = true;
        isCrossChapter = true;
        drawPage(nextBitmap, 2);
        swapBitmaps();
    }

    /**
     * Back turns and forward turns that start below the top third curl the bottom corner. Forward
     * turns from the top third curl the top corner. Only startPoint.y is consulted, not the touchX
     * and touchY parameters.
     */
    private void prepareFlipCorner(boolean backFlip, float touchX, float touchY)
    {
        cornerX = viewWidth - edgeWidth;
        if(!backFlip && !(startPoint.y > viewHeight / 3))
            cornerY = 0;
        else
            cornerY = viewHeight;
        updateCornerFlag();
    }

    /**
     * Back-turn scroll. y is pinned 0.1 px above the bottom, so dy truncates to 0 and the corner
     * moves horizontally. Example width 600, touch x 100: dx = 780, ending at x 880, past the
     * right side.
     */
    private void startBackScroll(int time, boolean isRollback){
        touchPoint.y = viewHeight - 0.1F;
        int dx = (int)((viewWidth + touchPoint.x) + 80);
        int dy = -(int)((viewHeight - touchPoint.y));
        // A rollback sends the corner left instead. Example width 600, touch x 50: dx = -1070,
        // ending at x -1020.
        if (isRollback) {
			dx = -(int) (((viewWidth - touchPoint.x) + viewWidth) - 80);
		}
        
        if (isRollback && flipMode == RULE_SLIDE) {
			dx = (int) -backSlideX;
			time = 300;
		}
        
        scrollEndX = (int)(touchPoint.x + dx);
        scrollEndY = (int)(touchPoint.y + dy);
        scroller.startScroll((int)touchPoint.x, (int)touchPoint.y, dx, dy, time);
        if(isRollback && flipListener != null){
        		flipListener.onTurnStart();
        }
    }

    /**
     * The order matters. calcCurlPoints must run first. drawCurlPage builds pagePath, which
     * drawFoldShadow and drawFoldPage then clip against, and the back of the fold is drawn last so
     * it covers the shadows under it.
     */
    private void drawFrame(Canvas canvas)
    {
        canvas.drawColor(backgroundColor);
        calcCurlPoints();
        drawCurlPage(canvas, currentBitmap, pagePath);
        drawFoldShadow(canvas, nextBitmap);
        drawCurl(canvas);
        drawFoldPage(canvas, currentBitmap);
        if(ReaderUtils.needsLegacyFix())
            drawEdge(canvas);
    }

    private void drawFoldPage(Canvas canvas, Bitmap bitmap)
    {
        // Works out to roughly a quarter of the fold's leg along each page edge, and the smaller
        // of the two is used. Example: cornerX 600 and foldControl.x 400 give 50 from the
        // horizontal leg.
        float shadowDepth = Math.min(Math.abs((int)(foldStart.x + foldControl.x)/2 - foldControl.x), Math.abs((int)(foldEndBottom.y + foldEndRight.y)/2 - foldEndRight.y));
        cornerPath.reset();
        // cornerPath outlines the back of the folded flap: between the two curve midpoints and the
        // touch point.
        cornerPath.moveTo(foldBezierBottom.x, foldBezierBottom.y);
        cornerPath.lineTo(foldBezierTop.x, foldBezierTop.y);
        cornerPath.lineTo(foldBezierUpper.x, foldBezierUpper.y);
        cornerPath.lineTo(touchPoint.x, touchPoint.y);
        cornerPath.lineTo(foldBezierLower.x, foldBezierLower.y);
        cornerPath.close();
            GradientDrawable shadow;
            int left;
            int right;
            if(cornerAtEdge)
            {
                // The strip overlaps the fold by 1 px on each side so that no gap shows along the
                // fold line.
                left = (int)(foldStart.x - 1.0F);
                right = (int)(shadowDepth + foldStart.x + 1.0F);
                shadow = foldShadowRight;
            } else
            {
                left = (int)(foldStart.x - shadowDepth - 1.0F);
                right = (int)(foldStart.x + 1.0F);
                shadow = foldShadowLeft;
            }
            canvas.save();
            canvas.clipPath(pagePath);
            canvas.clipPath(cornerPath, Region.Op.INTERSECT);
            // (dirX, dirY) is the unit direction of the fold line from foldControl to foldEndRight. The
            // values below form a reflection across that line, and the pre and post translations
            // make foldControl its fixed point. Example: with dirX = dirY = 0.707, entries 0 and 4
            // become 0 and entries 1 and 3 become 1, so x and y swap.
            float lineLength = (float)Math.hypot(cornerX - foldControl.x, foldEndRight.y - cornerY);
            float dirX = (cornerX - foldControl.x) / lineLength;
            float dirY = (foldEndRight.y - cornerY) / lineLength;
            matrixValues[0] = 1.0F - 2.0F * dirY * dirY;
            matrixValues[1] = dirY * (2.0F * dirX);
            matrixValues[3] = matrixValues[1];
            matrixValues[4] = 1.0F - dirX * (2.0F * dirX);
            shadowMatrix.reset();
            shadowMatrix.setValues(matrixValues);
            shadowMatrix.preTranslate(-foldControl.x, -foldControl.y);
            shadowMatrix.postTranslate(foldControl.x, foldControl.y);
            // Drawing currentBitmap through the reflection shows the flap's back as the mirrored
            // current page. shadowPaint's alpha makes it faint.
            canvas.drawBitmap(bitmap, shadowMatrix, shadowPaint);
            canvas.rotate(foldAngle, foldStart.x, foldStart.y);
            shadow.setBounds(left, (int)foldStart.y, right, (int)(foldStart.y + diagonalLength));
            shadow.draw(canvas);
            canvas.restore();
    }

    /**
     * Switches to the next chapter and paints its first page, index 1, into nextBitmap without
     * swapping. The swap happens when the forward turn ends in abortFlip.
     */
    final void applyNextChapter(BookViewController controller, LocalBook book, BookEntity chapter)
    {
        controller.release();
        BookViewController.getInstance().openBookAt(book, chapter);
        setReaderModel(BookViewController.getInstance().document);
        contentChanged = true;
        isCrossChapter = true;
        drawPage(nextBitmap, 1);
    }

    /**
     * Accepts only points inside the left/right margins and between the header and the footer. The
     * point is then converted to text coordinates and the document's onTouchDown gives the answer.
     */
    private boolean isInsideContent(int x, int y)
    {
        boolean inside = false;
        int width = getWidth();
        int height = getHeight();
        if(x > ViewConfigure.leftMargin && x < width - ViewConfigure.rightMargin && y > topBar.headerHeight && y < height - bottomBar.height)
        {
            BasePage document = BookViewController.getInstance().document;
            if(document != null)
            {
                int textY = y - topBar.headerHeight;
                inside = document.onTouchDown(x - ViewConfigure.leftMargin, textY);
            }
        }
        return inside;
    }

    /**
     * A rollback happens only for a committed, animated turn released close to where it started.
     * For a back turn that means the leftmost tenth; for a forward turn, the rightmost tenth.
     * Example width 600: a back turn released at x < 60 is rolled back.
     */
    private boolean needRollback(MotionEvent event)
    {
        logger.debug("needRollback mBackFlip mIsCrossChapter="+isCrossChapter
                +";mStartFlipWithFinger="+isFlipping);
        // A chapter switch cannot be undone, so the first release after one never rolls back. The
        // flag is cleared here.
        if(isCrossChapter){
            isCrossChapter = false;
            return false;
        }
        boolean rollback = false;
        if(isBackFlip)
        {
            if(!isFlipping || flipMode == RULE_NO_EFFECT)
            {
                rollback = false;
            } else if(event.getX() < viewWidth / 10)
                rollback = true;
            else
                rollback = false;
        } else
        if(!isFlipping || flipMode == RULE_NO_EFFECT)
            rollback = false;
        else if(event.getX() > (viewWidth * 9) / 10)
            rollback = true;
        else
            rollback = false;
        logger.debug("needRollback mBackFlip ret="+rollback+";mBackFlip="+isBackFlip);
        return rollback;
    }

    /**
     * Slide animation. For a back turn, the previous page (currentBitmap after the swap in
     * prepareChapter) slides in from the left over the old page. For a forward turn, the current
     * page slides left to reveal nextBitmap. A gradient runs along the moving edge in both cases.
     */
    private void drawSlide(Canvas canvas) 
    {
		Paint paint = new Paint();
        logger.debug("slideAnimation mBackFlip="+isBackFlip+";width="+getWidth());
        canvas.save();
        if (isBackFlip) {
			// Example: start x 100, touch x 300 gives dx 260. The incoming page is drawn at x -340
			// and the shadow covers x 260 to 300. The offset is stored before clamping so a
			// rollback reverses the full drag.
			float dx = touchPoint.x - startPoint.x + 60;
			backSlideX = dx;
            logger.debug("slideAnimation dx="+dx);
            if (dx < 0)
                dx = 0;
            if (dx > viewWidth)
                dx = viewWidth;
            logger.debug("slideAnimation xxx dx="+dx);
            // 画背景图
            canvas.drawBitmap(nextBitmap, 0.0F, 0.0F, paint);

            // 画当前图
            paint.setColor(Color.rgb(0x7f, 0x7f, 0x7f));
            canvas.drawBitmap(currentBitmap, dx -viewWidth, 0.0F, paint);

			Paint abortPaint = new Paint();
			abortPaint.setColor(backgroundColor);
			// 画线
			canvas.drawLine(dx, 0.0F, dx, viewHeight + 1,
					abortPaint);
            GradientDrawable shadow = slideShadowRight;

			shadow.setBounds((int) dx, 0, (int) (dx + 40),
					viewHeight + 1);
			shadow.draw(canvas);
			canvas.restore();
        }
		else {
			// Example: start x 500, touch x 300 gives dx -180. The page is drawn at x -180 and the
			// shadow covers x 420 to 460 when the width is 600. Positive drags are clamped to 0 so
			// the page never slides right.
			float dx = touchPoint.x - startPoint.x + 20;
			forwardSlideX = dx;
			logger.debug("slideAnimation 1111 dx=" + dx);
			if (dx > 0)
				dx = 0;
			logger.debug("slideAnimation 2222 dx=" + dx);
			logger.debug("slideAnimation xxx dx=" + dx);
			// 画背景图
			canvas.drawBitmap(nextBitmap, 0.0F, 0.0F, paint);

			// 画当前图
			paint.setColor(Color.rgb(0x7f, 0x7f, 0x7f));
			canvas.drawBitmap(currentBitmap, dx, 0.0F, paint);

			int pageWidth = (int) (viewWidth + dx);
			int shadowWidth = (int) (viewWidth + dx + 40);
			
			GradientDrawable shadow = slideShadowRight;

			shadow.setBounds(pageWidth, 0, shadowWidth,
					viewHeight + 1);
			shadow.draw(canvas);
			canvas.restore();
		}
    }

    /**
     * Reads the order of the previous chapter (status) when check is true, or of the next chapter
     * (score) when false, and returns the book's price for that order. prepareChapter treats a
     * negative result as "not available". The controller must hold a chapter.
     */
    private synchronized int getPageIndex(boolean check){
		BookEntity chapter = BookViewController.getInstance().getChapter();
		int index = -1;
		if (check) {
			index = chapter.getStatus();
		} else {
			index = chapter.getScore();
		}
		return ReaderApplication.getInstance().getBook().getChapterPrice(index);
	}

    /**
     * Paints the edge drawable in a shadowWidth-wide strip along the right side. It also resets
     * edgeWidth, which sets the curl corner's x for later turns.
     */
    private void drawEdge(Canvas canvas){
        if(edgeDrawable == null)
            return;
        edgeWidth = shadowWidth;
        int left = getWidth() - edgeWidth;
        int right = shadowWidth + left;
        int height = getHeight();
        edgeDrawable.setBounds(left, 0, right, height);
        edgeDrawable.draw(canvas);
    }

    /**
     * Starts a back-turn style scroll from the bottom corner. x is eased by 80 * (1 -
     * (x/width)^4). Example: x 300 of 600 gives 300 - 75 = 225. startY is not used.
     */
    final void startAutoFlip(float startX, float startY){
        isFlipping = true;
        touchPoint.x = startX - (float) (80 * (1.0D - Math.pow(startX / viewWidth, 4D)));
        cornerX = viewWidth - edgeWidth;
        cornerY = viewHeight;
        startBackScroll(1800, false);
        invalidate();
        updateFooterInfo(false);
        computeScroll();
    }

    /**
     * 准备前一章或后一章的页面，章节未就绪时返回false
     * @param isCheck 是否向前翻页
     */
    private synchronized boolean prepareChapter(boolean isCheck){
        BookViewController controller = BookViewController.getInstance();
        book = (LocalBook) ReaderApplication.getInstance().getOpenBook();
        if(isCheck){
            if(controller.getChapter()==null || book==null){
                return false;
            }
            // Looks up the downloaded previous chapter by its order (status) for this book.
            BookEntity __chapter = DaoManager.getChapterDao().findDownloadedChapter(controller.getChapter().getStatus(), book.getBookId());
            int __currentChapterOrder = controller.getChapter().getStatus();
            // At the document's first page, when the previous chapter is not downloaded or has a
            // negative price, the turn cannot go ahead directly.
            if(hasPrevPage() && (__chapter == null || getPageIndex(true)<0)){
                String currentOrder = controller.getChapter().getAuthorName();
                String nextOrder = String.valueOf(book.getProgress());
                logger.debug("preparePage currentChapterOrder ="+currentOrder
                        +";firstChapterOrder="+nextOrder);
                // Order -1 means there is no previous chapter. The first-page toast is shown and
                // the app is asked to return to its main screen.
                if(__currentChapterOrder == -1){
                    if(firstToast != null)
                        firstToast.show();
                    context.sendBroadcast(new Intent("com.bridetra.coolreader.return.main"));
                }else{
                    BookManager.convertChapterToBook(controller.getChapter());
                    int score = ReaderApplication.getInstance().getBook().getChapterPrice(__currentChapterOrder);
                    // A non-negative price means the chapter can be fetched. The pending price and
                    // order are stored and a background thread is started. The loading dialog
                    // guards against starting a second thread while one is showing. The turn is
                    // refused for now.
                    if(score >= 0){
                        pendingChapterPrice = score;
                        pendingChapterOrder = __currentChapterOrder;
                        if (loadingDialog == null || !loadingDialog.isShowing()){
                            loadingDialog = ReaderUtils.showLoadingDialog(context, "正在加载章节内容...", null);
                            loadingDialog.show();
                            new BookSaveThread(this).start();
                        }
                        return false;
                    }
                    BookInfo info = ReaderApplication.getInstance().getBook();
                    // Otherwise, for book status 0 or 1, a broadcast asks for a prompt or an order
                    // screen depending on the operator type. The order screen receives a position
                    // computed from the chapter count.
                    if(info!=null && (info.bookStatus == 1 || info.bookStatus == 0)){
                        byte payMethod = ReaderApplication.getInstance().getOperatorType();
                        if(payMethod!=13 && payMethod!=15 && 14 != payMethod && payMethod!=0){
                            Intent packagetintent = new Intent("com.bridetra.coolreader.enter.prompt");
                            context.sendBroadcast(packagetintent);
                        }else{
                            int monthIndex = DaoManager.getChapterDao().countChapters(__currentChapterOrder, ReaderApplication.getInstance().getBook().bookId)
                                    - ReaderApplication.getInstance().getChapterCount() + 1;
                            Intent paintent = new Intent("com.bridetra.coolreader.enter.order");
                            paintent.putExtra("current chapter", monthIndex);
                            context.sendBroadcast(paintent);
                        }
                    }
                }
                return false;
            }
            // The previous chapter is ready: switch to it, make it the app's current chapter and
            // queue its data file.
            if(hasPrevPage() && __chapter != null && getPageIndex(true)>= 0){
                applyChapter(controller, book, __chapter);
                ReaderApplication.getInstance().setCurrentChapter(__chapter);
                loadChapterFile(ReaderApplication.getInstance().getBook().getChapterPrice(__currentChapterOrder), __currentChapterOrder);
            }else{
                // Still inside the document, so the previous page (index 2) is painted and swapped
                // to current. The back animation then reveals the old page from under it.
                drawPage(nextBitmap, 2);
                swapBitmaps();
            }
        }else{
            if(controller.getChapter()==null || book==null){
                return false;
            }
            // The forward branch mirrors the one above, using the next chapter's order (score).
            BookEntity __chapter = DaoManager.getChapterDao().findDownloadedChapter(controller.getChapter().getScore(), book.getBookId());
            int __currentNextChapterOrder = controller.getChapter().getScore();
            if(hasNextPage() && (__chapter == null || getPageIndex(false)<0)){
                controller.getChapter().getReadCount();
                // Order -1 means there is no next chapter. The last-page toast is shown along with
                // a prompt broadcast.
                if(__currentNextChapterOrder == -1){//没有下一页
                    if(secondToast != null)
                        secondToast.show();
                    Intent subintent = new Intent("com.bridetra.coolreader.enter.prompt");
                    context.sendBroadcast(subintent);
                }else{
                    int score = ReaderApplication.getInstance().getBook().getChapterPrice(__currentNextChapterOrder);
                    // Same deferred-fetch path as the backward branch, but through
                    // BookCacheThread.
                    if(score >= 0){
                        pendingChapterPrice = score;
                        pendingChapterOrder = __currentNextChapterOrder;
                        if (loadingDialog == null || !loadingDialog.isShowing()){
                            loadingDialog = ReaderUtils.showLoadingDialog(context, "正在加载章节内容...", null);
                            loadingDialog.show();
                            new BookCacheThread(this).start();
                        }
                        return false;
                    }
                    BookInfo info = ReaderApplication.getInstance().getBook();
                    if(info!=null && (info.bookStatus == 1 || info.bookStatus == 0)){
                        byte payMethod = ReaderApplication.getInstance().getOperatorType();
                        if(payMethod!=13 && payMethod!=15 && 14 != payMethod && payMethod!=0){
                            Intent subsintent = new Intent("com.bridetra.coolreader.enter.prompt");
                            context.sendBroadcast(subsintent);
                        }else{
                            int nextOrder = Integer.valueOf(String.valueOf(__currentNextChapterOrder));
                            int monthIndex = DaoManager.getChapterDao().countChapters(nextOrder, ReaderApplication.getInstance().getBook().bookId)
                                    - ReaderApplication.getInstance().getChapterCount() + 1;
                            Intent paintent = new Intent("com.bridetra.coolreader.enter.order");
                            paintent.putExtra("current chapter", monthIndex);
                            context.sendBroadcast(paintent);
                        }
                    }
                }
                return false;
            }
            // The next chapter is ready: load it, paint its first page into nextBitmap, and queue
            // its data file.
            if(hasNextPage() && __chapter != null && getPageIndex(false)>= 0){
                applyNextChapter(controller, book, __chapter);
                ReaderApplication.getInstance().setCurrentChapter(__chapter);
                loadChapterFile(ReaderApplication.getInstance().getBook().getChapterPrice(__currentNextChapterOrder), __currentNextChapterOrder);
            }else{
                // The next page (index 1) goes into nextBitmap. No swap happens until the forward
                // turn ends.
                drawPage(nextBitmap, 1);
            }
        }
        return true;
    }

    /**
     * Starts a forward turn scroll from the given point. When ReaderUtils.needsLegacyFix() is
     * true, it starts instead from 20 px left of the right side on the corner line.
     */
    final void startFingerFlip(float startX, float startY){
        isFlipping = true;
        if(!ReaderUtils.needsLegacyFix())
        {
            touchPoint.x = startX;
            touchPoint.y = startY;
        } else
        {
            touchPoint.x = downPoint.x = viewWidth - 20F;
            touchPoint.y = downPoint.y = Math.abs(cornerY - 0.1F);
        }
        startFlipScroll(1800, false);
        invalidate();
        updateFooterInfo(false);
        computeScroll();
    }

    /**
     * Refreshes the status views: battery icon, clock, chapter name and reading percentage.
     * Nothing is done while a rollback is in progress, without a bookView, or without a chapter.
     * first selects the current page's progress; otherwise the page being turned to (2 back, 1
     * forward) is used.
     */
    final void updateFooterInfo(boolean first){
        logger.debug("updateFooterInfo mRollback = "+isRollback);
        BookEntity chapter = BookViewController.getInstance().getChapter();
        if (!isRollback && bookView != null && !ReaderUtils.isEmptyObject(chapter)) {
                BasePage page = BookViewController.getInstance().document;
                int textColor = TextPainter.getInstance().getColor();
                int iconId = ViewConfigure.getInstance().getTheme()
                        .getBatteryDrawable();
                Drawable icon = context.getResources().getDrawable(iconId);
                String currentTime = ReaderUtils.getCurrentTime(context, true);
                // 更新进度图片和时间
                bookView.getProgressIcon().setBackgroundDrawable(icon);
                bookView.getTitleTextView().setTextColor(textColor);
                bookView.getTitleTextView().setText(currentTime);
                // 更新章节
                String currentChapterName = chapter.getBookName();
                bookView.getPageNumberText().setTextColor(textColor);
                logger.debug("updateFooterInfo currentChapterName = "+currentChapterName);
                bookView.getPageNumberText().setText(currentChapterName);
                logger.debug("updateFooterInfo doc = "+page);
                if( !ReaderUtils.isEmptyObject(page)) {
                    float perJump;
                    if (first) {
                        perJump = page.getProgress(0);
                    } else {
                        if (isBackFlip) {
                            perJump = page.getProgress(2);
                        } else {
                            perJump = page.getProgress(1);
                        }
                    }
                    // Example: progress 0.4567 shows "45.7%" in the progress text and "45.67%" in
                    // the zoom text, and sets the seek bar to 4567. The bar therefore uses the
                    // range 0 to 10000.
                    String perJumpStr = new DecimalFormat("##0.0").format(perJump * 100);
                    bookView.getProgressText().setTextColor(textColor);
                    bookView.getProgressText().setText(perJumpStr + "%");
                    perJumpStr = new DecimalFormat("##0.00").format(perJump * 100);
                    TextView zoomText = bookView.getZoomText();
                    SeekBar zoomSeekBar = bookView.getZoomSeekBar();
                    logger.debug("updateFooterInfo percent=" + perJump
                            + ";perJumpStr=" + perJumpStr);
                    if (!ReaderUtils.isEmptyObject(zoomText)) {
                        zoomText.setText(perJumpStr + "%");
                        zoomSeekBar.setProgress((int)(perJump * 10000));
                    }
                }
        }
    }

    /**
     * Creates the scroller, so this must run before any turn. touchPoint starts at 0.01 rather
     * than 0.
     */
    private void initDrawables(){
        shadowMatrix = new Matrix();
        scroller = new Scroller(getContext());
        touchPoint.x = 0.01F;
        touchPoint.y = 0.01F;
        int[] curlShadow = {0x333333, 0xb0333333 };
        foldShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, curlShadow);
        foldShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        foldShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, curlShadow);
        foldShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        edgeColors = new int[] {
            0xff111111, 0x111111
        };
        nextGradientLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, edgeColors);
        nextGradientLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        nextGradientRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, edgeColors);
        nextGradientRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        slideColors = new int[] {
            0x80111111, 0x111111
        };
        slideShadowRight = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, slideColors);
        slideShadowRight.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        slideShadowLeft = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, slideColors);
        slideShadowLeft.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        topFoldShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, slideColors);
        topFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        bottomFoldShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, slideColors);
        bottomFoldShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * Only the two references are exchanged; neither bitmap is copied or redrawn.
     */
    private void swapBitmaps(){
        Bitmap bitmap = currentBitmap;
        currentBitmap = nextBitmap;
        nextBitmap = bitmap;
    }

    /**
     * Replaces both page bitmaps with new ones the size of the view, using ARGB_4444 to halve the
     * memory of ARGB_8888. viewWidth and viewHeight must be positive, so this is only called from
     * onDraw after they are read. After an OutOfMemoryError the allocation is retried after
     * requesting garbage collection and finalization.
     */
    private void allocateBitmaps(){
        logger.debug("BDBookView setBitMaps xxxxx ");
        recycleBitmaps();
        SoftReference softCurrentBitmap = null;
        SoftReference softNextBitmap = null;
        Bitmap current = null;
        try {
            current = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e){
            while(true){
                if(current==null){
                    System.gc();
                    System.runFinalization();
                }else{
                    break;
                }
                current = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
            }
        }
        
        Bitmap next = null;
        try {
            next = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        } catch (OutOfMemoryError e){
            while(true){
                if(next==null){
                    System.gc();
                    System.runFinalization();
                }else{
                    break;
                }
                next = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
            }
        }
        // The locals still hold the bitmaps strongly, so get() returns them here. The null
        // branches only rebuild a bitmap if a reference had already been cleared.
        softCurrentBitmap = new SoftReference(current);
        softNextBitmap = new SoftReference(next);
        currentBitmap = (Bitmap)softCurrentBitmap.get();
        if(currentBitmap==null){
            currentBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
            softCurrentBitmap = new SoftReference(currentBitmap);
            currentBitmap = (Bitmap)softCurrentBitmap.get();
        }
        nextBitmap = (Bitmap)softNextBitmap.get();
        if(nextBitmap==null){
            nextBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
            softNextBitmap = new SoftReference(nextBitmap);
            nextBitmap = (Bitmap)softNextBitmap.get();
        }
    }

    /**
     * Standard page-curl geometry. The fold is the perpendicular bisector of touchPoint and the
     * corner. Example corner (600,900), touch (400,700): mid (500,800), foldControl (400,900),
     * foldEndRight (600,700), foldStart (300,900), foldEndBottom (600,600). touchPoint must differ
     * from the corner in both x and y, or the divisions below are by zero.
     */
    private void calcCurlPoints(){
        // Keeps y at least 1 px inside the view so the fold never lies flat along the top or
        // bottom side.
        if(touchPoint.y > getHeight() - 1)
            touchPoint.y = getHeight() - 1;
        else if(touchPoint.y < 1.0F)
            touchPoint.y = 1.0F;
        midX = (touchPoint.x + cornerX) / 2.0F;
        midY = (touchPoint.y + cornerY) / 2.0F;
        foldControl.x = midX - ((cornerY - midY) * (cornerY - midY)) / (cornerX - midX);
        foldControl.y = cornerY;
        foldEndRight.x = cornerX;
        foldEndRight.y = midY - ((cornerX - midX) * (cornerX - midX)) / (cornerY - midY);
        foldStart.x = foldControl.x - (cornerX - foldControl.x) / 2.0F;
        foldStart.y = cornerY;
        // If the fold would start outside the page, the touch point is pulled toward the corner
        // along the same line. Its distance is scaled by viewWidth / foldStart.x and the fold
        // points are recomputed, so the curl stays attached to the page.
        if(touchPoint.x > 0.0F && touchPoint.x < viewWidth && (foldStart.x < 0.0F || foldStart.x > viewWidth))
        {
            // A negative start is folded to viewWidth minus it. Example: -100 becomes 700, scaling
            // the drag by 600/700.
            if(foldStart.x < 0.0F)
                foldStart.x = viewWidth - foldStart.x;
            float dx = Math.abs(cornerX - touchPoint.x);
            float newDx = (viewWidth * dx) / foldStart.x;
            touchPoint.x = Math.abs(cornerX - newDx);
            float newDy = (Math.abs(cornerX - touchPoint.x) * Math.abs(cornerY - touchPoint.y)) / dx;
            touchPoint.y = Math.abs(cornerY - newDy);
            midX = (touchPoint.x + cornerX) / 2.0F;
            midY = (touchPoint.y + cornerY) / 2.0F;
            foldControl.x = midX - ((cornerY - midY) * (cornerY - midY)) / (cornerX - midX);
            foldControl.y = cornerY;
            foldEndRight.x = cornerX;
            foldEndRight.y = midY - ((cornerX - midX) * (cornerX - midX)) / (cornerY - midY);
            foldStart.x = foldControl.x - (cornerX - foldControl.x) / 2.0F;
        }
        foldEndBottom.x = cornerX;
        foldEndBottom.y = foldEndRight.y - (cornerY - foldEndRight.y) / 2.0F;
        foldLength = (float)Math.hypot(touchPoint.x - cornerX, touchPoint.y - cornerY);
        // The two curve ends are where the lines from touchPoint to each control point cross the
        // line foldStart-foldEndBottom.
        foldBezierUpper = intersectLines(touchPoint, foldControl, foldStart, foldEndBottom);
        foldBezierLower = intersectLines(touchPoint, foldEndRight, foldStart, foldEndBottom);
        // A quadratic Bezier's point at t = 0.5 is (P0 + 2*P1 + P2) / 4. foldBezierTop and
        // foldBezierBottom are the midpoints of the two fold curves.
        foldBezierTop.x = (foldStart.x + 2.0F * foldControl.x + foldBezierUpper.x) / 4F;
        foldBezierTop.y = (2.0F * foldControl.y + foldStart.y + foldBezierUpper.y) / 4F;
        foldBezierBottom.x = (foldEndBottom.x + 2.0F * foldEndRight.x + foldBezierLower.x) / 4F;
        foldBezierBottom.y = (2.0F * foldEndRight.y + foldEndBottom.y + foldBezierLower.y) / 4F;
    }

    /**
     * 判断二维坐标系上两点间的距离以确定翻页是否完成
     * @return
     */
    private boolean checkFlipFinished(){
        if((Math.abs(touchPoint.x - scrollEndX) < 4F && Math.abs(touchPoint.y - scrollEndY) < 5F) || flipMode == RULE_NO_EFFECT)
        {
            abortFlip();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Intersects two infinite lines written as y = slope * x + intercept. Example: (0,0)-(2,2) and
     * (0,2)-(2,0) give slopes 1 and -1 and intercepts 0 and 2, so they meet at (1,1). Vertical or
     * parallel lines produce infinite or NaN coordinates.
     */
    public PointF intersectLines(PointF p0, PointF p1, PointF p2, PointF p3)
    {
        PointF point = new PointF();
        float slope1 = (p1.y - p0.y) / (p1.x - p0.x);
        float intercept1 = (p0.x * p1.y - p1.x * p0.y) / (p0.x - p1.x);
        float slope2 = (p3.y - p2.y) / (p3.x - p2.x);
        float intercept2 = (p2.x * p3.y - p3.x * p2.y) / (p2.x - p3.x);
        point.x = (intercept2 - intercept1) / (slope1 - slope2);
        point.y = (slope1 * point.x) + intercept1;
        return point;
    }

    /**
     * Only a touch in the next-page zone within the top third of the height picks the top corner;
     * every other touch picks the bottom. Example 700x900: (650,200) picks the top corner, while
     * (650,400) and (100,100) pick the bottom.
     */
    public void setTouchCorner(float touchX, float touchY)
    {
    	cornerX = viewWidth - this.edgeWidth;
        if(touchY > viewHeight / 3
        		|| getTouchArea(touchX, touchY, viewWidth, viewHeight) != TouchArea.AREA_NEXT_PAGE){
            cornerY = viewHeight;
        }else if((touchY <= viewHeight/3) 
        		|| getTouchArea(touchX, touchY, viewWidth, viewHeight) != TouchArea.AREA_NEXT_PAGE){
        	cornerY = 0;
        }
        updateCornerFlag();
    }

    /**
     * Handles errors from module 17 by showing toasts. Statuses 504, 1000 and 1001 have their own
     * network or server messages. 1004 and 1009 are silent, and any other status shows a generic
     * request failure.
     */
    @Override
    public void notifyStatus(int moduleId, int status, String desp, Object userData)
    {
        if(moduleId == 17){
            switch(status){
            case 504:
                Toast.makeText(context, R.string.user_requesterror_net_timeout, Toast.LENGTH_SHORT).show();
                break;
            case 1000:
                Toast.makeText(context, R.string.user_requesterror_server_dead, Toast.LENGTH_SHORT).show();
                break;
            case 1001:
                Toast.makeText(context, R.string.user_requesterror_net_dead, Toast.LENGTH_SHORT).show();
                break;
            case 1002:
                // Records an analytics event. Unless desp is one of the two fixed balance
                // messages, desp is split on '%'. Example "12.5%3%x": 3 goes to noopWithIndex, and
                // 12.5 becomes buyAmount and the amount in the score dialog. desp must contain at
                // least one '%' or the index read fails.
                com.baidu.mobstat.b.a(context, "购买统计PV", "购买统计");
                if(!"没有余额".equals(desp) && !"余额不足".equals(desp)){
                    String[] result = desp.split("%");
                    ReaderUtils.noopWithIndex(context, Integer.valueOf(result[1]).intValue());
                    if(result.length > 2){
                        buyAmount = result[0];
                        if(ReaderUtils.isEmptyString(result[2])){
                        }
                    }
                    DialogManager.getInstance().showScoreDialog(context, messageHandler, false, Float.valueOf(result[0]).floatValue(),
                            1, 2, false, BookManager.toBookRecord(book));
                }
                break;
            case 1004:
            case 1009:
                break;
            default:
                Toast.makeText(context, R.string.request_server_fail, Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    /**
     * Handles a chapter delivered by module 17. userData selects the follow-up: 1 and 2 save the
     * chapter and post codes 103 and 102, 3 stores the book with the chapter and posts 210, and
     * any other value stops after the file is written. context must be an Activity for setResult.
     */
    @Override
    public void notifyResult(int moduleId, Object result, Object userData)
    {
    	if(moduleId == 17){
			BookEntity currentChapter = (BookEntity) result;
			// 当章节内容不为空时。
			if (!ReaderUtils.isEmptyObject(currentChapter)) {
				int operate;
				if (!ReaderUtils.isEmptyObject(userData)) {
					operate = Integer.parseInt(userData.toString());
				} else {
					operate = 0;
				}
				currentChapter.getPrice();
				com.baidu.mobstat.b.a(this.context, "购买统计PV", "购买统计");

				// A per-book preference flag shows the charge tip only once: on the first chapter
				// whose source name parses to a price above 0.
				SharedPreferences prefs = context.getSharedPreferences(
						"coolreader.reader.flipcharge.ini" + book.getBookId(), Context.MODE_PRIVATE);
				boolean paid = Boolean.valueOf(prefs.getBoolean("FIRST", true));
				if (paid && Float.valueOf(currentChapter.getSourceName())>0) {
					prefs.edit()
							.putBoolean("FIRST", false)
							.commit();
					Toast.makeText(context,
									context.getString(R.string.reader_charge_tip),
							Toast.LENGTH_LONG).show();
				}
				if (!ReaderUtils.isEmptyObject(currentChapter)){
					BookViewController.getInstance().getChapters().add(currentChapter.getAuthorName());
				}
				((Activity) context).setResult(Activity.RESULT_OK);
				// 先将本章内容写入文件。
				String path = ReaderUtils.writeStringToFile(
						book.getBookId(), currentChapter.getAuthorName() + ".txt",
						currentChapter.getLastChapter());
				currentChapter.setSummary(book.getBookId());
				currentChapter.setCoverUrl(path);//保存路径
				if (operate != 1 && operate != 2) {
					if (operate == 3) {
						BookManager.addBookWithChapter(
								BookManager.toBookRecord(book),
								currentChapter);
						Message msg = new Message();
						msg.what = 210;
						msg.arg1 = 1;
						msg.obj = currentChapter;
						messageHandler.sendMessage(msg);
					}
				} else {
					BookManager.saveChapter(currentChapter);
					Message msg = new Message();
					if (operate == 1) {
						msg.what = 103;
					} else if (operate == 2) {
						msg.what = 102;
					}
					msg.obj = currentChapter;
					messageHandler.sendMessage(msg);
				}
			} else {// 数据为空，显示错误信息。
				Toast.makeText(this.context, context.getString(R.string.request_server_fail), Toast.LENGTH_SHORT).show();
			}
		}
    }

    /**
     * Order matters here. The page components must exist before refreshResources reloads their
     * drawables, and initDrawables creates the scroller that every turn uses.
     */
    public void init(Context ctxt){
        context = ctxt;
        bookContent = new BookProgressView(getContext());
        topBar = new BookHeader(getContext());
        bottomBar = new BookFooter(getContext());
        prefs = ctxt.getSharedPreferences("READER_SETTINGS",
                Context.MODE_PRIVATE);
        flipMode = prefs.getInt("flip_animation", 0);
        ReaderTheme theme = ViewConfigure.getInstance().getTheme();
        logger.debug("xxxxx BDBookView init");
        pageBackground = ctxt.getResources().getDrawable(
                theme.getBgDrawable());
        // refreshResources below reassigns edgeDrawable in both modes, so this night-mode
        // assignment is replaced almost at once.
        if(ViewConfigure.nightMode)
            edgeDrawable = ctxt.getResources().getDrawable(
                theme.getDefaultDrawable());
        firstToastText = getResources().getString(R.string.reader_at_frist_page);
        secondToastText = getResources().getString(R.string.reader_at_last_page);
        backgroundColor = Color.parseColor(theme.getBgColorHex());
        textPaint.setTextSize(ViewConfigure.getInstance().getTextStyle().getFootSize());
        textPaint.setLinearText(false);
        textPaint.setAntiAlias(true);
        textPaint.setColor(ctxt.getResources().getColor(R.color.read_top_txt_color_large));
        refreshResources();
        firstToast = Toast.makeText(ctxt, firstToastText, Toast.LENGTH_SHORT);
        secondToast = Toast.makeText(ctxt, secondToastText, Toast.LENGTH_SHORT);
        initDrawables();
        pagePath = new Path();
        cornerPath = new Path();
    }

    /**
     * 绘制翻页拐角
     * @param canvas
     */
    public void drawCurl(Canvas canvas)
    {
        // Curl shadow width is 25 * (1 - (x / width)^3), e.g. 21.9 px at half width and 0 at the
        // right edge. The point (tipX, tipY) lies curlWidth * sqrt(2) from the touch point, 45 degrees off the
        // fold direction, and closes the shadow triangles drawn below.
        float curlWidth = 25F * (1.0F - (float)Math.pow(touchPoint.x / viewWidth, 3D));
        double angle;
        if(cornerAtEdge)
            angle = (Math.PI/4d) - Math.atan2(foldControl.y - touchPoint.y, touchPoint.x - foldControl.x);
        else
            angle = (Math.PI/4d) - Math.atan2(touchPoint.y - foldControl.y, touchPoint.x - foldControl.x);
        double dx = curlWidth * 1.414d * Math.cos(angle);
        double dy = Math.sin(angle) * (curlWidth * 1.414d);
        float tipX = (float)(dx + touchPoint.x);
        float tipY;
        if(cornerAtEdge)
            tipY = (float)(dy + touchPoint.y);
        else
            tipY = (float)(touchPoint.y - dy);
        cornerPath.reset();
        cornerPath.moveTo(tipX, tipY);
        cornerPath.lineTo(touchPoint.x, touchPoint.y);
        cornerPath.lineTo(foldControl.x, foldControl.y);
        cornerPath.lineTo(foldStart.x, foldStart.y);
        cornerPath.close();
        canvas.save();
        canvas.clipPath(pagePath, Region.Op.XOR);
        canvas.clipPath(cornerPath, Region.Op.INTERSECT);
        GradientDrawable shadow;
        int left;
        int right;
        if(cornerAtEdge)
        {
            left = (int)foldControl.x;
            right = (int)(foldControl.x + curlWidth);
            shadow = slideShadowRight;
        } else
        {
            left = (int)(foldControl.x - curlWidth);
            right = (int)foldControl.x+1;
            shadow = slideShadowLeft;
        }
        // Rotates so that an upright gradient strip ending at foldControl runs along the line from
        // foldControl to the touch point. This shades the flap's edge near the horizontal fold
        // end.
        canvas.rotate((float)Math.toDegrees(Math.atan2(touchPoint.x - foldControl.x, foldControl.y - touchPoint.y)), foldControl.x, foldControl.y);
        shadow.setBounds(left, (int)(foldControl.y - diagonalLength), right, (int)foldControl.y);
        shadow.draw(canvas);
        canvas.restore();
        // The second triangle shades the flap edge toward foldEndRight, using a horizontal strip
        // rotated to the direction from the touch point to foldEndRight.
        cornerPath.reset();
        cornerPath.moveTo(tipX, tipY);
        cornerPath.lineTo(touchPoint.x, touchPoint.y);
        cornerPath.lineTo(foldEndRight.x, foldEndRight.y);
        cornerPath.lineTo(foldEndBottom.x, foldEndBottom.y);
        cornerPath.close();
        canvas.save();
        canvas.clipPath(pagePath, Region.Op.XOR);
        canvas.clipPath(cornerPath, Region.Op.INTERSECT);
        int top;
        int bottom;
        GradientDrawable foldShadow;
        if(cornerAtEdge)
        {
            top = (int)foldEndRight.y;
            bottom = (int)(foldEndRight.y + curlWidth);
            foldShadow = topFoldShadow;
        } else
        {
            top = (int)(foldEndRight.y - curlWidth);
            bottom = (int)(foldEndRight.y + 1.0F);
            foldShadow = bottomFoldShadow;
        }
        canvas.rotate((float)Math.toDegrees(Math.atan2(foldEndRight.y - touchPoint.y, foldEndRight.x - touchPoint.x)), foldEndRight.x, foldEndRight.y);
        // A fold end above the view has its y shifted down by viewHeight before measuring its
        // distance from the origin. When that distance exceeds the diagonal, the strip bounds are
        // moved left by it instead of ending at foldEndRight.x.
        float endY = foldEndRight.y < 0.0F ? foldEndRight.y - viewHeight : foldEndRight.y;
        int distance = (int)Math.hypot(foldEndRight.x, endY);
        if(distance > diagonalLength)
            foldShadow.setBounds((int)(foldEndRight.x - curlWidth) - distance, top, (int)(foldEndRight.x + diagonalLength) - distance, bottom);
        else
            foldShadow.setBounds((int)(foldEndRight.x - diagonalLength), top, (int)foldEndRight.x, bottom);
        foldShadow.draw(canvas);
        canvas.restore();
    }

    /**
     * footerInfoVisible is only stored; no method in this class reads it.
     */
    public void setBookView(BookView view, boolean footerInfoVisible){
        bookView = view;
        footerVisible = footerInfoVisible;
    }

    /**
     * A null argument keeps the current listener rather than clearing it.
     */
    public void setFlipListener(ReaderActionListener newFlipListener)
    {
        if(newFlipListener != null)
            flipListener = newFlipListener;
    }

    /**
     * A null model is ignored, so the previous document stays in use for hit tests and drawing
     * state.
     */
    public void setReaderModel(BasePage model)
    {
        if(model != null)
            readerModel = model;
    }
    
    /**
     * Writes the static flag, so the lock applies to every instance.
     */
    public void setLocked(boolean flag)
    {
        locked = flag;
    }

    public boolean isLocked()
    {
        return locked;
    }
    
    /**
     * Reloads theme resources. shadowPaint becomes the background colour at alpha 0x1e (30 of
     * 255), which drawPage uses to tint text and drawFoldPage uses to fade the flap.
     */
    public void refreshResources()
    {
        ReaderTheme theme = ViewConfigure.getInstance().getTheme();
        logger.debug("xxxxx BDBookView refreshRes mBookContent = "+bookContent);
        pageBackground = context.getResources().getDrawable(theme.getBgDrawable());
        backgroundColor = Color.parseColor(theme.getBgColorHex());
        shadowPaint.setColor(backgroundColor);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStrokeWidth(1.0F);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setAlpha(0x1e);
        edgeDrawable = context.getResources().getDrawable(theme.getDefaultDrawable());
        if (bookContent == null)
            bookContent = new BookProgressView(getContext());
        bookContent.reloadDrawables();
    }

    /**
     * Returns early only when the argument equals curlMode. Otherwise it always requests a full
     * redraw, whatever the argument's value. Example: curlMode true and an argument of false
     * schedules a repaint.
     */
    public void setNeedRedraw(boolean needRedraw)
    {
        if(curlMode == needRedraw)
            return;
        this.needRedraw = true;
        invalidate();
    }

    /**
     * Converts to text coordinates and asks the model via onTouchMove. onTouchEvent uses a true
     * result on touch down to start clamping a handle drag.
     */
    public boolean hitTestNote(float x, float y)
    {
        float textX = x - ViewConfigure.leftMargin;
        float textY = y - topBar.headerHeight;
        if(readerModel != null)
        	return readerModel.onTouchMove(textX, textY);
        else
        	return false;
    }

    /**
     * After this, onDraw finds the bitmaps null and allocates and repaints them on the next frame.
     */
    public void recycleBitmaps(){
        if(currentBitmap != null){
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if(nextBitmap != null){
            nextBitmap.recycle();
            nextBitmap = null;
        }
        System.gc();
    }

    /**
     * 判断当前的状态为回滚
     * 
     * @param rollback
     */
    public void setRollback(boolean rollback){
        isRollback = rollback;
    }

    /**
     * Converts to text coordinates and asks the model whether a selection handle lies there.
     */
    public boolean hitTestSelect(float x, float y)
    {
    	 float textX = x - ViewConfigure.leftMargin;
         float textY = y - topBar.headerHeight;
        if(readerModel != null)
        	return readerModel.hitTestBall(textX, textY);
        else
        	return false;
    }

    /**
     * 翻页后调节当前最终显示
     */
    @Override
    public void computeScroll(){
        super.computeScroll();
        if(scroller.computeScrollOffset() && isFlipping)
        {
            touchPoint.x = scroller.getCurrX();
            touchPoint.y = scroller.getCurrY();
            postInvalidate();
        }
    }

    /**
     * Returns the model's text offset under the point, or -1 without a model. A negative result
     * leaves the selection unchanged in onTouchEvent.
     */
    public long locatePage(float eventTouchX, float eventTouchY){
        float textTouchX = eventTouchX - ViewConfigure.leftMargin;
        float textTouchY = eventTouchY - topBar.headerHeight;
        if(readerModel != null)
            return readerModel.offsetAt(textTouchX, textTouchY);
        else
            return -1L;
    }

    /**
     * 停滞动画
     */
    public void stopScroll(){
        if(!scroller.isFinished())
        {
            scroller.abortAnimation();
        }
    }

    /**
     * 取消滑动
     */
    public void cancelScroll(){
        if(!scroller.isFinished())
        {
            scroller.abortAnimation();
            if(!isRollback)
            {
                notifyFlipDirection();
            } 
        }
    }

    /**
     * Simulates a tap in the next-page zone. The point is (w - 60, 3h/4), or w - 20 on the corner
     * line when ReaderUtils.needsLegacyFix() is true. Example 600x800: (540, 600) lies right of
     * 428, so it counts as a forward turn.
     */
    public void flipToNextPage() {
    	float startTouchX, startTouchY;
        if(!ReaderUtils.needsLegacyFix()){
            startTouchX = viewWidth - 60F;
            downPoint.x = startPoint.x = touchPoint.x = startTouchX;
            startTouchY = viewHeight * 3 / 4;
            downPoint.y = startPoint.y = touchPoint.y = startTouchY;
        }else{
            startTouchX = viewWidth - 20F;
            downPoint.x = startPoint.x = touchPoint.x = startTouchX;
            startTouchY = Math.abs(cornerY - 0.1F);
            downPoint.y = startPoint.y = touchPoint.y = startTouchY;
        }
        
        flipMode = prefs.getInt("flip_animation", 0);
        logger.debug("onTouch mScroller.isFinished()="+scroller.isFinished()
                +";mRollback="+isRollback
                +";mBackFlip="+isBackFlip+";x="+startTouchX+";y="+startTouchY);
        logger.debug(" 111abortAnimation onTouch");
        abortFlip();
        setTouchCorner(startTouchX, startTouchY);
        //重置当前触摸状态
        isFlipping = false;
        isRollback = false;
        if(!ReaderUtils.needsLegacyFix()){
            followFinger = true;
        }else{
            followFinger = false;
        }
        //当前点所区域：当前区域为前一页、后一页还是菜单区域。
        if(getTouchArea(startTouchX, startTouchY, viewWidth, viewHeight) == TouchArea.AREA_LAST_PAGE){
        	isBackFlip = true;
        }
        else if(getTouchArea(startTouchX, startTouchY, viewWidth, viewHeight) == TouchArea.AREA_NEXT_PAGE){
        	isBackFlip = false;
        }
        
        // startPoint was just set to the same x and isFlipping was cleared, so this drag branch is
        // skipped and the release path below performs the turn.
        if ( isFlipping || Math.abs( startPoint.x -startTouchX ) > 20 ) {
        	if (!isFlipping ) {
        		isBackFlip = startPoint.x < startTouchX;
        		if ( isBackFlip ) {
        			followFinger = false;
        			touchPoint.y = Math.abs(viewHeight - 0.1f);
        		}
        		prepareFlipCorner(isBackFlip, startTouchX, startTouchY);
        		if (!prepareChapter(isBackFlip)) {
					return;
				}
        		isFlipping = true;
        	}
        	if ( isBackFlip ) {
        		touchPoint.x = startTouchX - (float)(80*(1-Math.pow(startTouchX/viewWidth, 4)));
        	}else{
        		touchPoint.x = startTouchX;
        		if(followFinger)
        			touchPoint.y = startTouchY;
        	}
        	invalidate();
        }
        
        //没有产生翻页事件
        if(!isFlipping){
        	if(getTouchArea(startTouchX, startTouchY, viewWidth, viewHeight) == TouchArea.AREA_MENU){
	        	 bookContent.enabled = !bookContent.enabled;
	             if(bookContent.enabled)
	            	 activateMenu();
	             needRedraw = true;
                invalidate();
                return;
	         }
        	//Prepare 后翻或前翻的页面
        	if (!prepareChapter(isBackFlip)) {
				return;
			}
            isFlipping = true;
        }
        
        if(isBackFlip){
        	cornerX = viewWidth - edgeWidth;
        	cornerY = viewHeight;
	        startBackScroll(1800, isRollback);
        }else{
            startFlipScroll(1800, isRollback);
        }
        invalidate();
        updateFooterInfo(false);
        computeScroll();
    }

    /**
     * Simulates a tap at (20, h/2). That lies in the left 2/7 of the width, so it counts as a back
     * turn, and then follows the same steps as flipToNextPage.
     */
    public void flipToPrevPage() {
		float startTouchX = 20;
		downPoint.x = startPoint.x = touchPoint.x = startTouchX;
		float startTouchY = viewHeight / 2;
		downPoint.y = startPoint.y = touchPoint.y = startTouchY;
        
        flipMode = prefs.getInt("flip_animation", 0);
        logger.debug("onTouch mScroller.isFinished()="+scroller.isFinished()
                +";mRollback="+isRollback
                +";mBackFlip="+isBackFlip+";x="+startTouchX+";y="+startTouchY);
        logger.debug(" 111abortAnimation onTouch");
        abortFlip();
        setTouchCorner(startTouchX, startTouchY);
        //重置当前触摸状态
        isFlipping = false;
        isRollback = false;
        
        if(getTouchArea(startTouchX, startTouchY, viewWidth, viewHeight) == TouchArea.AREA_LAST_PAGE){
        	isBackFlip = true;
        }
        else if(getTouchArea(startTouchX, startTouchY, viewWidth, viewHeight) == TouchArea.AREA_NEXT_PAGE){
        	isBackFlip = false;
        }
        
        if ( isFlipping || Math.abs( startPoint.x -startTouchX ) > 20 ) {
        	if (!isFlipping ) {
        		isBackFlip = startPoint.x < startTouchX;
        		if ( isBackFlip ) {
        			followFinger = false;
        			touchPoint.y = Math.abs(viewHeight - 0.1f);
        		}
        		prepareFlipCorner(isBackFlip, startTouchX, startTouchY);
        		if (!prepareChapter(isBackFlip)) {
					return;
				}
        		isFlipping = true;
        	}
        	if ( isBackFlip ) {
        		touchPoint.x = startTouchX - (float)(80*(1-Math.pow(startTouchX/viewWidth, 4)));
        	}else{
        		touchPoint.x = startTouchX;
        		if(followFinger)
        			touchPoint.y = startTouchY;
        	}
        	invalidate();
        }
        
        //没有产生翻页事件
        if(!isFlipping){
        	if(getTouchArea(startTouchX, startTouchY, viewWidth, viewHeight) == TouchArea.AREA_MENU){
	        	 bookContent.enabled = !bookContent.enabled;
	             if(bookContent.enabled)
	            	 activateMenu();
	             needRedraw = true;
                invalidate();
                return;
	         }
        	//Prepare 后翻或前翻的页面
        	if (!prepareChapter(isBackFlip)) {
				return;
			}
            isFlipping = true;
        }
        
        if(isBackFlip){
        	cornerX = viewWidth - edgeWidth;
        	cornerY = viewHeight;
	        startBackScroll(1800, isRollback);
        } else{
            startFlipScroll(1800, isRollback);
        }
        invalidate();
        updateFooterInfo(false);
        computeScroll();
	}

    /**
     * Opens the reader menu. It shows the popup, marks the content as active, clears the window's
     * fullscreen flag so the status bar shows, and hides the header.
     */
    public void activateMenu(){
    	if(bookView != null){
    		logger.debug("BDBookView inToActivate xxxxxxxx ");
            bookView.onPopupRequested();
            bookContent.enabled = true;
            bookView.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    	if(topBar != null)
    		topBar.visible = false;
    }

    /**
     * Reverses activateMenu: it restores fullscreen and shows the header again.
     */
    public void deactivateMenu(){
    	if(bookView != null){
   		 	logger.debug("BDBookView outOfActivate xxxxxxxx ");
           bookView.onPopupRequested();
           bookContent.enabled = false;
           bookView.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	}
    	if(topBar != null)
    	   topBar.visible = true;
    }

    /**
     * Reports the content view's dragging flag.
     */
    public boolean isContentReady()
    {
        return bookContent.dragging;
    }
    
    public BookProgressView getContent()
    {
        return bookContent;
    }

    /**
     * 标记页面刷新
     * 
     */
    public void markRedraw(){
        topBar.needsRedraw = true;
        needRedraw = true;
        invalidate();
    }
    
    /**
     * 返回文字阅读的进度
     * 
     * @return
     */
    public float getProgress(){
        return bookContent.getPercent();
    }

    /**
     * Recycles both page bitmaps and detaches every drawable's callback. The view cannot draw
     * pages again until onDraw reallocates the bitmaps.
     */
    public void releaseResources(){
        cancelToasts();
        if(currentBitmap != null)
        {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if(nextBitmap != null)
        {
            nextBitmap.recycle();
            nextBitmap = null;
        }
        if(bookView != null)
            bookView = null;
        if(pageBackground != null)
            pageBackground.setCallback(null);
        if(edgeDrawable != null)
            edgeDrawable.setCallback(null);
        if(nextGradientRight != null)
            nextGradientRight.setCallback(null);
        if(nextGradientLeft != null)
            nextGradientLeft.setCallback(null);
        if(foldShadowRight != null)
            foldShadowRight.setCallback(null);
        if(foldShadowLeft != null)
            foldShadowLeft.setCallback(null);
        if(bottomFoldShadow != null)
            bottomFoldShadow.setCallback(null);
        if(topFoldShadow != null)
            topFoldShadow.setCallback(null);
        if(slideShadowRight != null)
            slideShadowRight.setCallback(null);
        if(slideShadowLeft != null)
            slideShadowLeft.setCallback(null);
        bookContent.releaseDrawables();
        bottomBar.releaseDrawables();
        topBar.releaseDrawables();
    }

    /**
     * Marks the selection as started and returns true only if none was active. Later calls return
     * false until cancelSelection resets the flag.
     */
    public boolean tryBeginSelection()
    {
        if(!selectionActive)
        {
            selectionActive = true;
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Sets fixed footer and text widths for each orientation: 800/800 in landscape, 480/440 in
     * portrait. An open selection popup is hidden because its position no longer matches.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    		bottomBar.width = 800;
    		bookContent.textWidth = 800;
    	}else {
    		bottomBar.width = 480;
    		bookContent.textWidth = 440;
    	} 
    	if(selectMode && (bookView != null)){
    		 bookView.showSelectionPopup(false);
    	}
    }

    /**
     * Each frame either shows currentBitmap as is or draws an animation frame from both bitmaps.
     * When readerModel is set, bookView must be non-null, since its handle bitmaps and highlight
     * colour are read every frame.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (contentChanged) {
            contentChanged = false;
            needRedraw = false;
        }
        viewWidth = getWidth();
        viewHeight = getHeight();
        if(readerModel != null)
        {
        	readerModel.setHasBall(selectMode);
        	readerModel.setTopBallBitmap(bookView.getSelectionHandleTop());
        	readerModel.setBottomBallBitmap(bookView.getSelectionHandleBottom());
        	readerModel.setTextColor(bookView.getHighlightColor());
        }
        // The first frame, or a frame after recycling, allocates the bitmaps and paints the
        // current page with its footer information.
        if(currentBitmap == null || nextBitmap == null || currentBitmap.isRecycled()
                || nextBitmap.isRecycled())
        {
        	diagonalLength = (float)Math.hypot(viewWidth, viewHeight);
            allocateBitmaps();
            drawPage(currentBitmap, 0);
            updateFooterInfo(true);
        }
        // A size change reallocates the bitmaps to the new size and forces a repaint of the
        // current page.
        if(currentBitmap.getWidth() != viewWidth  || currentBitmap.getHeight() != viewHeight)
        {
            allocateBitmaps();
            needRedraw = true;
        }
        // checkFlipFinished runs only while a turn is in progress. If the turn has just reached
        // its end, the still page is shown on this frame.
        if(!isFlipping || checkFlipFinished() || needRedraw)
        {
            if(needRedraw)
            {
                drawPage(currentBitmap, 0);
                updateFooterInfo(true);
                needRedraw = false;
            }
            if(bookView!=null){
            	bookView.updateProgress();
            }
            if(needSyncMessage){
                messageHandler.sendEmptyMessage(MESSAGE_SELECTION_OFFSET);
            }
            canvas.drawBitmap(currentBitmap, 0.0F, 0.0F, null);
        } else
        {
	        if(flipMode == RULE_COVER)
	            drawFrame(canvas);
	        else // 滑动动画
	        	drawSlide(canvas);
        }
    }

    /**
     * bookView must be set. When a panel is open, any key closes the panels instead of turning.
     * Volume down turns forward, volume up turns back, and the key event is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = true;
		if(bookView.isAnyPanelShown())
			bookView.hideAllPanels();
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			bookView.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			flipToNextPage();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			bookView.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
			flipToPrevPage();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

    /**
     * Events reach the page logic only when the view is unlocked, touch is enabled, and none of
     * the book view, header, footer, or open content menu consumes them. handled is false only
     * when a touch down cancels a selection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean handled = true;
        if(!locked && touchEnabled && (bookView == null || !bookView.onTouchEvent(event)) && !topBar.handleTouch(event)
                && !bottomBar.handleTouch(event) && (!bookContent.enabled || !bookContent.handleTouch(event)))
        {
            if(readerModel == null)
                readerModel = BookViewController.getInstance().document;
            float x = event.getX();
            float y = event.getY();
            downPoint.x = x;
            downPoint.y = y;
            if(event.getAction() == MotionEvent.ACTION_DOWN)
            {
                logger.debug("BDBookView onTouchEvent ACTION_DOWN mBookContent.mActivate=" + bookContent.enabled);
                // With the menu open, a touch down only closes it, and touchHandled makes the rest
                // of the gesture do nothing.
                if(bookContent.enabled)
                {
                    bookContent.enabled = !bookContent.enabled;
                    deactivateMenu();
                    touchHandled = true;
                    needRedraw = true;
                    invalidate();
                } else
                {
                    flipMode = prefs.getInt("flip_animation", 0);
                    logger.debug("onTouch mScroller.isFinished()=" + scroller.isFinished() + ";mRollback=" + isRollback
                            + ";mBackFlip=" + isBackFlip + ";x=" + x + ";y=" + y);
                    // A new touch ends any running turn first, applying its result, so the bitmaps
                    // are settled before a new turn starts.
                    abortFlip();
                    setTouchCorner(x, y);
                    isFlipping = false;
                    isRollback = false;
                    touchPoint.x = x;
                    startPoint.x = x;
                    startPoint.y = y;
                    touchPoint.y = computeTouchY(event);
                    if(getTouchArea(x, y, viewWidth, viewHeight) == TouchArea.AREA_LAST_PAGE){
                        isBackFlip = true;
                    }
                    else if(getTouchArea(x, y, viewWidth, viewHeight) == TouchArea.AREA_NEXT_PAGE){
                        isBackFlip = false;
                    }
                    // In select mode, a touch on a handle records its y for clamping. A touch that
                    // misses the selection cancels it, repaints, and returns false.
                    if(selectMode && readerModel != null)
                    {
                        bookView.showSelectionPopup(false);
                        if(hitTestNote(x, y))
                        {
                            selectionAtTop = true;
                            selectionStartY = getSelectionY();
                        } else if(!hitTestSelect(x, y))
                        {
                            cancelSelection();
                            redraw();
                            handled = false;
                        }
                    } else if(isInsideContent((int) x, (int) y))
                    {
                        // 长按进入选择模式
                        longPressPoint.x = x;
                        longPressPoint.y = y;
                        Message message = messageHandler.obtainMessage(MESSAGE_LONGPRESS_TIMEOUT);
                        messageHandler.sendMessageDelayed(message, 500L);
                    }
                }
            } else if(event.getAction() == MotionEvent.ACTION_MOVE)
            {
                // A move of more than 20 px in either direction means the gesture is a drag and no
                // longer a long press.
                boolean moved = Math.abs(startPoint.x - x) > 20.0F || Math.abs(startPoint.y - y) > 20.0F;
                if(moved)
                    messageHandler.removeMessages(MESSAGE_LONGPRESS_TIMEOUT);
                if(moved && readerModel != null && selectionActive)
                {
                    if(selectMode && readerModel.isBallPressed())
                    {
                        int ballIndex = readerModel.getBallIndex();
                        // Keeps the grabbed handle from flipping over its partner when it first
                        // moves. A finger within one handle height on the crossing side of the
                        // start y is placed 10 px back. Leaving that band ends the clamping.
                        if(selectionAtTop)
                        {
                            int handleHeight = bookView.getSelectionHandleBottom().getHeight();
                            if(ballIndex == 1)
                            {
                                if(y < selectionStartY && selectionStartY < handleHeight + y)
                                    y = selectionStartY + 10.0F;
                                else
                                    selectionAtTop = false;
                            } else if(ballIndex == 2)
                            {
                                if(y > selectionStartY && y < handleHeight + selectionStartY)
                                    y = selectionStartY - 10.0F;
                                else
                                    selectionAtTop = false;
                            }
                        }
                        long offset = locatePage(x, y);
                        if(offset >= 0L)
                        {
                            if(ballIndex == 1)
                            {
                                // Dragging the start handle past the end swaps the offsets, and
                                // the drag continues on the end handle (index 2). The reverse case
                                // below does the same for the end handle.
                                if(offset < readerModel.getEndOffset())
                                {
                                    readerModel.setStartOffset(offset);
                                } else
                                {
                                    if(!readerModel.isBallPressed())
                                        return handled;
                                    readerModel.setStartOffset(offset);
                                    readerModel.swapOffsets();
                                    readerModel.setBallIndex(2);
                                }
                            } else if(ballIndex == 2)
                            {
                                if(offset > readerModel.getStartOffset())
                                {
                                    readerModel.setEndOffset(offset);
                                } else
                                {
                                    if(!readerModel.isBallPressed())
                                        return handled;
                                    readerModel.setEndOffset(offset);
                                    readerModel.swapOffsets();
                                    readerModel.setBallIndex(1);
                                }
                            }
                            redraw();
                        }
                    }
                } else if(!touchHandled && (isFlipping || Math.abs(startPoint.x - x) > 20.0F))
                {
                    if(!isFlipping)
                    {
                        isBackFlip = startPoint.x < x;
                        if(isBackFlip)
                        {
                            followFinger = false;
                            touchPoint.y = Math.abs(viewHeight - 0.1F);
                        }
                        prepareFlipCorner(isBackFlip, x, y);
                        if(!prepareChapter(isBackFlip))
                        {
                            touchHandled = true;
                            return handled;
                        }
                        isFlipping = true;
                    }
                    if(isBackFlip)
                    {
                        // The back-turn corner trails the finger by 80 * (1 - (x/width)^4) px.
                        // Example: x 300 of 600 gives 225. The trailing shrinks to zero at the
                        // right side.
                        touchPoint.x = x - (float)(80 * (1 - Math.pow(x / viewWidth, 4)));
                    } else
                    {
                        touchPoint.x = x;
                        if(followFinger)
                            touchPoint.y = y;
                    }
                    invalidate();
                }
            } else if(event.getAction() == MotionEvent.ACTION_UP)
            {
                ReaderUtils.acquireWakeLock(context);
                messageHandler.removeMessages(MESSAGE_LONGPRESS_TIMEOUT);
                // When a long press has started a selection, releasing the finger either enters
                // select mode, if the press was in the text, or finishes a handle drag. An empty
                // range after a handle drag cancels the selection.
                if(selectionActive)
                {
                    if(!selectMode)
                    {
                        if(isInsideContent((int) longPressPoint.x, (int) longPressPoint.y))
                        {
                            selectMode = true;
                            redraw();
                            Message message = messageHandler.obtainMessage(MESSAGE_SELECTION_START);
                            messageHandler.sendMessageDelayed(message, 100L);
                        } else
                        {
                            cancelSelection();
                        }
                    } else if(readerModel != null && readerModel.isBallPressed())
                    {
                        readerModel.resetBall();
                        if(readerModel.getStartOffset() != readerModel.getEndOffset())
                        {
                            redraw();
                            Message message = messageHandler.obtainMessage(MESSAGE_SELECTION_START);
                            messageHandler.sendMessageDelayed(message, 100L);
                        } else
                        {
                            cancelSelection();
                            redraw();
                        }
                    } else if(hitTestSelect(x, y))
                    {
                        Message message = messageHandler.obtainMessage(MESSAGE_SELECTION_START);
                        messageHandler.sendMessageDelayed(message, 100L);
                    }
                } else if(touchHandled)
                {
                    touchHandled = false;
                } else
                {
                    // The rollback decision must be made before the scroll starts, because both
                    // scroll methods take it to choose their direction.
                    isRollback = needRollback(event);
                    //没有产生翻页事件
                    if(!isFlipping)
                    {
                        if(getTouchArea(x, y, viewWidth, viewHeight) == TouchArea.AREA_MENU)
                        {
                            bookContent.enabled = !bookContent.enabled;
                            if(bookContent.enabled)
                            {
                                activateMenu();
                                return handled;
                            }
                            needRedraw = true;
                            invalidate();
                            return handled;
                        }
                        // A tap with no drag turns a page: prepareChapter paints the target page,
                        // and the scroll starts only if it succeeds.
                        if(!prepareChapter(isBackFlip))
                            return handled;
                        isFlipping = true;
                    }
                    if(isBackFlip)
                    {
                        if(ReaderUtils.needsLegacyFix())
                            followFinger = false;
                        cornerX = viewWidth - edgeWidth;
                        cornerY = viewHeight;
                        startBackScroll(1800, isRollback);
                    } else
                    {
                        startFlipScroll(1800, isRollback);
                    }
                    if(autoFlipEnabled)
                    {
                        messageHandler.removeMessages(MESSAGE_AUTO_FLIP);
                        Message message = messageHandler.obtainMessage(MESSAGE_AUTO_FLIP);
                        messageHandler.sendMessageDelayed(message, 1800L);
                    }
                    invalidate();
                    updateFooterInfo(false);
                }
            }
        }
        return handled;
    }

    /**
     * readerModel must be non-null; no null check is made here.
     */
    public PointF getSelectionStart()
    {
        return readerModel.getTopBallPos();
    }

    public PointF getSelectionEnd()
    {
        return readerModel.getBottomBallPos();
    }

    public int getTopBarHeight()
    {
        return topBar.headerHeight;
    }

    /**
     * Clears both the started and the select-mode flags. The caller requests the repaint.
     */
    public void cancelSelection()
    {
        if(selectionActive || selectMode)
        {
            selectionActive = false;
            selectMode = false;
        }
    }

    /**
     * Repaints the current page from the document on the next frame, rather than reusing the
     * existing bitmap.
     */
    public void redraw()
    {
        needRedraw = true;
        invalidate();
    }

    /**
     * Converts the model's handle position (top handle for index 1, bottom otherwise) back to
     * screen y by adding the header height. It returns 0 without a model.
     */
    public float getSelectionY()
    {
        if(readerModel != null)
        {
            if(readerModel.getBallIndex() == 1)
                return readerModel.getTopBallPos().y + getTopBarHeight();
            else
                return readerModel.getBottomBallPos().y + getTopBarHeight();
        } else
        {
            return 0.0F;
        }
    }
}
