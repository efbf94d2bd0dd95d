/*
 * Handles push-service broadcasts. For the MESSAGE action it parses the JSON payload, drops it
 * unless its tag is "105", and then shows a notification about the bundled book. What a tap opens
 * depends on whether the client app is installed. RECEIVE and notification CLICK actions are only
 * logged. The notification text comes from bookinfo.txt, read from external storage when that file
 * exists and from the app's assets otherwise.
 */
package com.bridetra.coolreader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;

import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.ReaderUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {
    
	/**
	 * Reads bookinfo.txt into one string, takes bookname and bookstatus from its JSON, and posts a
	 * single notification. Any I/O or JSON error is printed, and no notification is shown.
	 */
	private void showBookNotification(Context context, String href) {
		String sp = Environment.getExternalStorageDirectory().getAbsolutePath();
		String fn = ".onebook" + File.separator + "coolreader" + File.separator + "book" + File.separator + "bookinfo.txt";
		String sfn = sp + File.separator + fn;
		File sf = new File(sfn);
		InputStream is = null;
		ByteArrayOutputStream buffer = null;
		DataOutputStream output = null;
		int n;
		byte[] bytes = new byte[1024];
		String content = "";
		try {
			// Book info on external storage takes precedence over the bundled asset
			if (sf.exists()) {
				is = new FileInputStream(sf);
				buffer = new ByteArrayOutputStream();
				output = new DataOutputStream(buffer);
				// Copies in 1024-byte blocks until read returns -1. buffer.toString then decodes
				// the bytes with the platform default charset.
				while ((n = is.read(bytes)) != -1) {
					output.write(bytes, 0, n);
				}
				output.flush();
				content = buffer.toString();
			} else {
				is = context.getAssets().open("book" + File.separator + "bookinfo.txt");
				BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
				buffer = new ByteArrayOutputStream();
				output = new DataOutputStream(buffer);
				int length = bufferedInputStream.read(bytes);
				while (length != -1) {
					output.write(bytes, 0, length);
					length = bufferedInputStream.read(bytes);
				}
				output.flush();
				content = buffer.toString();
			}
			is.close();
			
			ReaderLog.getInstance("").debug("JSON: " + content);
			JSONObject json = new JSONObject(content);
			String bookName = json.getString("bookname");
			int bookstatus = json.getInt("bookstatus");
			// The result is discarded, but getString throws JSONException when "bookid" is absent,
			// so a file without it shows no notification.
			json.getString("bookid");

			String notifyText = "";
			// Status 0 and status 1 pick different texts; any other status leaves notifyText
			// empty.
			if (bookstatus == 0) {
				notifyText = "《" + bookName + "》还没完结哦，最新精彩故事，尽在星河阅读客户端！";
			} else if (bookstatus == 1) {
				notifyText = "安装星河阅读客户端，看更多和《" + bookName + "》同类的原创好书！";
			}
			NotificationManager notifymgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification note = new Notification(R.drawable.ic_stat_notification, notifyText, System.currentTimeMillis());
			Intent appintent = ReaderUtils.getSplashIntent(context);
			BookManager.getInstance().storeTxtAssets();
			// Without the client app, a tap opens the message's href with ACTION_VIEW. With it,
			// the splash intent is used with CLEAR_TOP, so an existing instance of that activity
			// is reused and the activities above it are cleared.
			if (!ReaderUtils.isAppInstalled(context)) {
				appintent = new Intent(Intent.ACTION_VIEW, Uri.parse(href));
				appintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			} else {
				appintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			// R.string.app_name serves as both the request code and the notification id. Each new
			// notification therefore replaces the last one, and FLAG_UPDATE_CURRENT updates the
			// extras of the existing PendingIntent.
			PendingIntent pi = PendingIntent.getActivity(context, R.string.app_name, appintent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			note.flags |= Notification.FLAG_AUTO_CANCEL;
			
			note.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			note.setLatestEventInfo(context, "星河阅读", notifyText, pi);
			notifymgr.notify(R.string.app_name, note);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
    @Override  
    public void onReceive(Context context, Intent intent) {  
            
        	ReaderLog.getInstance("").debug(">>> Receive intent: \r\n" + intent);
            
            if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
                String message = intent.getExtras().getString("message_string");
                ReaderLog.getInstance("").info("onMessage: " + message);
                try {
					// Missing or empty payloads are dropped before any parsing.
					if (message == null || message.length() == 0) {
						return;
					}
					String href = "";
					
	                JSONObject messageObj = new JSONObject(message);

	                if (messageObj != null) {
	                	// Only messages tagged "105" carry a book notification
	                	String tag = messageObj.getString("tag");
	                	// A payload with no "tag" key makes getString throw, so it ends in the
	                	// catch below and returns without a notification.
	                	if (tag == null || !tag.equals("105")) {
	                		return;
	                	}
	                	// "url" is also required. Its value is the href opened when the client app
	                	// is not installed.
	                	href = messageObj.getString("url");
	                }
	                showBookNotification(context, href);
                } catch (JSONException e) {
                	ReaderLog.getInstance("").info("JSONException: " + e.toString());
					e.printStackTrace();
					return;
				}
            }
            else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
                String method = intent.getStringExtra("method");
                // These values are only logged. "error_msg" reads as 0 when the extra is absent.
                int result = intent.getIntExtra("error_msg",0);
                
                byte[] content = intent.getByteArrayExtra("content");
                String message = new String(content);
                
                ReaderLog.getInstance("").debug( "onMessage: method : " + method);
                ReaderLog.getInstance("").debug( "onMessage: result : " + result );
                ReaderLog.getInstance("").debug( "onMessage: content : " + message );  
            }
            else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
                ReaderLog.getInstance("").debug( "intent=" + intent.toUri(0) );        			
            }
    }  
}
