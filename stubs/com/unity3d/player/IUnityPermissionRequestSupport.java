/* Stand-in for the Unity engine's permission request hook (not served here). */
package com.unity3d.player;

public interface IUnityPermissionRequestSupport {
    void requestPermissions(PermissionRequest request);
}
