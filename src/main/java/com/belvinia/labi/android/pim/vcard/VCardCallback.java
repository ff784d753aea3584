/*
 * Callback that receives progress values and a final result string with its file.
 */
package com.belvinia.labi.android.pim.vcard;

public interface VCardCallback {
    void onProgress(int i);

    void onResult(String result, String file);
}
