/*
 * Holds one JsonRequestFactory and one JsonResponseParser behind a lazily created singleton and
 * hands them out through two static getters. The first call to either getter builds both, so the
 * device and version reads in JsonRequestFactory's constructor happen at that point. Creation is
 * guarded by instanceLock, so concurrent first calls make only one instance.
 */
package com.bridetra.coolreader.parser;

public final class ServiceLocator {

    public static RequestFactory getRequestFactory() {
        return getInstance().obtainRequestFactory();
    }

    public static DataService getDataService() {
        return getInstance().obtainDataService();
    }

    private static final Object instanceLock = new Object();

    private static ServiceLocator instance = null;

    private static ServiceLocator getInstance() {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new ServiceLocator();
            }
        }
        return instance;
    }

    private JsonRequestFactory requestFactory = null;

    private RequestFactory obtainRequestFactory() {
        return requestFactory;
    }

    private JsonResponseParser dataService = null;

    private DataService obtainDataService() {
        return dataService;
    }

    private ServiceLocator() {
        requestFactory = new JsonRequestFactory();
        dataService = new JsonResponseParser();
    }

}
