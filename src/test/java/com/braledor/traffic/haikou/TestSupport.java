package com.braledor.traffic.haikou;

import android.os.Looper;

import com.braledor.traffic.haikou.data.entity.LoginEntity;
import com.braledor.traffic.haikou.data.net.ApiClient;
import com.braledor.traffic.haikou.data.net.ApiService;
import com.braledor.traffic.haikou.data.net.JsonBody;
import com.braledor.traffic.haikou.kit.AppPrefs;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import busservice.BusServiceStandIn;
import xuqk.github.zlibrary.basenet.BaseEntity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the bus service stand-in, waiting for network answers, logging a user in.
 */
public final class TestSupport {

    private static BusServiceStandIn sServer;

    private TestSupport() {
    }

    /**
     * One stand-in per JVM on a free port of 127.0.0.1; ApiClient is pointed at it
     * ("bus.service.url"; a service ApiClient already built for another URL is dropped).
     * Its state (users, codes, rides, billing) lasts for the JVM: use a phone of your own.
     */
    public static synchronized BusServiceStandIn server() {
        if (sServer == null) {
            try {
                sServer = BusServiceStandIn.start(0);
                System.setProperty(ApiClient.URL_PROPERTY, sServer.getUrl());
                Field service = ApiClient.class.getDeclaredField("sService");
                service.setAccessible(true);
                service.set(null, null);
            } catch (Exception e) {
                throw new AssertionError("bus service stand-in did not start", e);
            }
        }
        return sServer;
    }

    /**
     * Idles the main looper (where Retrofit answers are delivered) until the condition holds;
     * fails the test after 10 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs the phone in at the stand-in (SMS code, login) and saves the token and the phone as the
     * login screen does. Returns the token.
     */
    public static String loginAs(String phone) {
        BusServiceStandIn server = server();
        ApiService api = ApiClient.getService();
        api.sendVerifyCode(new JsonBody().put("phone", phone).toRequestBody()).blockingFirst();
        BaseEntity<LoginEntity> login = api.login(new JsonBody().put("phone", phone)
                .put("code", server.lastCode(phone)).toRequestBody()).blockingFirst();
        LoginEntity data = login.getData();
        AppPrefs.saveToken(data.getToken(), AppPrefs.parseDateTimeToMillis(data.getExpireTime()));
        AppPrefs.setPhone(phone);
        return data.getToken();
    }
}
