/*
 * Sends the app's HTTP GET and POST requests through AsyncHttpClient and reports results and
 * failures to the caller's AsyncHttpResponseHandler. Most entry points go through request. It
 * checks connectivity, takes the shared client from getInstence, and adds per-request headers and
 * a UTF-8 body. getInstence builds that client once, and addHttpClientRASHead adds c, k, v and i
 * headers to it, derived from the IMEI, the clock and an embedded public key. The two-argument
 * requestGet skips all of this and uses a fresh client with only a v2 header.
 */
package com.telnovel.game.net;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telnovel.game.MainApplication;
import com.telnovel.game.encrypt.SecurityUtil;
import com.telnovel.game.util.CheckNetWorkStatus;
import com.telnovel.game.util.L;
import com.telnovel.game.util.PhoneUtils;
import com.telnovel.game.util.TestUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * 网络服务类，实现网络发送与接收<br>
 * 
 * 对网络编程接口的封装，上层开发者无需关注网络的连接与底层通讯
 */
public class WebService{

    /** HTTP 头 "Accept" 的内容值 */
    private final static String CONTENTTYPE = "application/json";
    
    /**
     * Built lazily by getInstence; its c and k headers are computed once at creation, so every
     * later call to request reuses the same values.
     */
    private static AsyncHttpClient sHttpClient;

    /** HTTP 超时时间 */
    private static final int TIMEOUT = 15000;

    /**
     * 返回共享的HttpClient，首次创建时在头中加入"c","k"等校验字段
     * 
     * c、k 生成失败时返回null
     */
    public synchronized static AsyncHttpClient getInstence(){
        // Because the method is synchronized, only one thread at a time runs this check, so
        // concurrent first calls do not build two clients.
        if(sHttpClient == null){
            sHttpClient = new AsyncHttpClient();
            sHttpClient.addHeader("Accept", CONTENTTYPE);
            sHttpClient.addHeader("Content-Type", CONTENTTYPE);
            try {
                // Any exception here discards the half-built client, so the next call starts again
                // with a new timestamp. This includes a NullPointerException from a null C or K,
                // which is thrown before the emptiness check.
                addHttpClientRASHead(sHttpClient);
            } catch (Exception e) {
                sHttpClient = null;
                return null;
            }
            sHttpClient.setUserAgent(PhoneUtils.getDeviceUA(MainApplication.context));
            sHttpClient.setTimeout(TIMEOUT);
        }
        return sHttpClient;
    }

