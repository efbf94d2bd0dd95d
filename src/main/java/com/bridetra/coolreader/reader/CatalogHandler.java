/*
 * Runs catalog-screen work on the main thread, keyed by message code. 101 shows a toast, 255 shows
 * a loading dialog, and 209 passes arg1 and arg2 to onRangeLoaded. 238 closes the dialog, looks up
 * chapter chapterCount and re-posts it as 210 with arg1 1, and 210 opens either a network detail
 * (arg1 0) or a chapter entity. 16777113 starts an order or prompt screen and falls through into
 * 16777130, which refreshes the chapter adapter from chapterList.
 */
package com.bridetra.coolreader.reader;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.entity.BookDetailEntity;
import com.bridetra.coolreader.entity.BookEntity;
import com.bridetra.coolreader.ui.OrderActivity;
import com.bridetra.coolreader.ui.PromptActivity;
import com.bridetra.coolreader.util.ReaderUtils;

    class CatalogHandler extends Handler {
        final CatalogActivity activity;

        CatalogHandler(CatalogActivity ac) {
            activity = ac;
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {

            case 101:
                Toast.makeText(activity, R.string.tost_buy_fail, Toast.LENGTH_SHORT).show();
                break;

            case 255:
                // The dialog is kept on the activity so that code 238 can dismiss it later.
                activity.messageDialog = ReaderUtils.showLoadingDialog(activity, "正在加载章节内容...", null);
                activity.messageDialog.show();

                break;
            case 209:
                int first = msg.arg1;
                int end = msg.arg2;
                activity.logger.debug("mHandler READER_CLICK_BUY ");
                activity.onRangeLoaded(first, end);
                break;
            case 210:
                // arg1 decides which one of reader and detail is set; the other stays null for
                // openChapter.
                BookEntity reader = null;
                BookDetailEntity detail = null;
                if (msg.arg1 == 0) {
                    activity.requestNet = true;
                    if (!ReaderUtils.isEmptyObject(msg.obj)) {
                        detail = (BookDetailEntity) msg.obj;
                    }

                } else {
                    activity.requestNet = false;
                    if (!ReaderUtils.isEmptyObject(msg.obj)) {
                        reader = (BookEntity) msg.obj;
                    } else {
                        // An empty payload falls back to the stored chapter at chapterCount for
                        // the current local book.
                        reader = DaoManager.getChapterDao().findChapter(activity.chapterCount, ReaderApplication.getInstance().getLocalBook().getBookId());
                    }
                }
                activity.openChapter(reader, detail);
                break;
            case 238:
                if(activity.messageDialog!=null && activity.messageDialog.isShowing()){
                    activity.messageDialog.dismiss();
                }
                // Cleared in every case, so the field never points at a dismissed dialog.
                activity.messageDialog=null;
                BookEntity book = DaoManager.getChapterDao().findChapter(activity.chapterCount, ReaderApplication
                        .getInstance().getLocalBook().getBookId());
                Message childMsg = activity.handler.obtainMessage();
                childMsg.what = 210;
                childMsg.arg1 = 1;
                childMsg.obj = book;
                activity.handler.sendMessage(childMsg);
                break;

            case 16777113:
                byte operatorType = ReaderApplication.getInstance().getOperatorType();
                // Operator types 13, 14, 15 and 0 go to the order screen; any other type gets the
                // prompt screen.
                if (operatorType == 13
                        || operatorType == 15
                        || 14 == operatorType
                        || operatorType == 0) {
                    BookEntity chapter = (BookEntity) msg.obj;
                    // The chapter index is parsed from the author-name field; a non-numeric value
                    // throws NumberFormatException.
                    int backUserBuyIndex = Integer.valueOf(chapter.getAuthorName());
                    // Example: a count of 12 with a current chapter count of 5 gives shouldBuy
                    // 12-5+1 = 8.
                    int shouldBuy = DaoManager.getChapterDao().countChapters(backUserBuyIndex, ReaderApplication.getInstance().getBook().bookId)
                            - ReaderApplication.getInstance().getChapterCount() + 1;
                    Intent shouldPayIntent = new Intent(activity,
                            OrderActivity.class);
                    shouldPayIntent.putExtra("current chapter", shouldBuy);
                    // Request codes 136 and 137 tell onActivityResult which screen returned.
                    activity.startActivityForResult(shouldPayIntent, 136);
                } else {
                    Intent promptIntent = new Intent(activity,
                            PromptActivity.class);
                    activity.startActivityForResult(promptIntent, 137);
                }
                // 之后同样刷新目录列表
            case 16777130:
                activity.chapterAdapter.setItems(activity.chapterList);
                activity.chapterAdapter.notifyDataSetChanged();
                // loadingDialog is separate from messageDialog; nulling it keeps a repeated
                // 16777130 from dismissing it twice.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                break;

            default:
                break;
            }
            // The base Handler.handleMessage runs after every case.
            super.handleMessage(msg);
        }
    }
