/*
 * Exception that carries an optional error code and a wrapped cause, and includes them in its
 * message, string form and stack traces. The cause is kept in its own field rather than handed to
 * Throwable, so the printStackTrace overrides print it themselves after the main trace.
 */
package com.belvinia.labi.android.utility;

import com.belvinia.labi.android.utility.iq.ErrorCode;
import com.belvinia.labi.android.utility.iq.ErrorDetail;

import java.io.PrintStream;
import java.io.PrintWriter;

public class NestedException extends Exception {

	private Throwable cause = null;
	private ErrorDetail errorDetail = null;
	private ErrorCode errorCode = null;
	
	public NestedException() {
	}

	public NestedException(String detailMessage) {
		super(detailMessage);
	}

	public NestedException(String detailMessage, ErrorCode code, Throwable cause) {
		super(detailMessage);
		this.errorCode = code;
		this.cause = cause;
	}
	
	@Override
	public String getMessage() {
		String detailMessage = super.getMessage();
		
		// A message given to the constructor wins. Without one, the error code's text is used,
		// then the error detail's, and otherwise null.
		if(null == detailMessage && null != this.errorCode) {
			detailMessage = this.errorCode.toString();
		} else if(null == detailMessage && null != this.errorDetail) {
			detailMessage = this.errorDetail.toString();
		}
		
		return detailMessage;
	}
	
	@Override
	public void printStackTrace() {
		// Routed through the PrintStream overload so the nested trace is printed too.
		printStackTrace(System.err);
	}
	
	@Override
	public void printStackTrace(PrintStream err)
	{
		super.printStackTrace(err);
		
		if(this.cause != null)
		{
			err.println("Nested Exception: ");
			cause.printStackTrace(err);
		}
	}
	
	@Override
	public void printStackTrace(PrintWriter err)
	{
		super.printStackTrace(err);
		
		if(this.cause != null)
		{
			err.println("Nested Exception: ");
			cause.printStackTrace(err);
		}
	}
	
	@Override
	public String toString()
	{
		// Example: message "login" with a code and a cause gives "login: " + code + "\n -- Caused
		// by:" + cause; any part that is null is skipped.
		StringBuilder message = new StringBuilder();
		String detailMessage = super.getMessage();
		if(null != detailMessage) {
			message.append(detailMessage).append(": ");
		}
		
		if(null != this.errorCode) {
			message.append(this.errorCode);
		}
		
		if(null != this.errorDetail) {
			message.append(this.errorDetail);
		}
		
		if(this.cause != null) {
			message.append("\n -- Caused by:").append(this.cause);
		}
		
		return message.toString();
	}
}
