/*
 * Runs one SDK task off the calling thread, picked by a state index: 0 saves error info, 1 handles
 * pause, 2 handles resume and 3 records a custom event, while any other value does nothing. All
 * instances lock on one shared static object, so these tasks never run at the same time, and any
 * exception is printed and swallowed.
 */
package com.belvinia.android;

import android.content.Context;

import java.util.HashMap;

public class BelviniaThread extends Thread {
    private Context context;
    private String m_tag; // 类别
    private String m_label; // 标签
    private String m_data; // 内容
    private int m_acc; // 数量
    private int m_stateIndex; // 状态
    private boolean isSendAtOnce; //是否立即发送
    /**
     * It is static so every instance shares the one lock; a per-instance lock would let two tasks
     * run together.
     */
    private static final Object synch = new Object();

    public BelviniaThread(Context context, int StateIndex) {
        this.context = context;
        this.m_stateIndex = StateIndex;
    }

    public BelviniaThread(Context context, HashMap<String, String> hashMap,
                       int StateIndex, boolean isSendAtOnce) {
    }

    /**
     * This is the only constructor that fills the custom-event fields, so index 3 needs it; with
     * the others, tag, label and data stay null and acc stays 0.
     */
    public BelviniaThread(Context context, String Tag, String Label, String data,
                       int Acc, int StateIndex, boolean isSendAtOnce) {
        this.context = context;
        this.m_tag = Tag;
        this.m_label = Label;
        this.m_data = data;
        this.m_acc = Acc;
        this.m_stateIndex = StateIndex;
        this.isSendAtOnce = isSendAtOnce;
    }

    public BelviniaThread(Context context, String appKey, int StateIndex) {
        this.context = context;
        this.m_stateIndex = StateIndex;
    }

    @Override
    public void run() {
        try {
            synchronized (synch) {
                if (m_stateIndex == 0) { // 错误信息
                    BelviniaAnalytics.getInstences().saveErrorInfoToSharedPreferences(context);
                } else if (m_stateIndex == 1) { // CODE_PAUSE

                    Logger.log("BelviniaAnalytics","调用了 CODE_PAUSE");
                    BelviniaAnalytics.getInstences().continueOrFinishSession(context);
                } else if (m_stateIndex == 2) { // CODE_RESUME

                    Logger.log("BelviniaAnalytics","调用了 CODE_RESUME");

                    BelviniaAnalytics.getInstences().createSessionOrSendSessionInfo(context);
                } else if (m_stateIndex == 3) { // 自定义事件
                    BelviniaAnalytics.getInstences().customEvent(context, m_tag, m_label,
                            m_data, m_acc, isSendAtOnce);
                }

            }
        } catch (Exception e) {
            // Failures are only printed, so the thread that started this task is never told.
            e.printStackTrace();
            }
    }
}
