package com.belvinia.labi.android.ui;

/**
 * 用于返回String类型结果封装的抽象接口
 */
interface StringCallback {
    /**
     * Receives the selected string value.
     */
    void onSelected(String result);
}
