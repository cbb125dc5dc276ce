/*
 * Stand-in for AndPermission's callback (com.yanzhenjie.permission.Action): run with the
 * permissions a request ended with.
 */
package com.yanzhenjie.permission;

public interface Action<T> {

    void onAction(T data);
}
