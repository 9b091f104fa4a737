package com.braledor.traffic.haikou.data.net;

import xuqk.github.zlibrary.basenet.RetrofitManager;

public class ApiClient {
    /**
     * Retrofit needs a base URL ending in "/". The paths in ApiService have no leading slash, so
     * they are appended after appServer/.
     */
    public static final String BASE_URL = "https://bus-service.example/appServer/";

    private static ApiService sService;

    /**
     * Built once, on first use, and then shared by every caller.
     */
    public static ApiService getService() {
        if (sService == null) {
            synchronized (ApiClient.class) {
                if (sService == null) {
                    sService = RetrofitManager.getInstance().
                            getRetrofit(BASE_URL).
                            create(ApiService.class);
                }
            }
        }
        return sService;
    }
}
