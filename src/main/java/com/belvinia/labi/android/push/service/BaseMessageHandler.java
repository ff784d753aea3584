/*
 * Routes each Android Message delivered to this Handler in two passes. The first pass uses the
 * what code to pick one hook. The second pass runs only when obj is set: it compares obj with
 * PushEventNames constants to pick one of three object hooks. Every hook has an empty body here,
 * so a subclass overrides only the ones it needs, and the rest do nothing. Both passes run for
 * every message, so one message can reach one hook from each pass.
 */
package com.belvinia.labi.android.push.service;

import android.os.Handler;
import android.os.Message;

import com.belvinia.labi.android.utility.PushEventNames;

/**
 * 功能描述：Handler消息类
 */
public abstract class BaseMessageHandler extends Handler {

    /**
     * Hooks named after a code are called only from the switch in handleMessage. Those that take a
     * Message get the same object that was dispatched, so they can read its obj, arg1 or data.
     */
    protected void onEvent1000() {

    }

    protected void onEvent1001(Message msg) {

    }

    protected void onEvent1002() {

    }

    protected void onEvent1003(Message msg) {

    }

    protected void onEvent1004() {

    }

    protected void onEvent1005(Message msg) {

    }

    protected void onEvent1006() {

    }

    protected void onEvent1007(Message msg) {

    }

    protected void onEvent1008(Message msg) {

    }

    protected void onEvent1010() {

    }

    protected void onEvent1011() {

    }

    protected void onEvent1012(Message msg) {

    }

    protected void onEvent1013() {

    }

    protected void onEvent1014() {

    }

    protected void onEvent1015() {

    }

    protected void onEvent1016() {

    }

    protected void onEvent1017() {

    }

    protected void onEvent1018() {

    }

    protected void onEvent1030(Message msg) {

    }

    protected void onEvent1031(Message msg) {

    }

    protected void onEvent1032(Message msg) {

    }

    protected void onEvent1033(Message msg) {

    }

    protected void onEvent1034(Message msg) {

    }

    protected void onEvent1035(Message msg) {

    }

    protected void onEvent1036(Message msg) {

    }

    protected void onEvent1037(Message msg) {

    }

    protected void onEvent1038() {

    }

    protected void onEvent1039(Message msg) {

    }

    protected void onEvent1040(Message msg) {

    }

    protected void onEvent1041(Message msg) {

    }

    protected void onEvent1042(Message msg) {

    }

    protected void onEvent1043(Message msg) {

    }

    protected void onEvent1044(Message msg) {

    }

    /**
     * Called only for what 1009, and it gets no Message.
     */
    protected void onPrimaryObjectEvent() {

    }

    /**
     * Called for any what without its own case. That includes 1021 to 1029 and anything below 1000
     * or above 1044. The object pass still runs afterwards.
     */
    protected void onUnknownEvent(Message msg) {

    }

    /**
     * Object hook for an obj equal to one of the nine notify-style names tested in the first
     * condition of handleMessage.
     */
    protected void onPrimaryObjectMessage(Message msg) {

    }

    /**
     * Object hook for an obj equal to pushProgressChange, pushDataChanges, sfwListUpdate,
     * pushSizeChanges, toastMessage, getPushInfo or notifyList.
     */
    protected void onSecondaryObjectMessage(Message msg) {

    }

    /**
     * Object hook for an obj equal to noSdCard or downloadFail.
     */
    protected void onTertiaryObjectMessage(Message msg) {

    }

