/*
 * Runs queued Runnables one at a time on a single background thread, where the analytics store and
 * network work happen. The constructor validates appId and baseUrl and starts the thread. run
 * first builds the SelfServiceProxy on this thread, then loops over the task queue. sendHit and
 * dispatch may be called from any thread; they only enqueue work that reaches the proxy later.
 */
package ym.android.analytics;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.LinkedBlockingQueue;

public class SelfThread extends Thread{

    private volatile SelfServiceProxy mServiceProxy;

    private final LinkedBlockingQueue<Runnable> queue       = new LinkedBlockingQueue<>();
    private volatile boolean                    mDisabled   = false;
    private volatile boolean                    mClosed     = false;

    private final Context   mContext;
    private String appId;
    private String baseUrl;
    private String channel;

    private static SelfThread sInstance;


    /**
     * Creates the instance on the first call. Later calls return that same instance and ignore
     * their arguments.
     */
    static SelfThread getInstance(Context ctx, String appId, String baseUrl, String channel){
        if(sInstance == null){
            sInstance = new SelfThread(ctx, appId, baseUrl, channel);
        }
        return sInstance;
    }
    private SelfThread(Context ctx, String appId, String baseUrl, String channel){
        super("SelfThread");
        if (ctx != null) {
            mContext = ctx.getApplicationContext();
        } else {
            mContext = ctx;
        }
        // A null or empty baseUrl or appId throws before start(), so no thread is started for a
        // bad configuration.
        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("baseUrl and appId cannot be null");
        }
        this.appId = appId;
        this.baseUrl = baseUrl;
        this.channel = channel;
        start();
    }
    void queueToThread(Runnable runnable) {
        queue.add(runnable);
    }

    public void sendHit(final Hit hit) {
        queueToThread(new Runnable() {
            @Override
            public void run() {
                mServiceProxy.putHit(new Hit(hit));
            }
        });
    }

    public void dispatch( ) {
        queueToThread(new Runnable() {
            @Override
            public void run() {
                mServiceProxy.dispatch();
            }
        });
    }
    private String getStackTraceString(Throwable e) {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(bs);
        e.printStackTrace(ps);
        ps.flush();
        return new String(bs.toByteArray());
    }

    @Override
    public void run() {
        try {
            if( mServiceProxy == null){
                mServiceProxy = new SelfServiceProxy(mContext, this, appId, baseUrl, channel);
            }
        }catch(Throwable e){
            // If the proxy cannot be built, the loop below still takes tasks but runs none of
            // them.
            mDisabled       = true;
        }
        while (!mClosed) {
            try {
                try {
                    // take blocks until work arrives. An interrupt is only logged, and the loop
                    // then waits again.
                    Runnable r = queue.take();
                    if(!mDisabled) {
                        r.run();
                    }
                } catch (InterruptedException e) {
                    Log.i(e.toString());
                }
            }catch(Throwable e){
                // Any Throwable from a task disables the thread for good: later tasks are dequeued
                // and discarded.
                mDisabled       = true;
            }
        }
    }

    public LinkedBlockingQueue<Runnable> getQueue(){
        return queue;
    }

    public Thread getThread(){
        return this;
    }
}
