/* Stand-in for the Unity engine's player lifecycle callbacks (not served here). */
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