    /**
     * 发送http请求
     * 
     * @param url
     * @param bodyContent
     * @param responseHandler
     * @param method
     *            请求的方法，1为get，2为post
     * @param requestHeader
     *            请求头的相关参数
     */
    public static void request(String url, String bodyContent, AsyncHttpResponseHandler responseHandler,
            int method, HashMap<String, String> requestHeader){
        // With no network the handler gets onFailure at once with a synthetic status 9999, and no
        // request is made.
        if (CheckNetWorkStatus.isNetworkAvailable(MainApplication.context)) {

                // 获取HttpClient
                AsyncHttpClient httpClient;
                try {
                    httpClient = getInstence();
                    // A null client means the c/k headers could not be built; the caller learns of
                    // it through onFailure, not through an exception.
                    if (null == httpClient) {
                        responseHandler.onFailure(new Throwable("c/k错误"),"c/k错误,或者为 空");
                    } else {
                        // 根据请求头参数对Http头进行赋值 (this request's own; the shared client keeps none of them)
                        Header[] headers = null;
                        // A null map leaves headers null, and get and post receive that null as it
                        // is.
                        if (null != requestHeader) {
                            headers = new Header[requestHeader.size()];
                            int n = 0;
                            Iterator<Map.Entry<String, String>> iter = requestHeader.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry<String, String> entry = iter.next();

                                headers[n++] = new BasicHeader(entry.getKey(), entry.getValue());
                            }
                        }

                        // 根据请求体对Http实体进行赋值
                        HttpEntity httpEntity = null;
                        // Null or empty bodyContent sends no entity. The GET branch never uses the
                        // entity, so a body passed to requestGet is dropped.
                        if (!TextUtils.isEmpty(bodyContent)) {
                            httpEntity = new StringEntity(bodyContent, "UTF-8");
                        }

                        // 根据请求类型，调用不同方法
                        if (method == 1) {
                            // Method 1 sends a GET with only the URL and headers, and method 2
                            // posts the entity as application/json. Any other value sends nothing,
                            // and the handler receives no callback.
                            httpClient.get(null, url, headers, null, responseHandler);
                        } else if (method == 2) {
                            httpClient.post(null, url, headers, httpEntity, CONTENTTYPE, responseHandler);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    // Only the UTF-8 conversion in StringEntity raises this, and it is passed to
                    // the handler as a failure.
                    e.printStackTrace();

                    responseHandler.onFailure(new Throwable("对Entity转换字符串失败"),"entity utf-8 UnsupportedEncodingException");
                }
           
        } else {
            responseHandler.onFailure(new HttpResponseException(9999, "Network is Forbid 2G/3G,Wifi"),
                    "Network is Forbid 2G/3G,Wifi"); 
            TestUtils.logE("没有网络，不请求数据！");
        }
    }

    /**
     * httpget请求
     * 
     * @param url
     * @param bodyContent
     * @param responseHandler
     */
    public static void requestGet(String url, String bodyContent, AsyncHttpResponseHandler responseHandler){
        request(url, bodyContent, responseHandler, 1, null);
    }

    /**
     * httppost请求
     * 
     * @param url
     * @param bodyContent
     * @param responseHandler
     */
    public static void requestPost(String url, String bodyContent, AsyncHttpResponseHandler responseHandler){
        request(url, bodyContent, responseHandler, 2, null);
    }

    /**
     * requestGet的重载方法
     * 
     * @param url
     * @param bodyContent
     * @param responseHandler
     * @param requestHeader
     *            http请求头的相关参数
     */
    public static void requestGet(String url, String bodyContent, AsyncHttpResponseHandler responseHandler,
            HashMap<String, String> requestHeader){
        request(url, bodyContent, responseHandler, 1, requestHeader);
    }

    /**
     * requestPost的重载方法
     * 
     * @param url
     * @param bodyContent
     * @param responseHandler
     * @param requestHeader
     *            http请求头的相关参数
     */
    public static void requestPost(String url, String bodyContent, AsyncHttpResponseHandler responseHandler,
            HashMap<String, String> requestHeader){
        request(url, bodyContent, responseHandler, 2, requestHeader);
    }
    
    /**
     * http 的get请求
     * @param url
     * @param responseHandler
     */
    public static void requestGet(String url, AsyncHttpResponseHandler responseHandler){
        if (CheckNetWorkStatus.isNetworkAvailable(MainApplication.context)) { //有可用网络时，才发送请求 
            // A new client is made for each call instead of the shared one. It sends only the v2
            // header, without c, k, v, i, Accept or the custom user agent, and its timeout is 45 s
            // instead of 15 s.
            AsyncHttpClient httpClient = new AsyncHttpClient();
            httpClient.addHeader("v2", PhoneUtils.getCurrentAppVersionName(MainApplication.context));
            httpClient.setTimeout(45000);
            httpClient.get(url, responseHandler);
            
        }else{
            L.d("Network not available, send fail message to response the request: " + url);
             responseHandler.onFailure(new HttpResponseException(9999, "Network is Forbid 2G/3G,Wifi"), "Network is Forbid 2G/3G,Wifi");
        }
    
    }

    /**
     * 给httpclient设置RAS的头部
     * @param httpClient
     * @throws Exception c或k为空时抛出
     */
    private static void addHttpClientRASHead(AsyncHttpClient httpClient) throws Exception {
        Log.d("TEST","addHttpClientRASHead");

        // The IMEI is the input to C directly and to K through its MD5.
        String pri_key = MainApplication.IMEI; // from imei
        String pub_key = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJz/J1OgkpF3ONcB7kHcWoJzqVMNs/cc"
                + "\r"
                + "aao79tPodAGXlN/K2jub2rliZnjIKxSIuAcM4PK4HpznXRPpNGjHplECAwEAAQ==" + "\r";
        
        // 系统时间的后八位
        String currentTime = String.valueOf(System.currentTimeMillis());
        // Keeps the last eight digits of the millisecond clock; for example, 1700000012345 gives
        // 00012345. These digits feed both C and K, so the values differ each time a client is
        // created.
        String random8Num = currentTime.substring(currentTime.length() - 8, currentTime.length());
        // 用后8位对IMEI做DES加密
        String C = SecurityUtil.desEncode(pri_key, random8Num);

        /*
         * 用MD5加密IMEI
         */
        String md5IMEI = SecurityUtil.encryptMD5(pri_key);         

        /*
         * 取md5的前16位
         */
        String number16 = md5IMEI.substring(0, 16);

        // Ras加密权限串
        String K = SecurityUtil.rsaEncode(random8Num + number16, pub_key);
        
        /*
         * 获取v和i的值
         */
        String v = PhoneUtils.getCurrentAppVersionName(MainApplication.context);
        String i = PhoneUtils.getDeviceUA(MainApplication.context);

        // K encodes 24 characters: the eight clock digits followed by the first 16 characters of
        // the IMEI's MD5. The headers are added before the emptiness check, so an empty C or K is
        // still set on the client, and getInstence then discards that client.
        httpClient.addHeader("c", C.trim());
        // Newlines from the encoder are removed so the value fits on one header line.
        httpClient.addHeader("k", K.trim().replace("\n", ""));
        httpClient.addHeader("v", PhoneUtils.getCurrentAppVersionName(MainApplication.context));
        // i is the same device UA string that getInstence also sets as the client's user agent.
        httpClient.addHeader("i", i);
        
        L.d("17173","Init request header, V: 3.0  i:"+i+"  v:"+v);

        // Throwing here makes getInstence return null, which request reports as a c/k error.
        if (TextUtils.isEmpty(C) || TextUtils.isEmpty(K)) {
            throw new Exception();
        }
    }
  
}
