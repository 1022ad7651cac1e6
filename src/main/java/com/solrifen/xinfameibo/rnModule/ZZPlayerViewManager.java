package com.solrifen.xinfameibo.rnModule;

/**
 * The same PlayerView and props as PlayerViewManager, under a second RN name.
 */
public class ZZPlayerViewManager extends PlayerViewManager {

    @Override
    public String getName() {
        // A distinct name lets JS use both components.
        return "ZZPlayerView";
    }
}
