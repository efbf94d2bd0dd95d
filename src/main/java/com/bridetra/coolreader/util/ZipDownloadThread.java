/*
 * Worker thread that unzips the current book's archive into its bookstore folder and stores the
 * book in the database. It then sends message 7200001 to BookManager's followHandler, the code
 * ZipDownloadHandler handles.
 */
package com.bridetra.coolreader.util;

import android.os.Message;

import java.io.File;

class ZipDownloadThread extends Thread {

   final BookManager owner; 
   final int messageArg;

   ZipDownloadThread(BookManager outer, int arg) {
          super();
          this.owner = outer;
          this.messageArg = arg;
   }

   public void run() {
            owner.log.debug("loadZipPackage-->handlerDownloadEvent xxx");
            // The archive name is the book id plus ".zip" in the download folder, and the target
            // folder is the book id under the bookstore path.
            String tempBookZip = BookManager.downloadDir + owner.currentBook.getBookId() + ".zip";
            String tempBookDir = BookManager.bookstorePath + owner.currentBook.getBookId();
            owner.unzipBookFile(new File(tempBookZip), tempBookDir);
            // Runs only after unzipping returns, so the database step follows extraction.
            owner.storeBookToDb();
            Message msg = new Message();
            // 解压入库完成
            msg.what = 7200001;
            // The constructor's argument travels back in arg1.
            msg.arg1 = messageArg;
            owner.followHandler.sendMessage(msg);
        super.run();
    }
}
