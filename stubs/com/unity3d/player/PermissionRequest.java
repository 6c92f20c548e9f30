/* Stand-in for the Unity engine's permission request (not served here): the project only hands it on. */
package com.unity3d.player;

public class PermissionRequest {
}
