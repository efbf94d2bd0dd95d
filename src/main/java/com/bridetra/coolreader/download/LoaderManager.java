/*
 * Lazily builds one shared holder whose single RequestTask is returned as the Loader. Every caller
 * therefore shares that task's stored callback and parameters.
 */
package com.bridetra.coolreader.download;

public class LoaderManager {

	private static LoaderManager instance;

	private static final Object lock = new Object();

	private RequestTask loader = null;

	private LoaderManager() {
		loader = new RequestTask();
	}

	public static Loader getLoader() {
		return getInstance().getLoaderImpl();
	}

	private Loader getLoaderImpl() {
		return loader;
	}

	private static LoaderManager getInstance() {
		// The lock makes concurrent first calls create exactly one instance.
		synchronized (lock) {
			if (instance == null) {
				instance = new LoaderManager();
			}
		}
		return instance;
	}

}
