/*
 * Stand-in for Unity's player (the engine is not part of this project): the view the game would
 * draw in, and UnitySendMessage, the way Java answers the game's C# side. Each message is printed
 * and kept, so the start runner and the tests can read what the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    /**
     * Every message sent, as "gameObject.method message", oldest first.
     */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = gameObject + "." + methodName + " " + message;
        messages.add(line);
        System.out.println("[unity] " + line);
    }
}
