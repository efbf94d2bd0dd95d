/*
 * Runs one paid purchase at a time on a background thread and reports the outcome string to a
 * caller's Handler. getInstance keeps a single shared instance and rebinds the context, the
 * handler, its message code and the two result strings. startRequest launches a BuyThread, which
 * calls process, which picks one-book, Unicom or Telcom handling by type code. The carrier paths
 * send a billing SMS, then poll the volatile smsStatus for up to 15 seconds, waiting for it to be
 * set to API success or failure from outside the worker. BuyHandler shows and hides the loading
 * dialog, forwards the result and clears worker.
 */
package com.bridetra.coolreader.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;

import com.bridetra.coolreader.bookdb.DaoManager;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.ui.CommonDialog;
import com.bridetra.coolreader.ui.OrderManager;

public class BuyUtil {
	/**
	 * Status codes held in the byte smsStatus; all of them, 0x10 to 0x15, fit in a byte.
	 */
	final static int STATUS_NONE = 0x0010;
	final private static int STATUS_DELIVERED = 0x0011;
	final private static int STATUS_SENDING = 0x0013;
	final private static int STATUS_API_SUCCESS = 0x0014;
	final private static int STATUS_API_FAILURE = 0x0015;

	/**
	 * Shared instance; getInstance does no locking around its creation.
	 */
	private static BuyUtil instance = null;

	/**
	 * Volatile so the worker's polling loop sees values written by other threads through
	 * setSmsStatus.
	 */
	volatile byte smsStatus = STATUS_NONE;
	Context context = null;
	Handler handler = null;
	int handlerWhat = 0;
	/**
	 * Result returned on success; filled from getInstance's processingResult argument.
	 */
	private String defaultResult = null;
	/**
	 * Result returned on abort, exception, timeout, API failure or when the SIM is not usable;
	 * filled from abortResult.
	 */
	String pendingResult = null;
	/**
	 * Non-null while a purchase runs; only BuyHandler clears it, on MSG_PROCESSING_DONE.
	 */
	Thread worker = null;
	BuyHandler messageHandler = null;

	CommonDialog loadingDialog = null;

	private int productId = 0;
	private int channelId = 0;
	private OrderManager orderIdProvider = null;
	/**
	 * Empty or null means a new order id is generated for each SMS.
	 */
	private String orderId = "";

	ReaderLog logger;

	private BuyUtil(Context context) {
		this.context = context;
		// The handler binds to the looper of the thread that creates the first instance, so dialog
		// and result work runs there.
		messageHandler = new BuyHandler(this);
		logger = ReaderLog.getInstance(BuyUtil.class.getName());
		orderIdProvider = OrderManager.getInstance();
	}

	/**
	 * Later calls reuse the instance and replace the context, handler and results, so an earlier
	 * caller stops receiving outcomes.
	 */
	public static BuyUtil getInstance(Context context, Handler handler, int what,
			String processingResult, String abortResult) {
		if (null == instance) {
			instance = new BuyUtil(context);
		} else {
			instance.setContext(context);
		}
		instance.init(handler, what, processingResult, abortResult);
		return instance;
	}

	public static void sendStat(int productId, int channelId) {
	    // Reports the product and channel pair with a fixed third argument of 0.
	    DaoManager.getChapterDao().sendStat(productId, channelId, 0);
	}

	private void setContext(Context context) {
		this.context = context;
	}

	private void init(Handler handler, int what, String processingResult,
			String abortResult) {
		this.handler = handler;
		this.handlerWhat = what;
		this.defaultResult = processingResult;
		this.pendingResult = abortResult;
	}

	//处理付费
	private String handleOneBookRequest() {
		// Sends no SMS; it always reports the stat and returns defaultResult.
		String result = pendingResult;
		sendStat(productId, channelId);
		return defaultResult;
	}

