/*
 * Single-method callback that hands back a result of type T.
 */
package com.dorrira.app.module_forum.picker.callback;

/**
 * Receives the result of an asynchronous picker query.
 */
public interface Callback2<T> {
    void onResult(T t);
}
