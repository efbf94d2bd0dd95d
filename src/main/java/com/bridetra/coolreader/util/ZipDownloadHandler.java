/*
 * Handles BookManager's download events on this handler's looper. Message 13 passes the string in
 * obj to downloadChapters for the current book. Message 7200001 shows a toast for a new or updated
 * book and broadcasts the download-success action with the book id.
 */
package com.bridetra.coolreader.util;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridetra.coolreader.R;

class ZipDownloadHandler extends Handler {  
    
    final BookManager owner;

    ZipDownloadHandler(BookManager outer) {
        super();
        this.owner = outer;
    }
    
    @Override
    public void handleMessage(Message msg) {
          switch(msg.what) {
            case 13:
                String content = (String) msg.obj;
                owner.downloadChapters(content, owner.currentBook, owner.chapterInfos, owner.handler);
                break;
            case 7200001:
                owner.log.debug("loadZipPackage-->handleMessage xxx");
                // If the string resource is missing, the error is printed and the toast and
                // broadcast still go out.
                String valid = "";
                try {
                    // bookUpdated picks the update text; otherwise the first-download text is
                    // used.
                    if (owner.bookUpdated) {
                        valid = String.format(
                                BookManager.appContext.getResources().getString(R.string.bookstore_downloadbook_update_toast),
                                owner.currentBook.getBookName());
                    } else {
                        valid = String.format(
                                BookManager.appContext.getResources().getString(R.string.bookstore_downloadbook_toast),
                                owner.currentBook.getBookName());
                    }
                } catch (Resources.NotFoundException e1) {
                    e1.printStackTrace();
                }
                 Toast.makeText(BookManager.appContext, valid, Toast.LENGTH_SHORT).show();
                 Intent intent = new Intent("com.bridetra.coolreader.download_success");
                 // Receivers get the book id under the key "bookid".
                 intent.putExtra("bookid", owner.currentBook.getBookId());
                 BookManager.appContext.sendBroadcast(intent);
                 break;
            
        }
    }
}
