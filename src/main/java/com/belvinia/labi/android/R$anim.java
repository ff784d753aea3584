/*
 * Android resource IDs for three animations, all sharing prefix 0x7f04.
 */
package com.belvinia.labi.android;

public final class R$anim {
	public static final int push_up_in=0x7f040000;
	public static final int push_up_out=0x7f040001;
	public static final int tip=0x7f040002;
}
