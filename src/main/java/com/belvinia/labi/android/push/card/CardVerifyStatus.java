/*
 * Card verification outcomes. Their declaration order does not follow the parser's status codes.
 */
package com.belvinia.labi.android.push.card;

public enum CardVerifyStatus {
	SUCESS, CODEERROR, OUT_OF_LIMIT, TIMEOUT
}
