/*
 * Screen listing similar-book recommendations: onCreate attaches a PromptAdapter to the list,
 * picks title and hint text from the book's status, and sends the recommendation request, whose
 * answer goes to PromptNetCallback. The action button's text and click listener follow whether the
 * client app is installed. They are set in onStart and again from the package receiver, which is
 * registered in onStart and unregistered in onStop. The listeners, receiver and callback are
 * helper classes built with this activity, so they can use its package-visible fields.
 */
package com.bridetra.coolreader.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.download.ApnHelper;
import com.bridetra.coolreader.entity.BookChapterEntity;
import com.bridetra.coolreader.net.HttpClient;
import com.bridetra.coolreader.reader.b.ReaderLog;
import com.bridetra.coolreader.util.DownloadUtil;
import com.bridetra.coolreader.util.ReaderUtils;

import java.util.List;

public class PromptActivity extends UIBaseActivity {

    Button actionButton = null;

    UICommonLinearFrame titleFrame = null;

    private TextView hintView = null;
    // 客户端是否已安装
    boolean clientInstalled = false;

    ReaderLog logger = ReaderLog.getInstance("");
    private final String logTag = ">> PromptActivity >> ";
    List items;
    BookChapterEntity unicomRecommendAdapter;

    PromptAdapter adapter = null;

    BookChapterEntity telcomRecommendAdapter;

    // 请求ID
    int requestId;

    /**
     * Changed together with the button's text and listener in updateClientButton.
     */
    int buttonLabelRes = R.string.sujn;

    private BroadcastReceiver packageReceiver = new PromptPackageReceiver(this);

    /**
     * The two listeners that updateClientButton swaps onto actionButton; each is built with this
     * activity.
     */
    View.OnClickListener downloadClientListener = new PromptItemClickListener(
            this);
    View.OnClickListener openClientListener = new PromptCancelListener(
            this);
    private View.OnClickListener closeListener = new PromptCloseListener(this);

    /**
     * request the download url if the network is available.
     */
    final void openIfOnline() {

        // When offline this only shows a toast; when online it asks DownloadUtil for the download
        // URL, as OrderActivity's buy button does when the client is missing.
        if (!ApnHelper.isNetworkConnected(getApplicationContext())) {
            createNetworkErrorToast().show();
        } else {
            DownloadUtil
                    .getInstance(PromptActivity.this).requestDownloadUrl();
        }
    }

    /**
     * 获取网络错误Toast
     */
    private Toast createNetworkErrorToast() {
        return Toast
                .makeText(getApplicationContext(),
                        "网络故障，请稍候重试",
                        Toast.LENGTH_LONG);
    }

    /**
     * 从网上读取相似推荐
     * 
     */
    private void requestRecommendations() {
        logger.info(logTag + "START requesting server...");

        // 取消任务
        if (requestId > 0) {
            HttpClient.getInstance().cancelRequest(requestId);
        }

        // 获取书籍ID
        String bookId = ReaderApplication.getInstance().getLocalBook().getBookId();

        logger.info(logTag + "START requesting server...");

        String infoStringJson = com.bridetra.coolreader.parser.ServiceLocator
                .getRequestFactory().buildBookRequest(bookId);

        logger.info(logTag + "UPLOAD LINK DATA: " + infoStringJson);

        // request recommendation url.
        String urlAddress = "http://api.reader.example/singlebook/getrecommend";

        // Keeps the new handle so that a repeat call can cancel it.
        requestId = com.bridetra.coolreader.net.HttpClient
                .getInstance()
                .sendRequest(urlAddress,
                        37,
                        infoStringJson, new PromptNetCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // below for remove title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.prompt);

        adapter = new PromptAdapter(this);

        actionButton = (Button) findViewById(R.id.buy_button_id);

        titleFrame = (UICommonLinearFrame) findViewById(R.id.common_main_title_id);

        titleFrame.setTitle(getText(R.string.surf_sim_similar_text).toString());

        TextView titleTextview = (TextView) findViewById(R.id.common_head_title_id);

        // bookStatus 0 selects the download-similar title and hint; any other status asks the user
        // to subscribe.
        if (ReaderApplication.getInstance().getBook().bookStatus == 0) {
            titleTextview.setText(R.string.prompt_window_title_text);
            TextView downloadView = (TextView) findViewById(R.id.product_detail_item);
            downloadView.setText(R.string.download_similar_form_server_tip);
            hintView = downloadView;
        } else {
            titleTextview.setText(R.string.need_subscribe_text);
            TextView downloadView = (TextView) findViewById(R.id.product_detail_item);
            downloadView.setText(R.string.immediate_subscribe_book);
            hintView = downloadView;
        }

        ListView listView = (ListView) findViewById(R.id.prompt_listview);
        listView.setAdapter(adapter);

        Button button = (Button) findViewById(R.id.common_head_close_button_id);

        // close listener.
        button.setOnClickListener(closeListener);

        // Sent last, after the adapter is attached to the list.
        requestRecommendations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list on each resume.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 初始化状态
        updateClientButton();
        // Recomputed on every start from the current bookStatus, using the same rule as onCreate.
        if (ReaderApplication.getInstance().getBook().bookStatus == 0) {
            hintView.setText(R.string.download_similar_form_server_tip);
        } else {
            hintView.setText(R.string.immediate_subscribe_book);
        }
        // register install/uninstall action listener.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        this.registerReceiver(this.packageReceiver, intentFilter);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    // 客户端已安装时打开客户端，否则下载客户端；PromptPackageReceiver 在安装/卸载后再调用
    void updateClientButton() {
        clientInstalled = ReaderUtils.isAppInstalled(this);
        if (true == clientInstalled) {
            actionButton.setText(R.string.goumai);
            actionButton.setOnClickListener(openClientListener);
            buttonLabelRes = R.string.sujn;
        } else {
            actionButton.setText(R.string.common_close_msg);
            actionButton.setOnClickListener(downloadClientListener);
            buttonLabelRes = R.string.qg_manager_app_installed;
        }
    }

    @Override
    protected void onStop() {

        // Unregisters before super.onStop, mirroring the registration in onStart.
        unregisterReceiver(packageReceiver);
        super.onStop();
    }
}
