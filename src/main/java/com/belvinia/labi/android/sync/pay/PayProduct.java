/*
 * Holds one purchasable item's id, name, amount, note and order number as strings, filled by
 * parseJson or the setters and read by the payment API classes when they build an order.
 */
package com.belvinia.labi.android.sync.pay;

import org.json.JSONObject;

public class PayProduct {
    private String id;

    private String name;

    private String moneyAmount;

    private String note;

    private String orderNo;

    public String getId() {
        return id;
    }

    public String getMoneyAmount() {
        return moneyAmount;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * A null object does nothing. Each key that is present and not JSON null overwrites its field,
     * and absent keys keep the previous value. optString turns numbers into text, so moneyAmount
     * 9.9 becomes "9.9".
     */
    public void parseJson(JSONObject jsonObj) {
        if (jsonObj != null) {
            if (!jsonObj.isNull("id")) {
                id = jsonObj.optString("id");
            }
            if (!jsonObj.isNull("name")) {
                name = jsonObj.optString("name");
            }
            if (!jsonObj.isNull("moneyAmount")) {
                moneyAmount = jsonObj.optString("moneyAmount");
            }
            if (!jsonObj.isNull("note")) {
                note = jsonObj.optString("note");
            }
            if (!jsonObj.isNull("orderNo")) {
                orderNo = jsonObj.optString("orderNo");
            }
        }
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMoneyAmount(String moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
