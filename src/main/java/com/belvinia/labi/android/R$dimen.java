package com.belvinia.labi.android;

/**
 * Dimension IDs use type byte 0x09. A size must be read through resources, because using the ID
 * itself as a pixel count gives a huge number such as 0x7f090011.
 */
public final class R$dimen {
	/**  Default height of an action bar. 
     */
	public static final int abs__action_bar_default_height=0x7f090001;
	/**  The vertical padding on a showAsAction icon. 
     */
	public static final int abs__action_bar_icon_vertical_padding=0x7f090002;
	/**  The bottom margin on a stacked subtitle 
     */
	public static final int abs__action_bar_subtitle_bottom_margin=0x7f090006;
	/**  The text size of a subtitle in the action bar. 
     */
	public static final int abs__action_bar_subtitle_text_size=0x7f090004;
	/**  The top margin on a stacked subtitle 
     */
	public static final int abs__action_bar_subtitle_top_margin=0x7f090005;
	/**  The text size of the main title in the action bar. 
     */
	public static final int abs__action_bar_title_text_size=0x7f090003;
	/**  The minimum size of an action button. 
     */
	public static final int abs__action_button_min_width=0x7f090007;
	/**  The height of the AlertDialog Title in the new "Holo" theme. 
     */
	public static final int abs__alert_dialog_title_height=0x7f090008;
	/**  Width for dialogs. 
     */
	public static final int abs__config_prefDialogWidth=0x7f090000;
	/**  Width for the major dimension of a dialog. 
     */
	public static final int abs__dialog_min_width_major=0x7f090009;
	/**  Width for the minor dimension of a dialog. 
     */
	public static final int abs__dialog_min_width_minor=0x7f09000a;
	/**
	 * This entry (0x0b) is separate from abs__action_button_min_width (0x07), and each is looked
	 * up on its own.
	 */
	public static final int action_button_min_width=0x7f09000b;
	public static final int actionbar_double_item_width=0x7f09000f;
	/**  Height for the ActionBar 
     */
	public static final int actionbar_height=0x7f09000c;
	public static final int actionbar_item_height=0x7f09000d;
	public static final int actionbar_item_width=0x7f09000e;
	public static final int actionbar_separator_width=0x7f090010;
	/**
	 * font_size is entry 0x11, title_font_size 0x12 and icon_font_size 0x13, which does not match
	 * the field order.
	 */
	public static final int font_size=0x7f090011;
	public static final int icon_font_size=0x7f090013;
	public static final int title_font_size=0x7f090012;
}
