/*
 * Stand-in for the Cocos2d-x engine's bridge from Java to its script engine: the script side here
 * is the process's output, so a script is printed, one line each, e.g.
 * gdk.commonListener({"code":"ad:close"});
 */
package org.cocos2dx.lib;

public class Cocos2dxJavascriptJavaBridge {
    private Cocos2dxJavascriptJavaBridge() {
    }

    public static void evalString(String script) {
        System.out.println(script);
    }
}
