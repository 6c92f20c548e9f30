/*
 * Plain holder for nine string fields. They are filled either all at once through the full
 * constructor or one by one through the empty constructor and the public fields, and toString
 * prints them.
 */
package ym.android.analytics;

/**
 * Data model for basic analytics info
 */

public class BasicInfo
{

    public String gaid;

    public String aid;

    public String uid;

    public String chan;

    public String cvc;

    public String svc;

    public String device;

    public String network;

    public String simcode;

    public BasicInfo(String gaid, String aid, String uid, String chan, String cvc, String svc, String device, String network, String simcode)
    {
        this.gaid = gaid;
        this.aid = aid;
        this.uid = uid;
        this.chan = chan;
        this.cvc = cvc;
        this.svc = svc;
        this.device = device;
        this.network = network;
        this.simcode = simcode;
    }

    /**
     * Leaves every field null until it is assigned.
     */
    public BasicInfo()
    {
    }

    @Override
    public String toString()
    {
        // Prints cvc before chan, unlike the constructor's order; null fields print as "null".
        return "BasicInfo{" +
                "gaid='" + gaid + '\'' +
                ", aid='" + aid + '\'' +
                ", uid='" + uid + '\'' +
                ", cvc='" + cvc + '\'' +
                ", chan='" + chan + '\'' +
                ", svc='" + svc + '\'' +
                ", device='" + device + '\'' +
                ", network='" + network + '\'' +
                ", simcode='" + simcode + '\'' +
                '}';
    }
}
