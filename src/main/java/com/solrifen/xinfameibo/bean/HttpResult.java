package com.solrifen.xinfameibo.bean;

/**
 * Envelope of every backend answer: a code (200 on success), a message and the data.
 */
public class HttpResult<T> {
    /**
     * Gson fills these private fields by reflection, so there are no setters.
     */
    private int code;
    private String msg;
    /**
     * Stays null when the answer has no data field.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
