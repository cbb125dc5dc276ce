/*
 * Holds one decoded server answer, which the presenters sort into success, session expiry or
 * failure by its errcode.
 */
package com.cz.wakkaa.base;

/**
 * Server answer envelope {"errcode", "errmsg", "result"}. errcode "0" is success and "5" an
 * expired or missing session.
 */
public class InfoResult<T> {

    private String errcode;
    private String errmsg;
    private T result;

    public InfoResult() {
    }

    public InfoResult(String errcode) {
        this.errcode = errcode;
    }

    /**
     * Compares with "0".equals, so a null errcode, as after the no-argument constructor or a
     * missing field, counts as failure.
     */
    public boolean isSuccess() {
        return "0".equals(errcode);
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
