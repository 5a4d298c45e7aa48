/*
 * Stand-in for the Cocos2d-x engine's Java helper: there is no GL thread here, so a task meant for
 * it runs at once on the caller's thread.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    private Cocos2dxHelper() {
    }

    /**
     * The task has finished before this returns, whereas the engine's version queues it for the GL
     * thread and returns at once.
     */
    public static void runOnGLThread(Runnable task) {
        task.run();
    }
}
