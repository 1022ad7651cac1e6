package com.solrifen.xinfameibo.bean;

/**
 * EventBus message from JS: flag true hides the navigation bar.
 */
public class MessageBean {
    /**
     * Public and mutable; false when the JSON omits it.
     */
    public boolean flag;
}
