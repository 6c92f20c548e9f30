/*
 * Process-wide entry point. It is created once, on the first getInstance call, and as a
 * RecordHandler it is the handler behind its own Recorder. sendHit runs
 * Utils.init_getAndUpdateAdInfo first and passes the hit to SelfThread only when that call's
 * listener completes; dispatchHits asks the thread to send its pending hits. It also holds a
 * replaceable Logger and a static user-group JSON array.
 */
package ym.android.analytics;

import android.content.Context;

import org.json.JSONArray;

/**
 * 这里都是对外的接口
 */

public class SelfAnalytics extends RecordHandler
{
    /**
     * Static, so it is one array for the process rather than per instance.
     */
    static JSONArray mUserGroupJson;
    private Recorder recorder;
    private Context mContext;
    private Logger mLogger;
    private SelfThread mThread;
    private static SelfAnalytics sInstance;

    /**
     * 构造函数
     *
     * @param context
     * @param appId
     * @param baseUrl
     * @param channel
     */
    protected SelfAnalytics(Context context, String appId,
                            String baseUrl, String channel)
    {
        // SelfThread.getInstance receives the app id, base URL and channel; this class keeps only
        // the returned thread.
        this(context, SelfThread.getInstance(context, appId, baseUrl, channel));
    }

    private SelfAnalytics(Context context, SelfThread thread)
    {
        if (context == null)
        {
            throw new IllegalArgumentException("context cannot be null");
        }

        // Keeps the application context so the long-lived singleton holds no Activity.
        mContext = context.getApplicationContext(); // 获得上下文
        mThread = thread;
        mLogger = new DefaultLoggerImpl();
    }

    /**
     * 获取单例，首次调用时创建实例
     */
    public static SelfAnalytics getInstance(Context context, String appId, String baseUrl, String channel)
    {
        // Locked on the class so that concurrent first calls create a single instance; later calls
        // ignore their arguments.
        synchronized (SelfAnalytics.class)
        {
            if (sInstance == null)
            {
                sInstance = new SelfAnalytics(context, appId, baseUrl, channel);
            }
            return sInstance;
        }
    }

    /**
     * Returns null until the public getInstance has run once.
     */
    static SelfAnalytics getInstance()
    {
        synchronized (SelfAnalytics.class)
        {
            return sInstance;
        }
    }

    public Logger getLogger()
    {
        return mLogger;
    }

    public void setLogger(Logger logger)
    {
        mLogger = logger;
    }

    /**
     * 设置日志是否打印
     *
     * @param debug
     */
    public void setLogEnable(boolean debug)
    {
        // Sets a static flag, so the change applies to all users of Fields.DEBUG.
        Fields.DEBUG = debug;
    }


    /**
     * 获取广告信息后将hit交给发送线程
     *
     * @param hit
     */
    @Override
    void sendHit(final Hit hit)
    {
        synchronized (this)
        {
            // The null check runs inside the listener, so a null hit fails only when onComplete
            // runs, not at call time.
            Utils.init_getAndUpdateAdInfo(mContext, new Utils.InitAdIdListener()
            {
                @Override
                public void onComplete()
                {
                    if (hit == null)
                    {
                        throw new IllegalArgumentException("hit cannot be null");
                    }
                    mThread.sendHit(hit);
                }
            });

        }
    }

    /**
     * 获取Recorder，不存在时创建
     *
     * @return Recorder
     */
    public Recorder getRecorder()
    {
        // Created lazily with this instance as its handler; setRecorder replaces it without taking
        // the lock.
        synchronized (this)
        {
            if (recorder == null)
            {
                recorder = new Recorder(this);
            }
            return recorder;
        }
    }

    public void init()
    {
        // Passes no listener, so only the ad-info step runs and no hit is sent.
        Utils.init_getAndUpdateAdInfo(mContext, null);
    }

    public void setRecorder(Recorder recorder)
    {
        this.recorder = recorder;
    }

    /**
     * 派发全部的Hits。
     */
    public void dispatchHits()
    {
        synchronized (this)
        {
            mThread.dispatch();
        }
    }

    /**
     * 设置用户分组的json数组，保存为共有的静态变量
     * @param jsondata
     */
    public void setUserGroupJson(JSONArray jsondata){
        mUserGroupJson = jsondata;
    }
}
