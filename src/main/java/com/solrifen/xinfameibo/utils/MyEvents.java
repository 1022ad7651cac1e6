package com.solrifen.xinfameibo.utils;

/**
 * EventBus events.
 */
public class MyEvents {
    /** JS has started. */
    public static class RNStart {
    }

    /** The customer-service chat screen has stopped. */
    public static class ServiceMessageActivityStop {
    }
}
