/*
 * Integer IDs for the app's array resources, passed to Android resource lookups to fetch each
 * list. All 23 share prefix 0x7f0d, and their low bits cover 0x00 to 0x16 once each.
 */
package com.belvinia.labi.android;

public final class R$array {
	public static final int LaBiPushActivity_ActionBar_listitem=0x7f0d0008;
	public static final int LaBiPushActivity_ActionBar_listitem_value=0x7f0d0009;
	public static final int LaBiPushActivity_ListView_Onlongclick_Browse=0x7f0d0005;
	public static final int LaBiPushActivity_ListView_Onlongclick_Cancle=0x7f0d0007;
	public static final int LaBiPushActivity_ListView_Onlongclick_Download=0x7f0d0006;
	public static final int LaBiPushActivity_ListView_Onlongclick_Look=0x7f0d0003;
	/**
	 * The long-click entries take 0x00 to 0x07 in an order unlike their names, from Open at 0 to
	 * Cancle at 7, so code must use the names, not positions.
	 */
	public static final int LaBiPushActivity_ListView_Onlongclick_Open=0x7f0d0000;
	public static final int LaBiPushActivity_ListView_Onlongclick_Play=0x7f0d0002;
	public static final int LaBiPushActivity_ListView_Onlongclick_Startup=0x7f0d0001;
	public static final int LaBiPushActivity_ListView_Onlongclick_Visit=0x7f0d0004;
	public static final int personInfo_additem_havenote=0x7f0d0016;
	/**
	 * Each personInfo key array sits right before its value array, such as addr key at 0x10 and
	 * value at 0x11.
	 */
	public static final int personInfo_addr_type_key=0x7f0d0010;
	public static final int personInfo_addr_type_value=0x7f0d0011;
	public static final int personInfo_brithday_type_key=0x7f0d000a;
	public static final int personInfo_brithday_type_value=0x7f0d000b;
	public static final int personInfo_email_type_key=0x7f0d000e;
	public static final int personInfo_email_type_value=0x7f0d000f;
	public static final int personInfo_im_type_key=0x7f0d0014;
	public static final int personInfo_im_type_value=0x7f0d0015;
	public static final int personInfo_phone_type_key=0x7f0d000c;
	public static final int personInfo_phone_type_value=0x7f0d000d;
	public static final int personInfo_web_type_key=0x7f0d0012;
	public static final int personInfo_web_type_value=0x7f0d0013;
}