	/**
	 * Sends the Unicom billing SMS and waits for an outcome; returns defaultResult only after an
	 * API success status arrives within 15 seconds.
	 */
	private String handleUnicomRequest() {
	    logger.info(">> BuyUtil >> start processing unicom request...");
		String result = pendingResult;
		//发送短信
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        boolean isFlightMode = true;
        if(Settings.System.getInt(context.getApplicationContext().getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 0) {
            isFlightMode = false;
        }
        // With no ready SIM or with flight mode on, nothing is sent and pendingResult is returned.
        if (TelephonyManager.SIM_STATE_READY == simState && !isFlightMode) {
            PendingIntent sentPI = null;
            PendingIntent deliveredPI = null;
            // send and delivery report
            String orderNumber;
            // A set order id is reused for every SMS until setOrderId changes it.
            if (null == orderId || "".equals(orderId)){
                orderNumber = orderIdProvider.generateOrderId(context, true);
            } else {
                orderNumber = orderId;
            }
            logger.info(">> BuyUtil >> requested order: " + orderNumber);
            try {
                SmsManager sms = SmsManager.getDefault();
                // These PendingIntents broadcast the given action strings once the SMS is
                // delivered and once it is sent.
                deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent("deliver report"), 0);//短信抵达状态
                sentPI = PendingIntent.getBroadcast(context, 0, new Intent("send report"), 0);//短信发送状态
                String mobileNumber = "10600000001";
                String smsMessage = String.format("4#HJ86#%s", orderNumber);
                // Set before sending so an older success value cannot end the wait below.
                smsStatus = STATUS_SENDING;
                sms.sendTextMessage(mobileNumber, null, smsMessage, sentPI, deliveredPI);
                logger.info(">> BuyUtil >> UNICOM MESSAGE: <" + mobileNumber + ", " + smsMessage + ">");
            } catch (Exception e) {
                e.printStackTrace();
	            logger.info(">> BuyUtil >> EXCEPTION >> unicom message...");
                // Any exception while sending returns pendingResult at once, with no polling.
                return pendingResult;
            }
            //发送短信完成后开始接收API
            long start = System.currentTimeMillis();
            // Polls every 200 ms for at most 15000 ms, about 75 checks; an interrupt is swallowed
            // and polling goes on.
            while(true) {
                if (STATUS_API_SUCCESS == smsStatus) {
                    // Success is turned into STATUS_DELIVERED, the state the check after the loop
                    // looks for.
                    smsStatus = STATUS_DELIVERED;
                    break;
                } else if (STATUS_API_FAILURE == smsStatus) {
                    return pendingResult;
                } else {
                    if (System.currentTimeMillis() - start < 15000) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        return pendingResult;
                    }
                }
            }
            
            // Coming out of the loop, smsStatus is STATUS_DELIVERED unless another thread changed
            // it in between, so this normally picks defaultResult.
            if (STATUS_DELIVERED != smsStatus) {
                result = pendingResult;
            } else {
                result = defaultResult;
            }
            logger.debug("TEST >> RETURN VALUE: " + result + " | SMS INFO: " + smsStatus);
            // The stat is sent only for a successful purchase.
            if (defaultResult.equals(result)) {
            	sendStat(productId, channelId);
            }
        }
        return result;
	}

	/**
	 * Same flow as handleUnicomRequest with its own destination and message format; a change to
	 * one path usually belongs in both.
	 */
	private String handleTelcomRequest() {
	    logger.info(">> BuyUtil >> start processing telcom request...");
		String result = pendingResult;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = tm.getSimState();
        boolean isFlightMode = true;
        if(Settings.System.getInt(context.getApplicationContext().getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0) == 0) {
            isFlightMode = false;
        }
        if (TelephonyManager.SIM_STATE_READY == simState && !isFlightMode) {
            PendingIntent sentPI = null;
            PendingIntent deliveredPI = null;
            // send and delivery report
            String orderNumber;
            if (null == orderId || "".equals(orderId)){
                orderNumber = orderIdProvider.generateOrderId(context, true);
            } else {
                orderNumber = orderId;
            }
            logger.info(">> BuyUtil >> requested order: " + orderNumber);
            try {
                SmsManager sms = SmsManager.getDefault();
                
                deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent("deliver report"), 0);//短信抵达状态
                sentPI = PendingIntent.getBroadcast(context, 0, new Intent("send report"), 0);//短信发送状态
                String mobileNumber = "10600000002";
                String smsMessage = String.format("130#HJ46#BD%s", orderNumber);
                smsStatus = STATUS_SENDING;
                sms.sendTextMessage(mobileNumber, null, smsMessage, sentPI, deliveredPI);
                logger.info(">> BuyUtil >> TELCOM MESSAGE: <" + mobileNumber + ", " + smsMessage + ">");
            } catch (Exception e) {
                e.printStackTrace();
                logger.info(">> BuyUtil >> EXCEPTION >> telcom message...");
                return pendingResult;
            }
            //发送短信完成后开始接收API
            long start = System.currentTimeMillis();
            while(true) {
                if (STATUS_API_SUCCESS == smsStatus) {
                    smsStatus = STATUS_DELIVERED;
                    break;
                } else if (STATUS_API_FAILURE == smsStatus) {
                    return pendingResult;
                } else {
                    if (System.currentTimeMillis() - start < 15000) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        return pendingResult;
                    }
                }
            }
            
            if (STATUS_DELIVERED != smsStatus) {
                result = pendingResult;
            } else {
                result = defaultResult;
            }
            logger.debug("TEST >> RETURN VALUE: " + result + " | SMS INFO: " + smsStatus);
            if (defaultResult.equals(result)) {
            	sendStat(productId, channelId);
            }
        }
        return result;
	}
	/**
	 * Type codes passed to startRequest and checked by process.
	 */
	final static byte TYPE_ONEBOOK = (byte) 1;
	final static byte TYPE_UNICOM = (byte) 2;
	final static byte TYPE_TELCOM = (byte) 3;

	/**
	 * Runs on the worker thread: it first posts MSG_ONEBOOK_REQUEST so the dialog appears on the
	 * handler thread, then blocks in the chosen handler. For an unknown type it posts
	 * MSG_PROCESSING_DONE with pendingResult, and BuyThread then posts its own done message as
	 * well.
	 */
	final String process(byte type) {
		String result = pendingResult;
		//发送MSG_ONEBOOK_REQUEST消息，显示加载对话框
		messageHandler.sendEmptyMessage(BuyHandler.MSG_ONEBOOK_REQUEST);
		//开始处理
		if (TYPE_ONEBOOK == type) {
			result = handleOneBookRequest();
		} else if (TYPE_UNICOM == type) {
			result = handleUnicomRequest();
		} else if (TYPE_TELCOM == type) {
			result = handleTelcomRequest();
		} else {
			Message msg = messageHandler.obtainMessage(
					BuyHandler.MSG_PROCESSING_DONE, result);
			messageHandler.sendMessage(msg);
		}
		return result;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * While a worker exists, the caller's handler gets the string "processing" under handlerWhat
	 * and no second thread starts.
	 */
	public void startRequest(byte type) {
		if (null != worker) {
			if (null != handler) {
				Message msg = handler
						.obtainMessage(handlerWhat, "processing");
				handler.sendMessage(msg);
			}
		} else {
			worker = new BuyThread(this, type);
			worker.start();
		}
	}

	public void setProductId(int id) {
		this.productId = id;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * The way the polling loop learns the API outcome; 0x14 ends it with success and 0x15 with
	 * failure.
	 */
	public void setSmsStatus(byte status) {
		logger.debug("TEST >> setSmsInfo -> " + status);
		this.smsStatus = status;
	}

	public void setChannelId(int id) {
		this.channelId = id;
	}

}
