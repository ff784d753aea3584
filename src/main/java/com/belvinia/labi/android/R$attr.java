package com.belvinia.labi.android;

/**
 * Every field is a compile-time constant, so code that reads one holds the number itself. A
 * renumbered ID reaches that code only after it is rebuilt. Attribute IDs use type byte 0x01.
 */
public final class R$attr {
	/**
	 * Entry 0x39. The type byte keeps it apart from the IDs in the other classes here, so
	 * comparing IDs with == is enough to tell them apart.
	 */
	public static final int absForceOverflow=0x7f010039;
	/**  Size of the ActionBar, including the contextual
         action bar used to present Action Modes. 
     */
	public static final int actionBarSize=0x7f01000d;
	/**  Default style for tabs within an action bar 
     */
	public static final int actionBarTabStyle=0x7f010006;
	public static final int actionBarTabBarStyle=0x7f010007;
	public static final int actionBarTabTextStyle=0x7f010008;
	public static final int actionBarDivider=0x7f01000e;
	public static final int actionBarItemBackground=0x7f01000f;
	/**  Reference to a style for the split ActionBar. This style
         controls the split component that holds the menu/action
         buttons. 
     */
	public static final int actionBarSplitStyle=0x7f01000b;
	public static final int actionBarStyle=0x7f01000a;
	/**  Specifies a style resource to use for an embedded widget theme.
         This theme can be used with e.g. ActionBarContextView to themeize widgets
         used in the action bar. 
     */
	public static final int actionBarWidgetTheme=0x7f01000c;
	/**  Specifies a style to use for Action Buttons. 
     */
	public static final int actionButtonStyle=0x7f01002b;
	public static final int actionDropDownStyle=0x7f01002a;
	public static final int actionMenuTextAppearance=0x7f010010;
	public static final int actionMenuTextColor=0x7f010011;
	public static final int actionModeBackground=0x7f010014;
	public static final int actionModeCloseButtonStyle=0x7f010013;
	public static final int actionModeCloseDrawable=0x7f010016;
	public static final int actionModePopupWindowStyle=0x7f010018;
	public static final int actionModeShareDrawable=0x7f010017;
	public static final int actionModeSplitBackground=0x7f010015;
	public static final int actionModeStyle=0x7f010012;
	public static final int actionOverflowButtonStyle=0x7f010009;
	public static final int actionSpinnerItemStyle=0x7f010030;
	public static final int activatedBackgroundIndicator=0x7f010038;
	public static final int activityChooserViewStyle=0x7f010037;
	/**
	 * This shares its name with R$color.background, but the IDs differ: 0x7f010002 here and
	 * 0x7f080009 there.
	 */
	public static final int background=0x7f010002;
	public static final int backgroundSplit=0x7f010003;
	/**  Reference to a drawable to use for the stacked tab background. 
     */
	public static final int backgroundStacked=0x7f010040;
	public static final int buttonStyleSmall=0x7f010019;
	public static final int customNavigationLayout=0x7f010041;
	/**  Options affecting how the action bar is displayed. 
     */
	public static final int displayOptions=0x7f01003b;
	public static final int divider=0x7f010005;
	public static final int dividerVertical=0x7f010029;
	public static final int dropDownListViewStyle=0x7f01002d;
	public static final int dropdownListPreferredItemHeight=0x7f01002f;
	public static final int expandActivityOverflowButtonDrawable=0x7f010050;
	public static final int headerBackground=0x7f01004a;
	/**
	 * This height is an attribute entry, not a size. Dimension values sit in R$dimen under type
	 * 0x09.
	 */
	public static final int height=0x7f010004;
	/**  Specifies a drawable to use for the 'home as up' indicator. 
     */
	public static final int homeAsUpIndicator=0x7f01002c;
	public static final int homeLayout=0x7f010042;
	/**  Default horizontal divider between rows of menu items. 
     */
	public static final int horizontalDivider=0x7f010048;
	/**
	 * icon, title and subtitle are plain attribute entries, separate from titleTextStyle
	 * (0x7f010000) and subtitleTextStyle (0x7f010001).
	 */
	public static final int icon=0x7f01003e;
	public static final int indeterminateProgressStyle=0x7f010044;
	/**
	 * initialActivityCount and expandActivityOverflowButtonDrawable hold the two highest entries,
	 * 0x4f and 0x50.
	 */
	public static final int initialActivityCount=0x7f01004f;
	/**  Drawable used for selected items. 
     */
	public static final int itemBackground=0x7f01004b;
	/**  Default disabled icon alpha. 
     */
	public static final int itemIconDisabledAlpha=0x7f01004d;
	public static final int itemPadding=0x7f010046;
	public static final int itemTextAppearance=0x7f010047;
	public static final int listPopupWindowStyle=0x7f010036;
	public static final int listPreferredItemHeightSmall=0x7f010023;
	/**  Default padding start of an item in a list. 
     */
	public static final int listPreferredItemPaddingLeft=0x7f010024;
	/**  Default padding end of an item in a list. 
     */
	public static final int listPreferredItemPaddingRight=0x7f010025;
	public static final int logo=0x7f01003f;
	/**  Options related to the navigation mode. 
     */
	public static final int navigationMode=0x7f01003a;
	public static final int popupMenuStyle=0x7f01002e;
	/**  Whether or not to include icon space for action items without icons. 
     */
	public static final int preserveIconSpacing=0x7f01004e;
	public static final int progressBarPadding=0x7f010045;
	public static final int progressBarStyle=0x7f010043;
	public static final int spinnerDropDownItemStyle=0x7f010022;
	public static final int spinnerItemStyle=0x7f010021;
	public static final int subtitle=0x7f01003d;
	public static final int subtitleTextStyle=0x7f010001;
	public static final int textAppearanceLargePopupMenu=0x7f01001b;
	public static final int textAppearanceListItemSmall=0x7f010026;
	public static final int textAppearanceSmall=0x7f01001d;
	public static final int textAppearanceSmallPopupMenu=0x7f01001c;
	public static final int textColorPrimary=0x7f01001e;
	public static final int textColorPrimaryDisableOnly=0x7f01001f;
	public static final int textColorPrimaryInverse=0x7f010020;
	public static final int title=0x7f01003c;
	/**
	 * Entry 0 of this type, 0x7f010000. The numbering follows neither field order nor name order.
	 */
	public static final int titleTextStyle=0x7f010000;
	public static final int verticalDivider=0x7f010049;
	/**
	 * windowNoTitle and windowActionBar through windowSplitActionBar hold consecutive entries 0x31
	 * to 0x35.
	 */
	public static final int windowActionBar=0x7f010032;
	public static final int windowActionBarOverlay=0x7f010033;
	public static final int windowActionModeOverlay=0x7f010034;
	public static final int windowAnimationStyle=0x7f01004c;
	public static final int windowContentOverlay=0x7f01001a;
	public static final int windowMinWidthMajor=0x7f010027;
	public static final int windowMinWidthMinor=0x7f010028;
	/**  Window decor layout attributes. 
     */
	public static final int windowNoTitle=0x7f010031;
	public static final int windowSplitActionBar=0x7f010035;
}
