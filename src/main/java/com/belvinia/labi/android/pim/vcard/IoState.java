/*
 * Names the three phases the vCard service can be in: idle, importing or exporting.
 */
package com.belvinia.labi.android.pim.vcard;

enum IoState {
    IDLE, IMPORT, EXPORT;
}
