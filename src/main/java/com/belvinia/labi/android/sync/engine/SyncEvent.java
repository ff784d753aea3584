/*
 * Holds one sync request: its service, direction, trigger and type codes, an optional payload, and
 * a deadline measured from its creation time. A new event defaults to direction 17 and a deadline
 * one second after its start time. incrementAttempts moves the deadline later and clears the
 * active flag, while isRetry and canRetry read the attempt count. The name getters turn each int
 * code into a label, with a fallback for unmatched values.
 */
package com.belvinia.labi.android.sync.engine;

public class SyncEvent {
    private int service;

    private int direction;

    private int trigger;

    private Long deadline;

    /**
     * Starting at 1 keeps isRetry false until incrementAttempts has run once.
     */
    private int attempts = 1;

    private int activeFlag;

    private Object payload = null;

    private int type = 0;

    /**
     * Field initializers run before the constructor body, so startTime is already set when the
     * deadline is computed from it.
     */
    private Long startTime = Long.valueOf(System.currentTimeMillis());

    public SyncEvent() {
        // dual direction
        direction = 17;
        deadline = Long.valueOf(startTime.longValue() + 1000L);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * This does not move the deadline, which stays based on the creation time.
     */
    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    public void setService(int service) {
        this.service = service;
    }

    public int getService() {
        return service;
    }

    public void setActiveFlag(int flag) {
        activeFlag = flag;
    }

    public void setDeadline(Long value) {
        deadline = value;
    }

    public Long getDeadline() {
        return deadline;
    }

    public void setTrigger(int trigger) {
        this.trigger = trigger;
    }

    public int getActiveFlag() {
        return activeFlag;
    }

    public int getTrigger() {
        return trigger;
    }

    public boolean isRetry() {
        return attempts > 1;
    }

    public boolean canRetry() {
        // Only type 0 events on their first attempt qualify, so an event is retried at most once:
        // after one increment attempts is 2 and this returns false.
        return type == 0 && attempts < 2;
    }

    public void incrementAttempts() {
        attempts = (1 + attempts);
        // retry five minutes later
        deadline = Long.valueOf(300000L + deadline.longValue());
        activeFlag = 0;
    }

    public String getTriggerName() {
        // Codes must match exactly; any other nonzero value reports Trigger_Auto.
        if (trigger == 0) {
            return "Trigger_Manual";
        } else if (trigger == 16777217) {
            return "Trigger_Init_Auto";
        } else if (trigger == 16777472) {
            return "Trigger_Client_Auto";
        } else if (trigger == 16777232) {
            return "Trigger_Server_Auto";
        } else {
            return "Trigger_Auto";
        }
    }

    public String getTypeName() {
        // Every type other than 1, including the default 0, reports Type_Sync.
        if (type == 1) {
            return "Type_Rest";
        } else {
            return "Type_Sync";
        }
    }

    public String getDirectionName() {
        if (direction == 16) {
            return "Direction_C2S";
        } else if (direction == 1) {
            return "Direction_S2C";
        } else if (direction == 17) {
            return "Direction_Dual";
        } else {
            return "Direction_Unknown";
        }
    }

    public String getServiceName() {
        if (service == 16) {
            return "Service_Sms";
        } else if (service == 17) {
            return "Service_Mms";
        } else if (service == 256) {
            return "Service_Contact";
        } else if (service == 4096) {
            return "Service_Calllog";
        } else if (service == 1048576) {
            return "Service_Calendar";
        } else if (service == 16777216) {
            return "Service_Software";
        } else if (service == 268435456) {
            return "Service_Photo";
        } else {
            return "Service_Unknown";
        }
    }
}
