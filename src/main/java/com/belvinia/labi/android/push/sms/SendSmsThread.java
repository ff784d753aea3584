package com.belvinia.labi.android.push.sms;

import android.text.TextUtils;

import com.belvinia.labi.android.push.connection.LaBiConnection;
import com.belvinia.labi.android.utility.iq.BaseRequest;
import com.belvinia.labi.android.utility.iq.ChangeBundle;
import com.belvinia.labi.android.utility.iq.SmsMessageFactory;

/**
 * Runs one send request: validate, report processing, then either skip a duplicate or send.
 */
final class SendSmsThread extends Thread {

    final BaseRequest request;

    SendSmsThread(BaseRequest in) {
        this.request = in;
    }

    @Override
    public void run() {

        SmsSendItem s = (SmsSendItem) request;

        if (TextUtils.isEmpty(s.getAddress()) || TextUtils.isEmpty(s.getMsg())) {
            LaBiConnection.getInstance().sendPacketSafely(SmsMessageFactory.createErrorPacket((ChangeBundle) request), null, null);
            // Empty address or message ends here with an error packet and no processing packet.
            return;
        }

        LaBiConnection.getInstance().sendPacketSafely(SmsMessageFactory.createProcessingPacket((ChangeBundle) request), null, null);
        // 短信消息在10分钟内是否已经发送过，如果发送过则不再发送
        if (SmsAction.isSentRecently(s.getMsg(), s.getAddress())) {
            // A duplicate within 10 minutes is reported as success without sending again.
            LaBiConnection.getInstance().sendPacketSafely(SmsMessageFactory.createSuccessPacket((ChangeBundle) request), null, null);
        } else {
            SmsAction.sendSms(s, 1);
        }
    }

}
