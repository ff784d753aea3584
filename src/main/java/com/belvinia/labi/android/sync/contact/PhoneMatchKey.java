package com.belvinia.labi.android.sync.contact;

import android.telephony.PhoneNumberUtils;

/**
 * Matches contacts by phone number only. The displayName plays no part in equality.
 */
public class PhoneMatchKey {

    private String displayName;
    private String number;

    /**
     * Class constructor.
     *
     * @param displayName String, the name of the related contact
     * @param number      String, the phone number of the related contact
     */
    public PhoneMatchKey(String displayName, String number) {
        this.displayName = displayName;
        this.number = number;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return the number
     */
    public String getNumber() {
        return number;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PhoneMatchKey))
            return false;

        String otherNumber = ((PhoneMatchKey) o).getNumber();
        // A null number on either side never matches, not even the same instance. Otherwise
        // numbers match when they are equal or when PhoneNumberUtils gives them the same caller-ID
        // min-match key, which compares trailing digits, so differently formatted numbers can
        // match.
        return otherNumber != null && number != null &&
                (otherNumber.equals(number)
                        || PhoneNumberUtils.toCallerIDMinMatch(otherNumber).equals(
                        PhoneNumberUtils.toCallerIDMinMatch(number)));
    }
}
