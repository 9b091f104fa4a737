/*
 * Lazily builds one shared Retrofit ApiService, pointed at the URL in the bus.service.url system
 * property when it is set and at BASE_URL otherwise.
 */
package com.braledor.traffic.haikou.data.net;

import xuqk.github.zlibrary.basenet.RetrofitManager;

public class ApiClient {
    public static final String BASE_URL = "https://bus-service.example/appServer/";

    /**
     * System property that points the app at another server (the stand-in on 127.0.0.1), e.g.
     * http://127.0.0.1:8080/appServer/
     */
    public static final String URL_PROPERTY = "bus.service.url";

    private static volatile ApiService sService;

    public static ApiService getService() {
        // Double-checked locking on the volatile field builds the service once; the property is
        // read only at that moment, so setting it later has no effect.
        if (sService == null) {
            synchronized (ApiClient.class) {
                if (sService == null) {
                    sService = RetrofitManager.getInstance().
                            getRetrofit(System.getProperty(URL_PROPERTY, BASE_URL)).
                            create(ApiService.class);
                }
            }
        }
        return sService;
    }
}
