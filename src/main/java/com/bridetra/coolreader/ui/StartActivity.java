/*
 * Start screen. onCreate inflates the layout and keeps the book name, author and info views, the
 * option panel and the extend button in package-visible fields. It wires the catalog, read, extend
 * and back buttons to listeners that take this activity, and registers one receiver for both the
 * app-started broadcast and package add/remove. It then starts a book-info writer thread and the
 * application's app thread. The tests wait for the option panel to become visible after startup.
 * onDestroy unregisters the receiver.
 */
package com.bridetra.coolreader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.bridetra.coolreader.R;
import com.bridetra.coolreader.ReaderApplication;
import com.bridetra.coolreader.net.HttpClient;
import com.bridetra.coolreader.parser.ServiceLocator;

/**
 * 启动界面: 书名、作者、简介，以及目录、阅读、扩展按钮
 */
public class StartActivity extends Activity {

    /**
     * Target of the device-activation request sent by sendDeviceActivation.
     */
    static final String ACTIVATION_URL = "http://api.reader.example/singlebook/activate";

    /**
     * Built in onCreate as a StartHandler, which takes this activity.
     */
    Handler handler;
    /**
     * The option panel; the tests treat it becoming visible as the end of startup.
     */
    View hiddenPanel;
    View extendButton;
    /**
     * The dialog fields are left package-visible and are not set in this class.
     */
    Dialog loadingDialog;
    Dialog exitDialog;
    TextView bookNameText;
    TextView authorText;
    TextView infoText;
    /**
     * Kept so that onDestroy can unregister the same object that was registered twice.
     */
    private AppStateReceiver appStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        bookNameText = (TextView) findViewById(R.id.book_name);
        authorText = (TextView) findViewById(R.id.book_author);
        infoText = (TextView) findViewById(R.id.book_info);
        hiddenPanel = findViewById(R.id.view_opts);
        extendButton = findViewById(R.id.btn_extend);
        findViewById(R.id.btn_cat).setOnClickListener(new OpenCatalogClickListener(this));
        findViewById(R.id.btn_reader).setOnClickListener(new OpenFirstBookClickListener(this));
        extendButton.setOnClickListener(new StartDialogClickListener(this));
        findViewById(R.id.common_back_btn).setOnClickListener(new ExitClickListener(this));
        // The handler is created before the receivers and threads below are started.
        handler = new StartHandler(this);
        // APP_STARTED carries no data, so the package filter (with its scheme) needs a filter of its own.
        appStateReceiver = new AppStateReceiver(this);
        registerReceiver(appStateReceiver, new IntentFilter("com.bridetra.coolreader.APP_STARTED"));
        IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packageFilter.addDataScheme("package");
        registerReceiver(appStateReceiver, packageFilter);
        // A new writer thread is started on every onCreate, including when the activity is
        // recreated.
        new BookInfoWriterThread(this).start();
        ReaderApplication.getInstance().startAppThread();
    }

    /**
     * Sends the device activation (udid and book id, tag 100); the result is only logged.
     */
    void sendDeviceActivation() {
        String body = ServiceLocator.getRequestFactory().buildSyncRequest();
        // Request tag 100 goes with the activation body that the request factory builds.
        HttpClient.getInstance().sendRequest(ACTIVATION_URL, 100, body, new ActivationCallback(this));
    }

    void startBackgroundTask() {
        // Starts a new ChapterLoaderThread on every call; nothing here prevents two from running
        // at once.
        new ChapterLoaderThread(this).start();
    }

    @Override
    protected void onDestroy() {
        // A single unregisterReceiver call drops the receiver from both of its filters.
        unregisterReceiver(appStateReceiver);
        super.onDestroy();
    }
}
