/*
 * Callback interface; BookViewController.notifyListeners calls onViewChanged on each registered
 * listener after seeks, zoom changes and encoding changes.
 */
package com.bridetra.coolreader.reader.ui;

/**
 * 界面监听器
 */
public interface ViewChangeListener {
	public void onViewChanged();

}
