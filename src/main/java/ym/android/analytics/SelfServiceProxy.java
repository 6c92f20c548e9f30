/*
 * Routes hits between callers, a SelfAnalyticsStore and the SelfThread worker. Non-real-time hits
 * are buffered in a concurrent queue, then written to the store and followed by a dispatch
 * attempt, but only on the worker thread. Real-time hits go straight to the store's dispatcher on
 * the calling thread.
 */
package ym.android.analytics;

import android.content.Context;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SelfServiceProxy {
    private final SelfThread thread;
    private final Context ctx;
    private SelfAnalyticsStore store;
    private final Queue<Hit> queue = new ConcurrentLinkedQueue<>();

    SelfServiceProxy(Context ctx, SelfThread thread, SelfAnalyticsStore store, String appId, String baseUrl, String channel) {
        this.ctx = ctx;
        this.thread = thread;
        // With no store supplied, the proxy builds its own from appId, baseUrl and channel.
        if(store == null){
            this.store = new SelfAnalyticsStore(ctx, appId, baseUrl, channel);
        }else{
            this.store = store;
        }
    }

    SelfServiceProxy(Context ctx, SelfThread thread, String appId, String baseUrl, String channel) {
        this(ctx, thread, null, appId, baseUrl, channel);
    }

    /**
     * 非实时数据先放入内存队列再存库,实时数据直接发送
     */
    public void putHit(Hit hit){
        //数据,非实时存储
        if(!hit.realTime) {
            queue.add(hit);//加入内存队列
            sendQueue();//写入数据库并发送
        }else{//实时发送请求
            dispatchRealTime(hit);
        }
    }

    /**
     * 发送数据库中的数据
     */
    public void dispatch(){
        dispatchToStore();
    }

    private void dispatchRealTime(Hit hit){
        store.dispatchRealTime(hit);
    }

    private synchronized void sendQueue() {
        // Called from any other thread, this reposts itself to the worker's task queue and
        // returns, leaving the hits buffered until the worker drains them.
        if(!Thread.currentThread().equals(thread.getThread())){
            thread.getQueue().add(new Runnable() {
                @Override
                public void run() {
                    sendQueue();
                }
            });
            return;
        }

        while(!queue.isEmpty()){
            Hit hit = queue.poll();
            store.putHit(hit);
        }

        dispatchToStore();
    }

    /**
     * 发送数据库中的数据
     */
    private void dispatchToStore(){
        store.dispatch();
    }
}
