/*
 * Declares the app server's endpoints as Retrofit POST calls, each returning an RxJava Observable
 * of a BaseEntity that wraps the payload type. Calls with a body take a ready RequestBody, such as
 * the JSON built by JsonBody, and the user-state, pay-list and city-list calls send none. Paths
 * are relative, so they resolve against the base URL chosen in ApiClient.
 */
package com.braledor.traffic.haikou.data.net;

import io.reactivex.Observable;

import com.braledor.traffic.haikou.data.entity.CertEntity;
import com.braledor.traffic.haikou.data.entity.CityEntity;
import com.braledor.traffic.haikou.data.entity.LoginEntity;
import com.braledor.traffic.haikou.data.entity.PayWayEntity;
import com.braledor.traffic.haikou.data.entity.SignUrlEntity;
import com.braledor.traffic.haikou.data.entity.TransEntity;
import com.braledor.traffic.haikou.data.entity.UpdateEntity;
import com.braledor.traffic.haikou.data.entity.UserStateEntity;

import retrofit2.http.Body;
import retrofit2.http.POST;

import java.util.List;

import okhttp3.RequestBody;

import xuqk.github.zlibrary.basenet.BaseEntity;

public interface ApiService {

    /**
     * 请求验证码
     */
    @POST("channel/user/code")
    Observable<BaseEntity> sendVerifyCode(@Body RequestBody body);

    /**
     * 手机登录
     */
    @POST("channel/user/login")
    Observable<BaseEntity<LoginEntity>> login(@Body RequestBody body);

    /**
     * 扣款流水信息查询
     */
    @POST("channel/trans/query")
    Observable<BaseEntity<List<TransEntity>>> queryTrans(@Body RequestBody body);

    /**
     * 申请证书
     */
    @POST("channel/cer/apply")
    Observable<BaseEntity<CertEntity>> applyCert(@Body RequestBody body);

    /**
     * 查询默认城市
     */
    @POST("channel/city/def")
    Observable<BaseEntity> queryCityDefault(@Body RequestBody body);

    /**
     * 查询默认支付方式
     */
    @POST("channel/pay/def")
    Observable<BaseEntity> queryPayDefault(@Body RequestBody body);

    /**
     * 绑定支付方式
     */
    @POST("channel/pay/bind")
    Observable<BaseEntity<SignUrlEntity>> bindPay(@Body RequestBody body);


    /**
     * 代扣支付
     */
    @POST("channel/trans/payWithhold")
    Observable<BaseEntity> payWithhold(@Body RequestBody body);

    /**
     * 版本检查
     */
    @POST("channel/app/version")
    Observable<BaseEntity<UpdateEntity>> checkVersion(@Body RequestBody body);

    /**
     * 用户状态详细信息
     */
    @POST("channel/user/state")
    Observable<BaseEntity<UserStateEntity>> getUserState();

    /**
     * 获取支持的支付方式
     */
    @POST("channel/pay/list")
    Observable<BaseEntity<List<PayWayEntity>>> getPayList();


    /**
     * 获取支持的开放城市
     */
    @POST("channel/city/query")
    Observable<BaseEntity<List<CityEntity>>> getCityList();

}
