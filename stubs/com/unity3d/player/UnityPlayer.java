/*
 * Stand-in for the Unity host's player class (Unity is not rebuilt here). It holds the game's
 * activity and prints each message that a game object would receive, one line per message.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
