/*
 * Carries one PushMessage, fixed at construction, and runs the action chosen by a PushCategory
 * type constant against it. dispatch compares the type with each group of constants in turn and
 * forwards the message, or its file path, summary and category, to the matching PushOpener or
 * PushManager call. With the constants' initial values the groups do not overlap, so one call
 * performs at most one action, and a type in no group, such as TYPE_SECONDARY, does nothing.
 */
package com.belvinia.labi.android.push.handler;

/**
 * 根据操作类型处理推送消息
 *
 */

public class PushActionHandler {

    PushMessage message;

    public PushActionHandler(PushMessage message) {

        this.message = message;
    }

    public void dispatch(int type) {
        /***************URL*TEXT**DOWNLOAD*EXTERNAL_APP****/
        if (type == PushCategory.TYPE_URL
                || type == PushCategory.TYPE_RING
                || type == PushCategory.TYPE_TEXT
                || type == PushCategory.TYPE_DOCUMENT
                || type == PushCategory.TYPE_MULTIMEDIA) {
            PushOpener.openPushMessage(message);
        }

        /**********DELETE*CANCEL***********/
        if (type == PushCategory.TYPE_COMMON) {
            PushManager.getInstance().deleteMessage(message, true);
        }

        /***********DOWNLOAD**********/
        if (type == PushCategory.TYPE_BASIC) {
            PushManager.getInstance().resend(message);
        }

        /**********OPEN_LOCAL_FILE**********/
        if (type == PushCategory.TYPE_PRIMARY
                || type == PushCategory.TYPE_EXTRA
                || type == PushCategory.TYPE_SPECIAL) {
            PushOpener.openLocalFile(message.getFilePath(), message.getCategory());
        }

        /********READER**********/
        if (type == PushCategory.TYPE_NOVEL) {
            // Any exception from the launch is caught and dropped, so dispatch returns normally
            // and the caller gets no signal.
            try {
                PushOpener.launchPackage(message.getSummary(), message.getCategory());
            } catch (Exception e) {
            }
        }

        /**********SHARE************/
        if (type == PushCategory.TYPE_MARKER) {
            PushOpener.shareMessage(message);
        }

        /**********UNINSTALL****************/
        if (type == PushCategory.TYPE_ALTERNATE) {
            PushOpener.uninstallPackage(message.getSummary(), message.getCategory());
        }
    }
}
