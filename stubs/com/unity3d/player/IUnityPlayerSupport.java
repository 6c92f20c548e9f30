/* Stand-in for the Unity engine's player-owner interface (not served here). */
package com.unity3d.player;

public interface IUnityPlayerSupport {
    UnityPlayerForActivityOrService getUnityPlayerConnection();
}
