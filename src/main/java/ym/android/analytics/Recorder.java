package ym.android.analytics;

/**
 * 记录activity 操作
 */

public class Recorder
{

    private final RecordHandler mHandler;

    public Recorder(RecordHandler handler)
    {
        mHandler = handler;
    }

    /**
     * 发送view数据
     *
     * @param name Screen's name
     */
    public void sendView(String name)
    {
        sendView(name, false);
    }

    public void sendView(String name, boolean realTime)
    {
        // A view is recorded as an event hit, with the screen name as category and null action and
        // label.
        send(generateHit(name, null, null,Fields.TYPE_EVENT, realTime));
    }

    /**
     * Send an event with default parameters set.
     *
     * @param category 事件类型
     * @param action   事件动作
     * @param label    详细描述
     */
    public void sendEvent(String category, String action, String label)
    {
        sendEvent(category, action, label, false);
    }

    /**
     * 发送事件，并设置是否需要实时发送
     *
     * @param category 事件类型
     * @param action   事件动作
     * @param label    详细描述
     * @param realTime 是否实时发送
     */
    public void sendEvent(String category, String action, String label, boolean realTime)
    {
        send(generateHit(category, action, label,Fields.TYPE_EVENT, realTime));
    }


    public void sendBasicAnaltics(String category)
    {
        // Basic hits are always sent in real time, with no caller choice.
        send(generateHit(category, null, null, Fields.TYPE_BASIC, true));
    }

    /**
     * 基于hit对象发送指定的hit
     *
     * @param hit 要发送的hit
     */
    public void send(Hit hit)
    {
        // Passed on unchanged, so a null hit reaches the handler as is.
        mHandler.sendHit(hit);
    }

    /**
     * 根据event创建对应的hit对象
     *
     * @param category 事件分类
     * @param action   事件行为
     * @param label    事件描述
     * @param hitType  hit的类型
     * @param realTime 是否实时发送
     */
    Hit generateHit(String category, String action, String label, int hitType, boolean realTime)
    {
        // hitId is 0, and the time is taken when the hit is built, not when it is sent.
        return new Hit(category, action, label, 0, System.currentTimeMillis(), hitType, realTime);
    }
}
