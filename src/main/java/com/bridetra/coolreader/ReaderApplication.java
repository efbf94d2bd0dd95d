/*
 * Application singleton that holds process-wide reader state: the bundled book's BookInfo, its
 * chapter count, the operator type taken from the SIM, and the open book, chapter and activity set
 * by the UI. onCreate publishes the instance through a static field, which BookInfo,
 * BoughtSaveThread and AppStartThread read. Book info is parsed lazily from the assets'
 * bookinfo.txt, or eagerly by AppStartThread or BookLoadThread. Those threads write the
 * package-private book, chapterCount and operatorType fields from outside the main thread. The
 * "appconfig.dat" preferences hold a book-loaded flag and a bought-chapters count.
 */
package com.bridetra.coolreader;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.entity.BaseEntity;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.entity.LocalBook;
import com.bridetra.coolreader.entity.ReadPosition;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.ui.UIBaseActivity;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.Constants;
import com.bridetra.coolreader.util.ReaderUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReaderApplication extends Application {
	/**
	 * restoreBookLoaded reads this from "appconfig.dat", defaulting to 50, and loadBookState
	 * writes it back.
	 */
	private int chaptersBought = 50;
	static ReaderApplication instance;
	
	private boolean initialized = false;
	
	BookInfo book = null;
	
	private boolean bookLoaded = false;
	/**
	 * -1 means not yet counted. getChapterCount counts again whenever the value is 0 or below.
	 */
	int chapterCount = -1;
	
	private BaseEntity openBook;
	private BookEntity currentChapter;
	private LocalBook localBook;
	
	private boolean ready = false;
	
	private UIBaseActivity currentActivity = null;
	
	/**
	 * 0 means no usable MCC+MNC was found, 1 means a code not in the map, and any other value
	 * comes from buildOperatorMap.
	 */
	byte operatorType = 0;
	
	private boolean clientInstalled = false;

	public static ReaderApplication getInstance() {
		return instance;
	}
	
	/**
	 * Reads the whole asset into a string and fills a BookInfo from its JSON. "bookid" must be
	 * present for any BookInfo to be created. If a later key is missing, the fields set before it
	 * are kept and the rest keep their defaults. If the asset cannot be read, parsing fails and
	 * null is returned.
	 */
	final BookInfo loadBookInfo() {
		String bookinfo = "";
		
		byte[] bytes = new byte[1024];
		int n;
		
		try (InputStream is = getAssets().open("book/bookinfo.txt")) {
			BufferedInputStream buffered = new BufferedInputStream(is);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(output);
			
			n = buffered.read(bytes);
			while (n != -1) {
				dos.write(bytes, 0, n);
				n = buffered.read(bytes);
			}
			dos.flush();
			bookinfo = output.toString();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		BookInfo itemInfo = null;
		try {
			JSONObject json = new JSONObject(bookinfo);
			String bid = json.getString("bookid");
			if (itemInfo == null) {
				itemInfo = new BookInfo(bid);
			}
			itemInfo.bookId = bid;
			// firstchapter is read as a JSON string and then parsed to an int.
			itemInfo.firstChapter = Integer.valueOf(json.getString("firstchapter"));
			
			itemInfo.bookName = json.getString("bookname");
			itemInfo.bookStatus = json.getInt("bookstatus");
			itemInfo.author = json.getString("bookauthor") + " 著";
			itemInfo.bookType = json.getString("booktype");
			itemInfo.summary = json.getString("summary");
			// size is divided by 10 and truncated. For example, a size of 123.7 gives 12, shown
			// after the book type and a tab, followed by the unit suffix.
			itemInfo.sizeText = itemInfo.bookType + "\t" + (int) ((json.getDouble("size")) / 10) + "万字";
			itemInfo.totalChapters = json.getInt("totalchapters");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return itemInfo;
	}
	
	// Maps SIM MCC+MNC codes to operator types
	final HashMap buildOperatorMap() {
		HashMap map = new HashMap();
		// Values are boxed as Byte so that the callers can cast map.get results back. A code that
		// is not listed gives null, which the callers turn into type 1.
		map.put("46000", (byte) 15);
		map.put("46001", (byte) 14);
		map.put("46002", (byte) 15);
		map.put("46003", (byte) 13);
		map.put("46005", (byte) 13);
		map.put("46006", (byte) 14);
		map.put("46007", (byte) 15);
		
		map.put("46020", (byte) 12);
		return map;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Has to be set before anything calls getInstance or reads ReaderApplication.instance.
		instance = this;
		ready = false;
		BookManager.getInstance();
	}

	@Override
	public void onLowMemory() {
		// Saves the purchase record when memory is low. getBook loads the book info first if it is
		// not loaded yet.
		getBook().saveBoughtAsync();
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
	/**
	 * Returns the "book loaded" flag, which is false if it was never saved. As a side effect it
	 * restores chaptersBought.
	 */
	public boolean restoreBookLoaded() {
		SharedPreferences preferences = getSharedPreferences("appconfig.dat", Context.MODE_PRIVATE);
		
		boolean success = false;
		if (preferences != null) {
			success = preferences.getBoolean("book loaded", false);			
			chaptersBought = preferences.getInt("chapters bought", 50);			
		}

		return success;
	}
	
	/**
	 * Sets the flag and writes 50 for "chapters bought", whatever the current chaptersBought value
	 * is.
	 */
	public boolean saveBookLoaded() {
		SharedPreferences preferences = getSharedPreferences("appconfig.dat", Context.MODE_PRIVATE);
		boolean success = false;
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("book loaded", true);
			editor.putInt("chapters bought", 50);
			success = editor.commit();
		}
		
		return success;
	}
	
	/**
	 * Saves the loaded flag with the current chaptersBought, makes sure book is loaded, and then
	 * saves its purchase record in the background. It returns false in every case.
	 */
	public boolean loadBookState() {
		SharedPreferences preferences = getSharedPreferences("appconfig.dat", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("book loaded", true);
			editor.putInt("chapters bought", chaptersBought);
			editor.commit();			
		}
		
		if (book == null) {
			book = loadBookInfo();
		}
		book.saveBoughtAsync();
		
		return false;
	}
	
	public LocalBook getLocalBook() {
		if (localBook == null) {
			// Caches the first book the DAO returns for the current Constants.bookSortType. The
			// cached book stays until setLocalBook replaces it.
			localBook = (LocalBook) DaoManager.getBookDao().queryBooks(Constants.bookSortType).get(0);
		}
		return localBook;
	}
	
	/**
	 * Starts from the book's lowest chapter. If a reading record exists, it switches to the
	 * chapter at the recorded order, and an empty result there is only logged. If the book has no
	 * chapters the result is null. Whatever is found is cached until setCurrentChapter, and the
	 * method reads book directly, so book must already be loaded.
	 */
	public BookEntity getCurrentChapter() {
		if (currentChapter == null) {
			BookEntity chapter = DaoManager.getChapterDao().getMinChapter(book.bookId);
			ReadPosition position = DaoManager.getRecordDao().getRecord(book.bookId);
			if (chapter != null) {
				if (position != null) {
					if (position != null) {
						chapter = DaoManager.getChapterDao().getChapterByOrder(position.getBookId(), position.getChapterOrder());
						if (ReaderUtils.isEmptyObject(chapter)) {
							ReaderLog.getInstance("").info(">> chapter is null..");
						}
					} else {
						chapter = null;
					}
				}
			} else {
				chapter = null;
			}
			
			currentChapter = chapter;
		}
		
		return currentChapter;
	}
	
	public BaseEntity getOpenBook() {
		return openBook;
	}

	public void setOpenBook(BaseEntity openBook) {
		this.openBook = openBook;
	}

	public void setCurrentChapter(BookEntity currentChapter) {
		this.currentChapter = currentChapter;
	}

	public void setLocalBook(LocalBook localBook) {
		this.localBook = localBook;
	}

	public void setCurrentActivity(UIBaseActivity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public void setBookLoaded(boolean bookLoaded) {
		this.bookLoaded = bookLoaded;
	}

	public boolean isBookLoaded() {
		return bookLoaded;
	}

	public UIBaseActivity getCurrentActivity() {
		return currentActivity;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Parses the asset on first use. It can still return null when loadBookInfo could not parse
	 * the asset.
	 */
	public BookInfo getBook() {
		if (book == null) {
			book = loadBookInfo();
		}
		return book;
	}

	public byte getOperatorType() {
		return operatorType;
	}
	
	public int getChapterCount() {
		// AppStartThread may already have set chapterCount; otherwise it is counted here on
		// demand.
		if (chapterCount <= 0) {
			chapterCount = DaoManager.getChapterDao().countChapters(getBook().firstChapter, getBook().bookId);			
		}
		return chapterCount;
	}
	
	/**
	 * Start-up work runs in the background, and the APP_STARTED broadcast signals that it has
	 * finished.
	 */
	public void startAppThread() {
		AppStartThread thread = new AppStartThread(this);
		thread.start();	
	}
	
	/**
	 * Performs the same operator sorting as AppStartThread.run, but on the calling thread.
	 */
	public void detectOperatorType() {
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String operator = manager.getSimOperator();
		HashMap map = buildOperatorMap();
		operatorType = 0;
	    // For example "46007..." gives 15, a five-digit code not in the map gives 1, and a null or
	    // shorter SIM operator moves on to the subscriber id.
	    if (operator != null && operator.length() >= 5) {
	    	operator = operator.substring(0, 5);
	    	ReaderLog.getInstance("").info(">> ReaderApplication >> MCCMNC: " + operator);
	    	if (operator != null && operator.length() >= 5) {
	    		Byte type = (Byte) map.get(operator);
	    		if (type == null) {
	    			operatorType = 1;
	    		} else {
	    			operatorType = type;
	    		}
	    	} else {
	    		operatorType = 0;
	    	}
	    } else {
	    	// Fall back to the subscriber id, whose first five digits are MCC+MNC
	    	String subscriberId = manager.getSubscriberId();
	    	// A null subscriber id, or one shorter than five characters, leaves operatorType at 0.
	    	if (subscriberId != null && subscriberId.length() >= 5) {
	    		subscriberId = subscriberId.substring(0, 5);
		    	ReaderLog.getInstance("").info(">> ReaderApplication >> MCCMNC: " + subscriberId);
		    	if (subscriberId != null && subscriberId.length() >= 5) {
		    		Byte type = (Byte) map.get(subscriberId);
		    		if (type == null) {
		    			operatorType = 1;
		    		} else {
		    			operatorType = type;
		    		}
		    	} else {
		    		operatorType = 0;
		    	}
	    	} else {
	    		operatorType = 0;
	    	}
	    }
	    map.clear();
	}
	
	public void reloadBook() {
		book = loadBookInfo();
	}
	
	/**
	 * Operator detection is finished before this returns, but book loading completes later on
	 * BookLoadThread, so book may still be null right after the call.
	 */
	public void detectAndLoadBook() {
		detectOperatorType();
		BookLoadThread thread = new BookLoadThread(this);
		thread.start();
	}
	
	public void resetOperatorType() {
		operatorType = 0;
	}
	
	public void refreshNetworkState() {
		// refreshBought itself skips reloading until the book's bookId is set.
		if (book != null) {
			book.refreshBought();
		}
		clientInstalled = ReaderUtils.isAppInstalled(this);
	}
}
