/*
 * Lets JS place PlayerView elements and hand each one its video path through a prop.
 */
package com.solrifen.xinfameibo.rnModule;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * RN view manager of PlayerView; JS sets the video through the videoPath prop.
 */
public class PlayerViewManager extends SimpleViewManager<PlayerView> {

    @Override
    public String getName() {
        // JS must use this component name. ZZPlayerViewManager reuses everything except this name.
        return "PlayerView";
    }

    @Override
    protected PlayerView createViewInstance(ThemedReactContext reactContext) {
        return new PlayerView(reactContext);
    }

    /**
     * Called on each change of the prop from JS; React Native passes null when JS removes the
     * prop.
     */
    @ReactProp(name = "videoPath")
    public void setVideoPath(PlayerView view, String videoPath) {
        view.setVideoPath(videoPath);
    }
}