    /**
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public void handleMessage(Message message) {
        // Handler's own handleMessage does nothing, so all routing happens in the code below.
        super.handleMessage(message);

        switch (message.what) {

        case 1000:
            onEvent1000();
            break;

        case 1001:
            onEvent1001(message);
            break;

        case 1002:
            onEvent1002();
            break;
        case 1003:
            onEvent1003(message);
            break;
        case 1004:
            onEvent1004();
            break;

        case 1005:
            onEvent1005(message);
            break;
        case 1006:
            onEvent1006();
            break;
        case 1007:
            onEvent1007(message);
            break;
        case 1008:
            onEvent1008(message);
            break;
        // There is no onEvent1009; code 1009 goes to onPrimaryObjectEvent instead.
        case 1009:
            onPrimaryObjectEvent();
            break;
        case 1010:
            onEvent1010();
            break;
        case 1011:
            onEvent1011();
            break;
        case 1012:
            onEvent1012(message);
            break;
        case 1013:
            onEvent1013();
            break;
        case 1014:
            onEvent1014();
            break;
        case 1015:
            onEvent1015();
            break;
        case 1016:
            onEvent1016();
            break;
        case 1017:
            onEvent1017();
            break;
        case 1018:
            onEvent1018();
            break;
        // Codes 1019 and 1020 reuse the hooks of 1013 and 1010. Overriding onEvent1013 or
        // onEvent1010 therefore also changes how 1019 or 1020 is handled.
        case 1019:
            onEvent1013();
            break;
        case 1020:
            onEvent1010();
            break;
        case 1030:
            onEvent1030(message);
            break;
        case 1031:
            onEvent1031(message);
            break;
        case 1032:
            onEvent1032(message);
            break;
        case 1033:
            onEvent1033(message);
            break;
        case 1034:
            onEvent1034(message);
            break;
        case 1035:
            onEvent1035(message);
            break;
        case 1036:
            onEvent1036(message);
            break;
        case 1037:
            onEvent1037(message);
            break;
        case 1038:
            onEvent1038();
            break;
        case 1039:
            onEvent1039(message);
            break;
        case 1040:
            onEvent1040(message);
            break;
        case 1041:
            onEvent1041(message);
            break;
        case 1042:
            onEvent1042(message);
            break;
        case 1043:
            onEvent1043(message);
            break;
        case 1044:
            onEvent1044(message);
            break;
        default:
            onUnknownEvent(message);
            break;
        }

        // This pass runs whichever case matched above, and a null obj skips it. Example: what 1030
        // with obj equal to pushDataChanges calls onEvent1030 and then onSecondaryObjectMessage.
        if (message.obj != null) {

            // equals is called on obj, so an obj of another type fails every comparison. If obj
            // matches any of these nine names, the negated test is false and control goes to the
            // else branch, which calls onPrimaryObjectMessage.
            if (!message.obj.equals(PushEventNames.smsNotify) && !message.obj.equals(PushEventNames.mmsNotify)
                    && !message.obj.equals(PushEventNames.contactNotify) && !message.obj.equals(PushEventNames.contactGroupNotify)
                    && !message.obj.equals(PushEventNames.groupMemberNotify) && !message.obj.equals(PushEventNames.calendarNotify)
                    && !message.obj.equals(PushEventNames.callLogNotify) && !message.obj.equals(PushEventNames.photoNotify)
                    && !message.obj.equals(PushEventNames.noAvailableCalendar)) {

                if (message.obj.equals(PushEventNames.pushProgressChange) || message.obj.equals(PushEventNames.pushDataChanges)
                        || message.obj.equals(PushEventNames.sfwListUpdate) || message.obj.equals(PushEventNames.pushSizeChanges)
                        || message.obj.equals(PushEventNames.toastMessage) || message.obj.equals(PushEventNames.getPushInfo)
                        || message.obj.equals(PushEventNames.notifyList)) {
                    onSecondaryObjectMessage(message);
                } else {
                    // An obj that matches none of the eighteen names reaches no object hook.
                    if (message.obj.equals(PushEventNames.noSdCard) || message.obj.equals(PushEventNames.downloadFail)) {
                        onTertiaryObjectMessage(message);
                    }
                }
            } else {
                onPrimaryObjectMessage(message);
            }
        }
    }

}
