/*
 * Integer IDs for the app's color resources. Code hands one to a resource lookup such as getColor
 * to get the actual color, so the int itself is never a color value. All 94 constants share the
 * 0x7f08 prefix, and their low bits cover 0x00 to 0x5d once each, so no two names map to the same
 * resource. Reading order says nothing about ID order.
 */
package com.belvinia.labi.android;

public final class R$color {
	/**
	 * C5c2813 at 0x59 and CF7e991 at 0x58 sit just below the abs__primary_text IDs, which take the
	 * top four values, 0x5a to 0x5d.
	 */
	public static final int C5c2813=0x7f080059;
	public static final int CF7e991=0x7f080058;
	/**
	 * The other abs__ holo colors take the lowest IDs, 0x00 to 0x08, ahead of every app color.
	 */
	public static final int abs__background_holo_dark=0x7f080000;
	public static final int abs__background_holo_light=0x7f080001;
	public static final int abs__bright_foreground_disabled_holo_dark=0x7f080004;
	public static final int abs__bright_foreground_disabled_holo_light=0x7f080005;
	public static final int abs__bright_foreground_holo_dark=0x7f080002;
	public static final int abs__bright_foreground_holo_light=0x7f080003;
	public static final int abs__bright_foreground_inverse_holo_dark=0x7f080006;
	public static final int abs__bright_foreground_inverse_holo_light=0x7f080007;
	public static final int abs__holo_blue_light=0x7f080008;
	public static final int abs__primary_text_disable_only_holo_dark=0x7f08005a;
	public static final int abs__primary_text_disable_only_holo_light=0x7f08005b;
	public static final int abs__primary_text_holo_dark=0x7f08005c;
	public static final int abs__primary_text_holo_light=0x7f08005d;
	public static final int actionbar_background_end=0x7f080016;
	public static final int actionbar_background_start=0x7f080017;
	public static final int actionbar_bg=0x7f08002c;
	public static final int actionbar_divider=0x7f080024;
	public static final int actionbar_list_bg=0x7f080026;
	/**
	 * This background is 0x7f080009 while R$attr.background is 0x7f010002; the same name can live
	 * in both classes because each resource type has its own ID range.
	 */
	public static final int background=0x7f080009;
	public static final int background_color=0x7f080018;
	public static final int black=0x7f08000a;
	public static final int blue=0x7f08001f;
	public static final int blue_bind=0x7f080033;
	public static final int border=0x7f080027;
	public static final int button_background=0x7f08004f;
	public static final int button_text_color=0x7f080050;
	public static final int button_text_white_color=0x7f080051;
	public static final int calendar_restore_timechoose_bg=0x7f080029;
	public static final int cancel_color=0x7f08002d;
	public static final int deep_blue=0x7f080020;
	public static final int deep_green=0x7f08000d;
	public static final int dialog_blue=0x7f080036;
	public static final int dialog_grey=0x7f080037;
	public static final int doc=0x7f080010;
	public static final int dynamic_item_divide=0x7f08002a;
	public static final int dynamic_item_update=0x7f08002b;
	public static final int focus_color=0x7f080019;
	public static final int font_getmore=0x7f080015;
	public static final int font_main_list_item_time=0x7f080013;
	public static final int forgetpassword_textcolor=0x7f080044;
	/**
	 * freshactivity_bg1 to bg3 hold consecutive IDs 0x21 to 0x23, but code should still reference
	 * each by name rather than add an offset to bg1.
	 */
	public static final int freshactivity_bg1=0x7f080021;
	public static final int freshactivity_bg2=0x7f080022;
	public static final int freshactivity_bg3=0x7f080023;
	public static final int green=0x7f08000c;
	public static final int grey=0x7f08000e;
	public static final int guide_textcontent=0x7f080043;
	public static final int hint_color=0x7f08002e;
	public static final int hit_color=0x7f080012;
	public static final int light_blue=0x7f08001e;
	public static final int lined=0x7f08000f;
	public static final int lognactivity_color=0x7f080011;
	public static final int mainactivity_tipsbg=0x7f080045;
	public static final int menu_back_color=0x7f080049;
	public static final int menu_backgroud_layout_color=0x7f08004b;
	public static final int menu_divider=0x7f080025;
	public static final int menu_focus_color=0x7f08004a;
	public static final int menu_font_color=0x7f080048;
	public static final int menu_listview_small=0x7f08004e;
	public static final int menu_pressed=0x7f080032;
	public static final int menu_unclick_color=0x7f080057;
	public static final int new_background=0x7f080047;
	public static final int orange=0x7f08003a;
	public static final int pending_adiut_button_back_color=0x7f080053;
	public static final int pending_button_font_color=0x7f080052;
	public static final int popupwindow_bg=0x7f08001d;
	public static final int progress_bg=0x7f08001c;
	/**
	 * The push colors with no underscore after push, from pushiconbackground at 0x3b to
	 * pushbuttontextcolor at 0x42, form one unbroken run of eight IDs.
	 */
	public static final int pushOkCancelButtonClick=0x7f08003f;
	/**
	 * push_color at 0x1b and push_focus_color at 0x1a belong to an earlier block than the other
	 * push colors.
	 */
	public static final int push_color=0x7f08001b;
	public static final int push_focus_color=0x7f08001a;
	public static final int pushbackground=0x7f08003c;
	public static final int pushbackgroundClick=0x7f08003e;
	public static final int pushbackgroundText=0x7f08003d;
	public static final int pushbuttonColor=0x7f080040;
	public static final int pushbuttonbackground=0x7f080041;
	public static final int pushbuttontextcolor=0x7f080042;
	public static final int pushiconbackground=0x7f08003b;
	public static final int red_button_color=0x7f080055;
	public static final int refresh_textcolor=0x7f08002f;
	public static final int restore_button=0x7f080028;
	public static final int setting_label=0x7f080035;
	public static final int setting_line=0x7f080034;
	public static final int syncbutton_textcolor=0x7f080030;
	public static final int syncitem_textcolor=0x7f08004d;
	public static final int syncsetting_line=0x7f080038;
	public static final int syncsetting_textcolor=0x7f080039;
	public static final int synctime_textcolor=0x7f080031;
	public static final int tabtitle_lose_focues=0x7f080046;
	public static final int title_back_color=0x7f08004c;
	public static final int to_be_confiremd_color=0x7f080054;
	/**
	 * transparent is only a lookup key like the rest; its value 0x7f080014 is not an ARGB color,
	 * so passing it straight to a setter that takes a color draws the wrong color.
	 */
	public static final int transparent=0x7f080014;
	public static final int white=0x7f08000b;
	/**
	 * white_button_color takes 0x56 and is the last declared name, though 0x57 to 0x5d belong to
	 * names declared earlier.
	 */
	public static final int white_button_color=0x7f080056;
}
