/*
 * Extracts chapter files for the open book from zip archives in the assets "book" folder into a
 * cache directory, renaming each ".dat" entry to ".txt". prepareChapterFile uses the database
 * chapter record and the chapter-info JSON to decide whether the boundary chapters before and
 * after the requested one also need extracting. It stores their entry names in startFileName and
 * endFileName, calls extractBookEntries, then clears both fields. extractBookEntries reads those
 * two fields to choose what to write and when to stop, so a direct call uses whatever they hold at
 * that moment.
 */
package com.bridetra.coolreader.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.download.PriceHelper;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.reader.b.ReaderLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookZipExtractor {
	private final String logTag = ">> ZipUtil >>";
	private static BookZipExtractor instance = null;
	private Context context = null;
	private ReaderLog logger = ReaderLog.getInstance("");
	
	/**
	 * Set only by prepareChapterFile and cleared after extraction; when non-null,
	 * extractBookEntries also writes the named entry and raises its stop count by one.
	 */
	private String startFileName = null;//当前章节的上一个章节的 .dat 文件名称
	private String endFileName = null;//本章节的下一个章节的 .dat 文件名称
	
	private BookZipExtractor() {}
	
	/**
	 * Returns the one shared instance, creating it on first use; every call replaces its stored
	 * context, so assets are read through the latest caller's context.
	 */
	public static BookZipExtractor getInstance(Context context) {
		if (instance == null) {
			instance = new BookZipExtractor();
		}
		instance.setContext(context);
		
		return instance;
	}
	
	private void setContext(Context context){
		this.context = context;
	}
	
	/**
	 * 获取章节文件所在的Zip包，并提取文件
	 * @param bookId 书ID，用于拼接Zip包名
	 * @param zipIndex Zip包的序号
	 * @param curName 当前章节文件名
	 * @param chapterPath 章节文件缓存的路径
	 * @return 文件获取状态
	 */
	public byte prepareChapterFile(String bookId, int zipIndex, String curName, String chapterPath) {
		// For example, bookId "abc" and zipIndex 3 give "abc_03.zip", while zipIndex 12 gives
		// "abc_012.zip".
		String zipFile = String.format("%s_0%d.zip", bookId, zipIndex);
		// Takes the digits before the first dot, e.g. "5.dat" gives 5; a non-numeric prefix makes
		// Integer.valueOf throw NumberFormatException.
		int curChapter = Integer.valueOf(curName.subSequence(0, curName.indexOf(".")).toString());//当前命令的章节文件(.dat) 对应的章节编号
		
		if (!chapterPath.endsWith("/")) {
			chapterPath += "/";
		}
		
		// Stays 3 when no chapter record or chapter JSON is found, in which case nothing is
		// extracted; 1 means the current chapter's .txt was already cached.
		byte status = 3;//默认返回状态
		BookEntity bookEntity = DaoManager.getChapterDao().findChapter(curChapter, ReaderApplication.getInstance().getBook().bookId);
		String jsonChapter = PriceHelper.loadChapterInfo(context);
		if (null != bookEntity && jsonChapter != null) {//需要预取界定章节的数据及本章数据
			//step1. 获取记录的阅读位置的起始和结束章节编号，并判断是否需要读取他们的数据
			int endChapter = bookEntity.getScore();//预读的结束章节编号
			int startChapter = bookEntity.getStatus();//预读的起始章节编号
			//step2. 获取本章的起始和终结章节编号，确定他们的信息是否需要重复处理
			int curStart = 0;
			int curEnd = 0;
			//根据json数据的内容，获取本章节的起止chapter值
			try {
				// Each array element holds index, start and end; the one whose index equals
				// zipIndex gives the chapter range in that zip, and 0..0 is used when none
				// matches.
				JSONArray jsonArray = new JSONArray(jsonChapter);
				boolean isSet = false;
				for(int i=0; i<jsonArray.length(); i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if(jsonObject.getInt("index") == zipIndex){
						curStart = jsonObject.getInt("start");
						curEnd = jsonObject.getInt("end");
						isSet = true;
						break;
					}
				}
				if(!isSet){
					curStart = 0;
					curEnd = 0;
				}
			} catch (JSONException e) {
			    curEnd = 0;
				e.printStackTrace();
			}
			String sChapter = null;
			//起始章节文件已缓存则跳过
			if(startChapter >= curStart){
				sChapter = String.format("%d", startChapter) + curName.substring(curName.indexOf("."));//例如：3.dat
				File folder = new File(chapterPath + startChapter + ".txt");
				if(folder.exists()){
					sChapter = null;
				}
			}
			else{
				sChapter = null;
			}
			//结束章节文件已缓存则跳过
			String eChapter = null;
			// Mirror rule: endChapter must not exceed the zip's last chapter, so range 1..10 with
			// endChapter 8 yields "8.dat" unless 8.txt exists.
			if(endChapter <= curEnd){
				eChapter = String.format("%d", endChapter) + curName.substring(curName.indexOf("."));//例如：8.dat
				File folder = new File(chapterPath + endChapter + ".txt");
				if(folder.exists()){
					eChapter = null;
				}
			}
			else{
				eChapter = null;
			}
			startFileName = sChapter;
			endFileName = eChapter;
			//step3. 根据上诉状态，来决定提取或不提取(同时，若缓存中已存在，不用再提取)
			if(startFileName == null && endFileName == null){//无需额外处理界限章节的信息
				File folder = new File(chapterPath + curName.substring(0, curName.indexOf(".")) + ".txt");
				if(folder.exists()){
					status = 1;
				}else{
					status = extractBookEntries(zipFile, curName, chapterPath);
					// Clearing both fields keeps a later direct call to extractBookEntries from
					// picking up these boundary names.
					startFileName = null;
					endFileName = null;
				}
			}else{//需要处理界定章节的内容
				status = extractBookEntries(zipFile, curName, chapterPath);
				startFileName = null;
				endFileName = null;
			}
		}
		
		return status;
	}

	/**
	 * 获取分章节文件
	 * @param zipperFile 分章节之前的缓存文件名
	 * @param chapterName 待读取的分章节文件名
	 * @param cachePath 分章节文件缓存路径，若缓存中已有该分章节文件，则直接获取 
	 * @return 文件获取状态
	 */
	 public synchronized byte extractBookEntries(String zipperFile, String chapterName, String cachePath) {
			if (!cachePath.endsWith("/")) {
				cachePath += "/";
			}
			File folder = new File(cachePath);
			if(!folder.exists()){
				folder.mkdirs();
			}
			
			try{
				 // Only assets directly in "book" are scanned, and only the one named exactly
				 // zipperFile is opened.
				 String fileNames[] = context.getAssets().list("book");
				 if (fileNames != null && fileNames.length > 0) {
					 //需要从book文件中提取的内容总数
					 int nLimit = 3;
					 if (null == startFileName){
						 nLimit -= 1;
					 }
					 if(null == endFileName){
						 nLimit -= 1;
					 }
				        for (String bookName : fileNames) {
				        	if(bookName.equals(zipperFile)){
				        		InputStream is = context.getAssets().open("book/"+bookName,  AssetManager.ACCESS_STREAMING);
				                ZipInputStream zipis = new ZipInputStream(is);
				                try {
					                ZipEntry zipEntry = null;
					                while((zipEntry = zipis.getNextEntry()) != null){
					                    String sEntryName = zipEntry.getName();
					                    boolean bWrite = false;
					                    FileOutputStream fos = null;
					                    //需要将".dat"做出替换
					                    String sPrefix = sEntryName.substring(0,sEntryName.indexOf(".dat"));
					                    //文件名须为数字，否则抛出异常
					                    Integer.valueOf(sPrefix).intValue();
					                    // An entry without ".dat" or with a non-numeric prefix
					                    // throws before this test, and that runtime exception is
					                    // not caught by the IOException handler, so it reaches the
					                    // caller.
					                    if(chapterName.equals(sEntryName)
					                    		|| (startFileName != null && startFileName.equals(sEntryName))
					                    		|| (endFileName != null && endFileName.equals(sEntryName))){
				                    		//需要将文件好号后面的后缀名称"*.dat"替换为"*.txt"
				                    		String sFileName = cachePath + sPrefix + ".txt";
						                    File file = new File(sFileName);
											logger.info(logTag + ">>>> filename: " + sFileName);
						                    // An already cached file is not overwritten but still
						                    // counts toward the stop limit.
						                    if(!file.exists()){
						                    	bWrite = true;
							                    fos = new FileOutputStream(file);
						                    }
						                    else{
						                    	nLimit -= 1;
						                    }
					                    }
					                    try {
						                    while(bWrite && fos != null){
						                    	int nRead = zipis.read();
						                    	if(nRead != -1){
						                    		fos.write(nRead);
						                    	}
						                    	else{
						                    		break;
						                    	}
						                    }
					                    } catch (IOException e) {
					                    	// a partial file would later count as cached
					                    	fos.close();
					                    	new File(cachePath + sPrefix + ".txt").delete();
					                    	throw e;
					                    }
					                    if(bWrite && fos != null){
					                        fos.close();
					                        --nLimit;
					                        // The stop check runs only after a write, so once the
					                        // last needed file is written the remaining entries
					                        // are left unread.
					                        if(nLimit <= 0){
					                            break;
											}
					                    }
					                }
				                } finally {
				                	zipis.close();
				                }
				        	}
						}
				 }
			} catch (IOException e) {
				e.printStackTrace();
				
			}
		// Returns 3 whether anything was written or an IOException occurred.
		return 3;
	 }
}
