/*
 * Abstract sink: Recorder passes each Hit it builds to sendHit.
 */
package ym.android.analytics;

/**
 * 记录Hit的抽象类
 */

public abstract class RecordHandler
{

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    RecordHandler()
    {
    }

    abstract void sendHit(Hit hit);
}
