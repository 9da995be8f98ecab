package app.core;

import android.view.ViewGroup;

public class Scene {
    private ViewGroup sceneRoot;
    private Runnable exitAction;

    /**
     * The current scene lives in a view tag on the root; null when none was set.
     */
    public static Scene getCurrentScene(ViewGroup group) {
        return (Scene) group.getTag(TransitionIds.transition_current_scene);
    }

    /**
     * Passing null clears the current scene.
     */
    static void setCurrentScene(ViewGroup group, Scene scene) {
        group.setTag(TransitionIds.transition_current_scene, scene);
    }

    // Runs the exit action only while this scene is the current one of its root.
    public void exit() {
        if (this.sceneRoot == null || getCurrentScene(this.sceneRoot) != this || this.exitAction == null) {
            return;
        }
        this.exitAction.run();
    }
}
