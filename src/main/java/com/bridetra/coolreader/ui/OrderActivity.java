/*
 * Screen for buying the next block of chapters: onCreate works out a chapter range from the
 * "current chapter" extra, shows only the channel buttons that fit the detected operator type, and
 * builds a BuyUtil checker bound to the shared handler. Clicks then install the bundled payment
 * APK, or upload an order and start the payment SDK, or check the order status through
 * OrderManager before uploading. uploadOrder stores the generated order id in statusChecker so
 * that startPayment can reuse it. isOrdering blocks repeat clicks until a failure path clears it,
 * and the package and SMS-report receivers are live only between onStart and onStop.
 */
package com.bridetra.coolreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.download.ApnHelper;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.util.BookManager;
import com.bridetra.coolreader.util.BuyUtil;
import com.bridetra.coolreader.util.DownloadUtil;
import com.bridetra.coolreader.util.ReaderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OrderActivity extends UIBaseActivity implements View.OnClickListener,
        com.a.a.a.a.c.b {
    /**
     * Assigned in onCreate after setContentView, so no logging method may run before then.
     */
    ReaderLog logger;

    // buy button.
    Button orderButton = null;
    // 客户端是否已安装
    boolean clientInstalled = false;

    /**
     * Created in onCreate; it carries the order id from uploadOrder to startPayment and receives
     * the chapter range before each request.
     */
    BuyUtil statusChecker = null;

    /**
     * Passed to BuyUtil and OrderManager.requestOrderStatus as the what value for their replies to
     * handler; onActivityResult posts its failure under the same code.
     */
    private final int successMessageCode = 4097;

    // the text view beside button to show different status.
    private TextView unicomStatusView = null;
    /**
     * Found inside the telcom button in onCreate; the status update there checks it for null
     * before use.
     */
    private TextView telcomStatusView = null;

    // progress dialog to block user's other operation.
    CommonDialog mProgressDialog = null;

    // prevent from user's clicking when ordering to cause to uploading server
    // continually.
    boolean isOrdering = false;

    /**
     * 广播：接收sms的回执
     */
    private BroadcastReceiver reportReceiver = new SmsReportReceiver(this);

    // 广播：接收安装/卸载通知
    private BroadcastReceiver packageReceiver = new OrderPackageReceiver(this);

    // 请求ID
    int requestId = -1;

    /**
     * Target of every message posted under successMessageCode, whether it comes from
     * statusChecker, OrderManager or onActivityResult.
     */
    private Handler handler = new OrderHandler(this);

    // start and end chapter will be buy.
    private int startChapter = 0;
    /**
     * Zero-based, one less than the serials shown; both are copied to statusChecker as product and
     * channel ids before each request.
     */
    private int endChapter = 0;

    /**
     * 上传开始点播指令
     */
    private void uploadOrder() {

        // generate an order id.
        String orderId = OrderManager.getInstance().generateOrderId(this);

        logger.debug(">> ONEBOOK >> start to request server using order id: "
                + orderId);
        // Stored before the request so startPayment, which startOrder calls right after, reads
        // this id and does not generate another.
        statusChecker.setOrderId(orderId);

        String infoStringJson = com.bridetra.coolreader.parser.ServiceLocator
                .getRequestFactory().buildOrderRequest(
                        ReaderApplication.getInstance().getBook().bookId, orderId);
        String urlAddress = "http://api.reader.example/singlebook/sendpaydetail";

        logger.debug(">> ONEBOOK >> upload order info url: " + urlAddress);
        logger.debug(">> ONEBOOK >> upload json string: " + infoStringJson);

        // The returned handle is kept in requestId; the server's answer goes to OrderNetCallback,
        // not back to this method.
        requestId = com.bridetra.coolreader.net.HttpClient
                .getInstance()
                .sendRequest(urlAddress,
                        42,
                        infoStringJson, new OrderNetCallback(this));
    }

    /**
     * 安装捆绑的APK
     * 
     * @param context
     */
    private void installBundledApk(Context context) {

        Intent i = new Intent();

        File file = null;

        InputStream in = null;
        // The asset is written out to a real file so that a file Uri can be handed to the
        // installer intent.
        String saveFolder = ReaderUtils.getSavePath(context, 0)
                + "/huafubao";
        try {

            in = context.getAssets().open("huafubao.apk");

            File folder = new File(saveFolder);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            file = new File(folder, "huafubao.apk");
            FileOutputStream os = new FileOutputStream(file);
            byte[] bytearray = new byte[512];

            int len;
            // Copies in 512-byte chunks; read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(bytearray)) > 0) {
                os.write(bytearray, 0, len);
            }
            os.close();
            in.close();

            i.setAction(Intent.ACTION_VIEW);
            // NEW_TASK lets startActivity work even when context is not an activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            context.startActivity(i);
            // Marks that the installer was launched; onStart checks this flag once on return and
            // then clears it.
            ReaderApplication.getInstance().setInitialized(true);
        } catch (Exception e) {
            // Any copy or launch failure is only printed, so the flag stays unset and no installer
            // appears.
            e.printStackTrace();
        }
    }

    /**
     * 更新订购状态视图。
     * 
     * @param needbuy
     *            true if the book still needs to be bought
     */
    private void updateStatusView(boolean needbuy) {
        // true hides the order id view and shows buy_status in green with its layout text; false
        // shows both and fills buy_status with the purchased-text format and the operator's
        // product name, in red.
        if (true == needbuy) {
            findViewById(R.id.order_book_id).setVisibility(View.GONE);

            View button = findViewById(R.id.buy_status);
            button.setVisibility(View.VISIBLE);
            ((TextView) button).setTextColor(getResources().getColor(
                    R.color.text_color_green));

        } else {
            findViewById(R.id.order_book_id).setVisibility(View.VISIBLE);

            View button = findViewById(R.id.buy_status);
            button.setVisibility(View.VISIBLE);
            String buyFormat = String.format(
                    getText(R.string.media_already_buy_text).toString(),
                    getProductName());
            ((TextView) button).setText(buyFormat);

            ((TextView) button).setTextColor(getResources().getColor(
                    R.color.text_color_red));
        }
    }

    /**
     * 判断是否存在指定包名应用
     * 
     * @param packageName
     * @param context
     */
    private boolean isPackageInstalled(String packageName, Context context) {
        PackageInfo packageInfo = null;
        try {
            // An unknown package throws NameNotFoundException, which leaves packageInfo null and
            // so returns false.
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null ? true : false;
    }

    /**
     * 根据运营商类型 get product name for display.
     * 
     * @return product name.
     */
    private String getProductName() {
        int type = ReaderApplication.getInstance().getOperatorType();

        String productName;
        // Same codes as onCreate uses: 13 telcom, 14 unicom, 15 mobile; any other value, 0
        // included, gets the unknown name.
        if (13 == type) {

            productName = getText(R.string.telcom_product_name).toString();

        } else if (14 == type) {

            productName = getText(R.string.unicom_product_name).toString();

        } else if (15 == type) {

            productName = getText(R.string.mobile_product_name).toString();

        } else {
            productName = getText(R.string.unknown_product_name).toString();
        }
        return productName;
    }

    /**
     * 获取网络错误Toast
     * 
     */
    private Toast createNetworkErrorToast() {
        return Toast
                .makeText(getApplicationContext(),
                        "网络故障，请稍候重试",
                        Toast.LENGTH_LONG);
    }

    /**
     * Called from the order button with isOrdering already true. If the payment app is missing,
     * the flag is cleared so the user can tap again after installing, and nothing is uploaded;
     * otherwise the upload runs first so that its order id is stored before payment starts.
     */
    final void startOrder() {

        // 如果未安装话付宝,则安装
        if (!isPackageInstalled("com.umpay.huafubao", this)) {
            isOrdering = false;
            installBundledApk(this);
            return;
        }
        uploadOrder();
        startPayment();
    }

    // 启动订购
    private void startPayment() {

        String merId = "YOUR_MERCHANT_ID";
        String goodsId = "020";
        // Formatted with the device's default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String merDate = dateFormat.format(new Date());
        String merPriv = "huafubao";
        String expand = "";

        OrderManager manger = OrderManager.getInstance();
        String orderId = statusChecker.getOrderId();
        // Generates a fresh id only when uploadOrder has not stored one.
        if (orderId == null || "".equals(orderId)) {
            orderId = manger.generateOrderId(this);
        }
        logger.info(">> OrderActivity >>ORDER ID: " + orderId);

        // Integer.valueOf("020") parses to 20, so amount becomes "200".
        int goodsIdInt = Integer.valueOf(goodsId);

        // the amount is the goods id times 10.
        String amount = String.valueOf(goodsIdInt * 10);

        // 初始化SDK启动代码
        // 1.获得收银台实例
        com.a.a.a.a.c.a mPlatPayWay = new com.a.a.a.a.c.a(this, this);
        // 2.定义订单信息

        Map orderInfo = new HashMap();

        // Raw-typed map; every key and value put here is a String.
        orderInfo.put("merId", merId);
        orderInfo.put("goodsId", goodsId);
        orderInfo.put("orderId", orderId);
        orderInfo.put("merDate", merDate);
        orderInfo.put("amount", amount);
        orderInfo.put("merPriv", merPriv);
        orderInfo.put("expand", expand);
        logger.info(">> ORDER >>INFO: " + orderInfo);

        // 3.调用收银台支付
        mPlatPayWay.a(orderInfo, true);

    }

    /**
     * Implements a(int, String) of the interface this class declares. Every call is handled as a
     * failure: the SMS status becomes 18 and isOrdering is cleared so a new attempt is possible.
     * Codes 1, 2, 4, 5, 6 and 7 replace the message with fixed text; any other code keeps the
     * message passed in. The message is shown as a long toast and true is returned.
     */
    @Override
    public boolean a(final int respCode, String message) {
        // 初始化失败提示
        statusChecker.setSmsStatus((byte) 18);
        isOrdering = false;
        switch (respCode) {

        case 1:
            message = "商户号为空";
            break;
        case 2:
            message = "商品号(计费点)为空";
            break;
        case 4:
            message = "日期为空";
            break;
        case 5:
            message = "商品金额为空";
            break;
        case 6:
            message = "没有安装话付宝支付服务";
            break;
        case 7:
            message = "手机没有联网";
            break;
        }

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        logger.debug(">> ONEBOOK >> onActivityResult-->mIsFromRechargeCenterFlag");
        // Only request code 5554 is handled; every result still goes on to the superclass
        // afterwards.
        if (requestCode == 5554) {
            boolean isRecharged = false;

            // A null intent counts as not recharged; Bundle.getBoolean also yields false when
            // "succ" is absent.
            if (data != null) {
                Bundle exLigs = data.getExtras();
                isRecharged = exLigs.getBoolean("succ");
            }

            if (isRecharged) {
                logger.debug(">> ONEBOOK >> recharge successeed..");
                // Success re-sends the chapter range and starts request type 1 on statusChecker.
                statusChecker.setSmsStatus((byte) 17);
                statusChecker.setProductId(startChapter);
                statusChecker.setChannelId(endChapter);

                statusChecker.startRequest((byte) 1);

            } else {
                logger.debug(">> ONEBOOK >> recharge failed..");
                statusChecker.setSmsStatus((byte) 18);
                // Failure goes through the same handler path, with the "fail" string that BuyUtil
                // was given in onCreate.
                Message msg = handler.obtainMessage(successMessageCode, "fail");
                handler.sendMessage(msg);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

        case R.id.order_button_id:
            // Each purchase branch checks connectivity first; when offline it only shows the toast
            // and leaves isOrdering as it was.
            if (!ApnHelper.isNetworkConnected(getApplicationContext())) {
                createNetworkErrorToast().show();
                break;
            }

            // The flag is set before startOrder so that a second tap during an order is only
            // logged.
            if (!isOrdering) {
                isOrdering = true;
                startOrder();
            } else {
                logger.debug(">> daemon >> NOW ordering....");
            }

            break;

            // from library activity enter into order activity,
            // only two cases.1.already subscribed.2.not subscribed.yet.
        case R.id.buy_button_id:
            // clientInstalled is refreshed by updateClientButton; when installed, result 144 goes
            // back to the caller, otherwise the download URL is requested.
            if (clientInstalled) {
                BookManager.getInstance().storeTxtAssets();
                setResult(144);
                finish();
            } else {

                if (!ApnHelper.isNetworkConnected(getApplicationContext())) {
                    createNetworkErrorToast().show();
                    break;
                }

                DownloadUtil
                        .getInstance(OrderActivity.this).requestDownloadUrl();

            }

            break;
        case R.id.unicomorder:
            if (!ApnHelper.isNetworkConnected(getApplicationContext())) {
                createNetworkErrorToast().show();
                break;
            }

            if (!isOrdering) {
                isOrdering = true;

                statusChecker.setProductId(startChapter);
                statusChecker.setChannelId(endChapter);
                // Index passed is (startChapter - 50) / 2 + 2, e.g. startChapter 110 gives 32. If
                // the local check fails, a loading dialog replaces any earlier one and the status
                // is fetched, replying "success" or "checkfailed" to handler; if it passes, the
                // order is uploaded and request type 2 starts.
                if (!OrderManager.getInstance().checkOrderStatus(this,
                        (startChapter - 50) / 2 + 2)) {
                    // Dismissing first keeps the earlier dialog from staying on screen once the
                    // field is reassigned.
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                    }
                    // 显示 正在校验订购状态动画，让用户等待
                    mProgressDialog = ReaderUtils.showLoadingDialog(this,
                            "正在查询账单状态...", null);
                    mProgressDialog.show();

                    OrderManager.getInstance().requestOrderStatus(this,
                            (startChapter - 50) / 2 + 2, handler,
                            successMessageCode, "success", "checkfailed");
                    logger.debug(">> ONEBOOK >> refresh check status...");
                } else {
                    uploadOrder();
                    statusChecker.startRequest((byte) 2);
                    logger.debug(">> ONEBOOK >> buy in unicom is clicked...");
                }

            } else {
                logger.debug(">> daemon >> NOW ordering....");
            }
            break;
        // Same flow as the unicom branch; only the request type differs (3).
        case R.id.telcomorder:
            if (!ApnHelper.isNetworkConnected(getApplicationContext())) {
                createNetworkErrorToast().show();
                break;
            }
            if (!isOrdering) {
                isOrdering = true;
                statusChecker.setProductId(startChapter);
                statusChecker.setChannelId(endChapter);
                if (!OrderManager.getInstance().checkOrderStatus(this,
                        (startChapter - 50) / 2 + 2)) {
                    if (null != mProgressDialog) {
                        mProgressDialog.dismiss();
                    }
                    // 显示 --- 正在校验订购状态动画，让用户等待
                    mProgressDialog = ReaderUtils.showLoadingDialog(this,
                            "正在查询账单状态...", null);
                    mProgressDialog.show();

                    OrderManager.getInstance().requestOrderStatus(this,
                            (startChapter - 50) / 2 + 2, handler,
                            successMessageCode, "success", "checkfailed");
                    logger.debug(">> ONEBOOK >> refresh check status...");
                } else {
                    uploadOrder();
                    statusChecker.startRequest((byte) 3);
                    logger.debug(">> ONEBOOK >> buy in telcom is clicked...");
                }
            } else {
                logger.debug(">> daemon >> NOW ordering....");
            }
            break;

            // close button
        case R.id.common_head_close_button_id:
            // Result 153 is also what onCreate returns when the chapter serial is 50 or below.
            setResult(153);
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 防止重复点击订购
        isOrdering = false;
        mProgressDialog = null;
        // onSaveInstanceState always stores OrderRestart as true, so a recreated activity reloads
        // the book, while a fresh start only detects the operator.
        if (savedInstanceState != null) {
            boolean restart = savedInstanceState
                    .getBoolean("OrderRestart");

            if (restart) {
                ReaderApplication.getInstance().detectAndLoadBook();
            } else {
                ReaderApplication.getInstance().detectOperatorType();
            }

        } else {
            ReaderApplication.getInstance().detectOperatorType();
        }

        setContentView(R.layout.order_activity);
        logger = ReaderLog.getInstance(OrderActivity.class.getName());

        TextView titleTextview = (TextView) findViewById(R.id.common_head_title_id);

        Button button = (Button) findViewById(R.id.common_head_close_button_id);
        button.setOnClickListener(this);

        // 运营商类型：15 移动，14 联通，13 电信，0 未知
        byte operatorType = ReaderApplication.getInstance().getOperatorType();

        View channelButton = findViewById(R.id.order_button_id);
        channelButton.setOnClickListener(this);

        // Each channel button is hidden unless its operator type matches; type 0 leaves all three
        // visible.
        if (!(15 == operatorType || 0 == operatorType)) {
            channelButton.setVisibility(View.GONE);
        }

        channelButton = findViewById(R.id.telcomorder);
        channelButton.setOnClickListener(this);

        telcomStatusView = (TextView) channelButton
                .findViewById(R.id.telcom_book_status);

        if (!(13 == operatorType || 0 == operatorType)) {
            channelButton.setVisibility(View.GONE);
        }

        channelButton = findViewById(R.id.unicomorder);
        channelButton.setOnClickListener(this);
        unicomStatusView = (TextView) channelButton
                .findViewById(R.id.unicom_book_status);
        if (!(14 == operatorType || 0 == operatorType)) {
            channelButton.setVisibility(View.GONE);
        }

        titleTextview.setText(R.string.buy_window_subscribe_text);

        orderButton = (Button) findViewById(R.id.buy_button_id);
        orderButton.setOnClickListener(this);

        TextView chapterview = (TextView) findViewById(R.id.order_chapter_text_id);

        // 序列号
        Intent intent = getIntent();

        // Without the extra the serial defaults to 51, just above the 50 threshold tested below.
        int serialNum = intent.getIntExtra("current chapter", 51);

        int maxSerialNumber = ReaderApplication.getInstance().getBook().totalChapters;

        // Created here before the range check, so statusChecker exists for every click handler.
        statusChecker = BuyUtil.getInstance(this, handler, successMessageCode,
                "success", "fail");

        // The range covers one 50-chapter block, offset by nowChapterNum + 50. With nowChapterNum
        // 10, serial 120 gives start 111 and end 160 (shown as 101 - 150). Serial 100 is an exact
        // multiple and gives start 61 and end 110 (shown as 51 - 100).
        if (serialNum > 50) {
            int nowChapterNum = ReaderApplication.getInstance()
                    .getChapterCount();

            int startSerial;
            int endSerial;
            if (0 != (serialNum % 50)) {
                // 四舍五入，计算下一个50章边界点得章节号
                startSerial = (serialNum - 50) / 50 * 50 + nowChapterNum + 50 + 1;
                serialNum -= 50;
                endSerial = (serialNum / 50 + 1) * 50 + nowChapterNum + 50;
            } else {
                startSerial = ((serialNum - 50) / 50 - 1) * 50 + nowChapterNum + 50 + 1;
                serialNum -= 50;
                endSerial = serialNum / 50 * 50 + nowChapterNum + 50;
            }
            // 校准预购区间，
            int overplus = nowChapterNum + maxSerialNumber - endSerial;
            // overplus counts the chapters left after endSerial. A value from 0 to 40 is folded
            // into this range: total 170 with end 160 gives overplus 20 and end 180. Larger values
            // leave the range as it is. A negative value clamps end to the last chapter, and if 40
            // or fewer remain, start moves back one block, never below 0: total 140 gives end 150
            // and start 61.
            if (0 <= overplus && 40 >= overplus) {
                endSerial += overplus;
            } else if (40 >= overplus) {
                endSerial = nowChapterNum + maxSerialNumber;
                if (endSerial - startSerial <= 40) {
                    startSerial -= 50;
                    // 不超过购买范围
                    startSerial = 0 > startSerial ? 0 : startSerial;
                }
            }
            // Stored zero-based; the labels subtract nowChapterNum so the serials shown are
            // relative to it.
            startChapter = startSerial - 1;
            endChapter = endSerial - 1;
            String startString = String.format(getText(
                    R.string.buy_sub_chapter_title_text).toString(),
                    startSerial - nowChapterNum);
            String endString = String.format(getText(
                    R.string.buy_sub_chapter_title_text).toString(),
                    endSerial - nowChapterNum);

            String buyFormat = startString + " - " + endString;
            chapterview.setText(buyFormat);

            // Only unicom and telcom show a status here, checked locally with index 0; a true
            // result shows the ordered text.
            if (14 == operatorType) {
                // 对校验后返回得状态进行显示，参数true标识未订购，false标识已订购
                if (null != unicomStatusView) {
                    if (OrderManager.getInstance().checkOrderStatus(this, 0)) {
                        unicomStatusView
                                .setText(R.string.unicom_order_book_text);
                        updateStatusView(false);
                    } else {
                        unicomStatusView
                                .setText(R.string.check_book_text);
                        updateStatusView(true);
                    }
                }

            } else if (13 == operatorType) {
                // 对校验后返回得状态进行显示，参数true标识未订购，false标识已订购
                if (null != telcomStatusView) {
                    if (OrderManager.getInstance().checkOrderStatus(this, 0)) {
                        telcomStatusView
                                .setText(R.string.telcom_order_book_text);
                        updateStatusView(false);
                    } else {
                        telcomStatusView
                                .setText(R.string.check_book_text);
                        updateStatusView(true);
                    }
                }
            }
            updateStatusView(false);
        } else {
            // need to finish this activity.

            setResult(153);
            finish();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to choose the book-reload path.
        outState.putBoolean("OrderRestart", true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The flag is set only after the installer was launched; if the payment app is still
        // absent on return, the SMS status becomes 18. Clearing the flag right after makes this
        // check run once per installer launch.
        if (null != statusChecker && true == ReaderApplication.getInstance().isInitialized()) {
            if (!isPackageInstalled("com.umpay.huafubao", this)) {
                statusChecker.setSmsStatus((byte) 18);
            }
        }

        ReaderApplication.getInstance().setInitialized(false);

        updateClientButton();

        // register install/uninstall action listener.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        // Both receivers are registered here and unregistered in onStop, which keeps each start
        // and stop pair balanced.
        this.registerReceiver(this.packageReceiver, intentFilter);

        // register report's receiver.
        IntentFilter filter = new IntentFilter();
        // These are custom action strings; reportReceiver gets only broadcasts sent with exactly
        // these actions.
        filter.addAction("deliver report");
        filter.addAction("send report");
        this.registerReceiver(reportReceiver, filter);

    }

    // 按客户端是否已安装设置按钮文字；OrderPackageReceiver 在安装/卸载后再调用
    void updateClientButton() {
        // The value stored here decides the buy button branch in onClick.
        clientInstalled = ReaderUtils.isAppInstalled(this);
        if (true == clientInstalled) {
            orderButton.setText(R.string.goumai);
        } else {
            orderButton.setText(R.string.common_close_msg);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must mirror onStart, since unregistering a receiver that is not registered throws.
        unregisterReceiver(packageReceiver);
        unregisterReceiver(reportReceiver);
    }
}
