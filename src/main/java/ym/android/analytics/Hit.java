package ym.android.analytics;

/**
 * 用于保存发送出去的hit的每次具体信息
 */

public class Hit
{

    // category
    public String category;

    // action
    public String action;

    // label
    public String label;

    // 自增的主键id
    public int mHitId;

    // 发生的时间
    public long mHitTime;

    // hit 的类型
    public int mHitType;

    // 是否发送实时事件，默认是false 不实时预发送给服务器而是设置了间隔时间
    public boolean realTime;

    /**
     * Constructor
     *
     * @param category 事件类型（例如："uri"）
     * @param action   事件动作（比如："read a uri"）
     * @param label    事件描述（比如："read a uri flag 1"）
     * @param hitId    唯一标识Hit的自增的主键id
     * @param hitTime  Hit发生的时间
     * @param hitType  Hit的类型
     * @param realTime 是否实时发送 (false 不实时预发送给服务器而是设置了间隔时间，这种包会延迟发送)
     */
    Hit(String category, String action, String label, int hitId, long hitTime, int hitType, boolean realTime)
    {
        // Package-private, so hits are built inside the package. Recorder.generateHit always
        // passes hitId 0.
        this.category = category;
        this.label = label;
        this.action = action;
        this.mHitId = hitId;
        this.mHitTime = hitTime;
        this.mHitType = hitType;
        this.realTime = realTime;
    }


    /**
     * Copy Constructor，基于已有的hit对象，浅拷贝一个新的对象
     *
     * @param hit 被拷贝的hit
     */
    Hit(Hit hit)
    {
        // Shares the String references, which is enough because Strings are immutable. Every field
        // is copied, including mHitId.
        this.category = hit.category;
        this.action = hit.action;
        this.label = hit.label;
        this.mHitId = hit.mHitId;
        this.mHitTime = hit.mHitTime;
        this.mHitType = hit.mHitType;
        this.realTime = hit.realTime;
    }
}
