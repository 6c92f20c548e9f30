/*
 * Sends analytics hits over HTTP to endpoints under baseUrl, with the app id in the query string
 * and a Basic-Info header from Utils. Store batches go through dispatchHits, which enforces a
 * minimum gap after the last successful batch, kept in the self_analytics preferences. Real-time
 * hits go through dispatchRealTime and skip that gap. An event upload counts as sent only on HTTP
 * 200 with JSON code 0, which also refreshes the stored gap. Exceptions are printed and reported
 * as false, not thrown.
 */
package ym.android.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  SimpleNetworkDispatcher{

    /** 在SharePreferences中上次成功请求的时间 */
    private static final String LAST_DISPATCH_TIME = "dispatch_lastime";
    /** 在SharePreferences中server返回的请求周期 */
    private static final String DISPATCH_INTERVAL = "dispatch_interval";

    /** 服务器返回的控制请求周期,最长一天 */
    private static final long DISPATCH_MAX_INTERVAL = 24 * 60 * 60 * 1000;
    /** 服务器返回的控制请求周期,默认一秒 */
    private static final long DISPATCH_DEFAULT_INTERVAL = 1000;
    /*发送自定义事件的url*/
    private static final String DISPATCH_EVENT_URL = "/log/event?appid=";
    /*发送基本信息的url*/
    private static final String DISPATCH_BASIC_URL = "/log/base?appid=";

    private final Context ctx;
    private String appId;
    private String baseUrl;
    private String channel;

    SimpleNetworkDispatcher(Context ctx, String appId, String baseUrl, String channel){
        this.ctx = ctx.getApplicationContext();
        this.appId = appId;
        this.baseUrl = baseUrl;
        this.channel = channel;
    }

    /**
     * 检查网络是否可用
     * @return  是否可用
     */
    public boolean okToDispatch(){
        // Only checks that an active network is connected, not that the server answers.
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A basic-type hit is sent as a GET and an event-type hit as a one-item POST; any other type
     * is ignored.
     */
    public void dispatchRealTime(Hit hit) {
        if(null == hit){
            return;
        }
        if(hit.mHitType == Fields.TYPE_BASIC){
            postBasicAnalytics(hit);
        }else if(hit.mHitType == Fields.TYPE_EVENT){
            postEventAnalyticsRealTime(hit);
        }
    }
    /**
     * 发送基本请求
     */
    private void postBasicAnalytics(Hit hit){
        HttpURLConnection con = null;
        try {
            // The hit's category is sent, URL-encoded, as the type query parameter.
            URL url = new URL(baseUrl+DISPATCH_BASIC_URL+appId+"&type="+URLEncoder.encode(hit.category, "UTF-8"));
            /*连接并设置属性*/
            con = (HttpURLConnection) url.openConnection();
            // Uses 15-second timeouts. On HTTP 200 the body is read and discarded, and nothing
            // about the outcome is returned to the caller.
            con.setReadTimeout(15000);
            con.setConnectTimeout(15000);
            con.setUseCaches(false);
            con.setRequestMethod("GET");
            con.addRequestProperty("Basic-Info", Utils.getBasicInfoHeader(ctx, channel));

            con.connect();
            if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
                InputStream in = con.getInputStream();
                if(null!=in)Utils.readIt(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(null != con){
                con.disconnect();
            }
        }
    }
    private void postEventAnalyticsRealTime(Hit hit){
        List<Hit> lis = new ArrayList<Hit>();
        lis.add(hit);
        // realTime is true here, so a real-time post does not move the last dispatch time and does
        // not hold back the next batch.
        postEventAnalytics(lis, ctx.getSharedPreferences("self_analytics", Context.MODE_PRIVATE), true);
    }

    /**
     * 请求发送自定义数据包,该数据包有可能控制发送URL
     */
    public boolean dispatchHits(final List<Hit> hits) {
        if(hits == null){//若无数据,直接不连接
            return false;
        }
        SharedPreferences preferences = ctx.getSharedPreferences("self_analytics" ,Context.MODE_PRIVATE);
        // With no earlier success this is 0, so the first batch passes the gap check.
        long lastime = preferences.getLong(LAST_DISPATCH_TIME, 0);//上次发送时间
        long interval = preferences.getLong(DISPATCH_INTERVAL, DISPATCH_DEFAULT_INTERVAL);//发送时间间隔
        long currentmillis = System.currentTimeMillis();//现在的时间
        //若时间间隔小于限制的时间,不发送请求
        if (currentmillis - lastime> interval) {
            return postEventAnalytics(hits, preferences, false);
        }else{
            return false;
        }

    }

    /**
     * 发送数据分析,并根据返回的code修改SharePreferences中记录上次请求成功的时间
     */
    private boolean postEventAnalytics(List<Hit> hits, SharedPreferences preferences, boolean realTime){
        if(hits == null || hits.size() == 0){
            return false;
        }
        HttpURLConnection con = null;
        try {
            URL url = new URL(baseUrl+DISPATCH_EVENT_URL+appId);
            con = (HttpURLConnection) url.openConnection();
            con.setReadTimeout(30000);
            con.setConnectTimeout(30000);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.addRequestProperty("Basic-Info", Utils.getBasicInfoHeader(ctx, channel));
            OutputStreamWriter w = new OutputStreamWriter(con.getOutputStream());
            // If payload building failed, generateJsonArray returned null, write throws, and the
            // generic catch below turns that into false.
            w.write(generateJsonArray(hits));
            w.flush();
            w.close();
            if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
                InputStream in = con.getInputStream();
                String res = Utils.readIt(in);
                //获取解析json观察code是否正确
                JSONObject json = new JSONObject(res);
                int code = json.optInt("code",-1);

                if(code == 0){
                    // The server gives the interval in seconds, so 90 becomes 90,000 ms. A missing
                    // field reads as 0, so the next batch only needs some time to have passed.
                    long intervalMillis =  json.optLong("interval") * 1000;
                    SharedPreferences.Editor editor = preferences.edit();
                    // Capped at one day: 100,000 s would be 100,000,000 ms and is stored as
                    // 86,400,000.
                    editor.putLong(DISPATCH_INTERVAL, (intervalMillis >= DISPATCH_MAX_INTERVAL) ? DISPATCH_MAX_INTERVAL : intervalMillis );
                    if(!realTime) {
                        editor.putLong(LAST_DISPATCH_TIME, System.currentTimeMillis());
                    }
                    // commit writes synchronously before true is returned.
                    editor.commit();
                    return true;
                }
            }
            return false;
        } catch (MalformedURLException e) {
            e.getMessage();
            e.printStackTrace();
        }catch (IOException e) {
            e.getMessage();
            e.printStackTrace();
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }finally{
            if(null != con){
                con.disconnect();
            }
        }
        return false;
    }

    /**
     * 中断连接的线程
     *
     */
    class InterruptThread implements Runnable{
        Thread parent;
        HttpURLConnection con;
        long sleeTime;

        public InterruptThread(Thread parent , HttpURLConnection con, long sleeTime){
            this.parent = parent ;
            this.con = con ;
            this.sleeTime = sleeTime;
        }

        @Override
        public void run() {
            // Waits sleeTime ms, or less if interrupted, then disconnects con once and clears the
            // reference.
            try {
                Thread.sleep(sleeTime);
            } catch (InterruptedException e) {
            }
            if(con != null){
                try {
                    con.disconnect();
                    con = null;
                }catch(Exception e){}
            }
        }
    }

    /**
     * 产生JSon文件
     */
    private String generateJsonArray(List<Hit> hits){
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < hits.size(); i++) {
                Hit hit = hits.get(i);
                // Hits that are null or have an empty category are left out. A null action or
                // label is dropped, because JSONObject.put with a null value removes the key.
                if (hit != null && !TextUtils.isEmpty(hit.category)) {
                    JSONObject js = new JSONObject();
                    js.put("ec", hit.category);
                    js.put("ea", hit.action);
                    js.put("el", hit.label);
                    js.put("ts", hit.mHitTime);//将毫秒作为单位
                    jsonArray.put(js);
                }
            }

            JSONObject payload = new JSONObject();
            payload.put("data", jsonArray);
            // tags is added only when SelfAnalytics.mUserGroupJson is non-null and has a length
            // above zero, giving {"data":[{"ec","ea","el","ts"}...],"tags":...}.
            if(SelfAnalytics.mUserGroupJson != null && SelfAnalytics.mUserGroupJson.length()>0)payload.put("tags", SelfAnalytics.mUserGroupJson);
            return payload.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
