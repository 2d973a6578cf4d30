package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's Java-to-JavaScript bridge, which no package registry
 * serves. There is no script engine here: each script is written to the log under the tag
 * "evalString", so a run shows what the game's scripts would receive.
 */
public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String script) {
        Log.i("evalString", script);
    }
}
