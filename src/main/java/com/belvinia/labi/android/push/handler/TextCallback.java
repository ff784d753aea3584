/*
 * Callback contract reporting a text result on success or a text message on failure.
 */
package com.belvinia.labi.android.push.handler;

/**
 * 返回文字的通用回调接口
 *
 */

public interface TextCallback {
    void onSuccess(String text);

    void onFailure(String text);
}
