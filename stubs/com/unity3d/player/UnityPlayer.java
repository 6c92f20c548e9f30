/* Stand-in for the Unity engine's UnityPlayer (not served here): records and logs each message Android sends to the game. */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    private static final List<String[]> sMessages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        synchronized (sMessages) {
            sMessages.add(new String[]{gameObject, method, message});
        }
    }

    /** The messages sent so far, each {gameObject, method, message}, oldest first. */
    public static List<String[]> getSentMessages() {
        synchronized (sMessages) {
            return new ArrayList<>(sMessages);
        }
    }

    public static void clearSentMessages() {
        synchronized (sMessages) {
            sMessages.clear();
        }
    }
}
