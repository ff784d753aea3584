/*
 * Maps each style and theme resource name to the int id the Android platform uses to find it in
 * the app's compiled resources. Such ids go to calls like Context.setTheme(int) or the
 * Dialog(Context, int) constructor. The class has only constants and no behaviour. Field names
 * follow the platform rule that a dot in a resource name becomes an underscore in Java, so
 * Theme_Sherlock_Light stands for the style Theme.Sherlock.Light.
 */
package com.belvinia.labi.android;

/**
 * Fields are in name order but the values are not. The lowest id, 0x7f0c0000, belongs to Widget
 * further down. Across the 117 fields the values cover 0x7f0c0000 to 0x7f0c0074, each value used
 * once.
 */
public final class R$style {
    /**
     * The second byte, 0x0c, marks the style type, so every id here starts with 0x7f0c, while
     * layout ids start with 0x7f03. Checking that byte tells a stray layout id from a style id
     * when debugging.
     */
    public static final int ActionBar=0x7f0c006e;
    public static final int ActionBarLogo=0x7f0c006f;
    public static final int CustomCheckBox=0x7f0c0073;
    public static final int CustomWindowTitleBackground=0x7f0c0066;
    /**
     * Related names get ids with no inheritance encoded. DialogWindowTitle_Sherlock is 0x7f0c0033
     * and DialogWindowTitle_Sherlock_Light is 0x7f0c0034, and nothing in the numbers records that
     * one name extends the other.
     */
    public static final int DialogWindowTitle_Sherlock=0x7f0c0033;
    public static final int DialogWindowTitle_Sherlock_Light=0x7f0c0034;
    public static final int Dialog_Fullscreen=0x7f0c0074;
    public static final int LaBiAlertDialogTheme=0x7f0c006b;
    public static final int LaBiAlertDialogTheme_white=0x7f0c006a;
    public static final int LaBiButton=0x7f0c005a;
    public static final int LaBiDialogTheme=0x7f0c0069;
    public static final int LaBiEditText=0x7f0c005f;
    public static final int LaBiTheme=0x7f0c0068;
    public static final int Progress_Default=0x7f0c006c;
    public static final int PushButtonTitleText=0x7f0c0070;
    /**
     * Names with three underscores are used as they stand, and code must spell all three.
     * Sherlock___Theme at 0x7f0c004a is a different id from Theme_Sherlock at 0x7f0c004e.
     */
    public static final int Sherlock___TextAppearance_Small=0x7f0c0047;
    public static final int Sherlock___Theme=0x7f0c004a;
    /**
     * Name order and value order differ even within one group. Sherlock___Theme_DarkActionBar is
     * listed before Sherlock___Theme_Light but holds the higher id, 0x7f0c004c against 0x7f0c004b.
     */
    public static final int Sherlock___Theme_DarkActionBar=0x7f0c004c;
    public static final int Sherlock___Theme_Dialog=0x7f0c004d;
    public static final int Sherlock___Theme_Light=0x7f0c004b;
    public static final int Sherlock___Widget_ActionBar=0x7f0c0001;
    public static final int Sherlock___Widget_ActionMode=0x7f0c0016;
    public static final int Sherlock___Widget_ActivityChooserView=0x7f0c001e;
    public static final int Sherlock___Widget_Holo_DropDownItem=0x7f0c0029;
    public static final int Sherlock___Widget_Holo_ListView=0x7f0c0026;
    public static final int Sherlock___Widget_Holo_Spinner=0x7f0c0023;
    public static final int TextAppearance_Sherlock_DialogWindowTitle=0x7f0c0045;
    public static final int TextAppearance_Sherlock_Light_DialogWindowTitle=0x7f0c0046;
    public static final int TextAppearance_Sherlock_Light_Small=0x7f0c0049;
    public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Large=0x7f0c0040;
    public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Small=0x7f0c0042;
    public static final int TextAppearance_Sherlock_Small=0x7f0c0048;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Menu=0x7f0c0035;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle=0x7f0c0038;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle_Inverse=0x7f0c0039;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Title=0x7f0c0036;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Title_Inverse=0x7f0c0037;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle=0x7f0c003c;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle_Inverse=0x7f0c003d;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Title=0x7f0c003a;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Title_Inverse=0x7f0c003b;
    public static final int TextAppearance_Sherlock_Widget_DropDownItem=0x7f0c0044;
    public static final int TextAppearance_Sherlock_Widget_PopupMenu=0x7f0c003e;
    public static final int TextAppearance_Sherlock_Widget_PopupMenu_Large=0x7f0c003f;
    public static final int TextAppearance_Sherlock_Widget_PopupMenu_Small=0x7f0c0041;
    public static final int TextAppearance_Sherlock_Widget_TextView_SpinnerItem=0x7f0c0043;
    /**
     * When one of these ids is passed to Context.setTheme, the platform applies it only to views
     * inflated afterwards. The call therefore has to come before setContentView, or the views
     * already built keep the earlier theme.
     */
    public static final int Theme_Sherlock=0x7f0c004e;
    public static final int Theme_Sherlock_Dialog=0x7f0c0056;
    public static final int Theme_Sherlock_ForceOverflow=0x7f0c0053;
    public static final int Theme_Sherlock_Light=0x7f0c004f;
    public static final int Theme_Sherlock_Light_DarkActionBar=0x7f0c0050;
    public static final int Theme_Sherlock_Light_DarkActionBar_ForceOverflow=0x7f0c0055;
    public static final int Theme_Sherlock_Light_Dialog=0x7f0c0057;
    public static final int Theme_Sherlock_Light_ForceOverflow=0x7f0c0054;
    public static final int Theme_Sherlock_Light_NoActionBar=0x7f0c0052;
    public static final int Theme_Sherlock_NoActionBar=0x7f0c0051;
    /**
     * This is the lowest style id, 0x7f0c0000, and it appears here only because the listing is
     * sorted by name.
     */
    public static final int Widget=0x7f0c0000;
    public static final int Widget_Sherlock_ActionBar=0x7f0c0002;
    public static final int Widget_Sherlock_ActionBar_Solid=0x7f0c0003;
    public static final int Widget_Sherlock_ActionBar_TabBar=0x7f0c000a;
    public static final int Widget_Sherlock_ActionBar_TabText=0x7f0c000d;
    public static final int Widget_Sherlock_ActionBar_TabView=0x7f0c0007;
    public static final int Widget_Sherlock_ActionButton=0x7f0c0010;
    public static final int Widget_Sherlock_ActionButton_CloseMode=0x7f0c0012;
    public static final int Widget_Sherlock_ActionButton_Overflow=0x7f0c0014;
    public static final int Widget_Sherlock_ActionMode=0x7f0c0017;
    public static final int Widget_Sherlock_ActivityChooserView=0x7f0c001f;
    public static final int Widget_Sherlock_Button_Small=0x7f0c0021;
    public static final int Widget_Sherlock_DropDownItem_Spinner=0x7f0c002a;
    public static final int Widget_Sherlock_Light_ActionBar=0x7f0c0004;
    public static final int Widget_Sherlock_Light_ActionBar_Solid=0x7f0c0005;
    public static final int Widget_Sherlock_Light_ActionBar_Solid_Inverse=0x7f0c0006;
    public static final int Widget_Sherlock_Light_ActionBar_TabBar=0x7f0c000b;
    public static final int Widget_Sherlock_Light_ActionBar_TabBar_Inverse=0x7f0c000c;
    public static final int Widget_Sherlock_Light_ActionBar_TabText=0x7f0c000e;
    public static final int Widget_Sherlock_Light_ActionBar_TabText_Inverse=0x7f0c000f;
    public static final int Widget_Sherlock_Light_ActionBar_TabView=0x7f0c0008;
    public static final int Widget_Sherlock_Light_ActionBar_TabView_Inverse=0x7f0c0009;
    public static final int Widget_Sherlock_Light_ActionButton=0x7f0c0011;
    public static final int Widget_Sherlock_Light_ActionButton_CloseMode=0x7f0c0013;
    public static final int Widget_Sherlock_Light_ActionButton_Overflow=0x7f0c0015;
    public static final int Widget_Sherlock_Light_ActionMode=0x7f0c0018;
    public static final int Widget_Sherlock_Light_ActionMode_Inverse=0x7f0c0019;
    public static final int Widget_Sherlock_Light_ActivityChooserView=0x7f0c0020;
    public static final int Widget_Sherlock_Light_Button_Small=0x7f0c0022;
    public static final int Widget_Sherlock_Light_DropDownItem_Spinner=0x7f0c002b;
    public static final int Widget_Sherlock_Light_ListPopupWindow=0x7f0c001b;
    public static final int Widget_Sherlock_Light_ListView_DropDown=0x7f0c0028;
    public static final int Widget_Sherlock_Light_PopupMenu=0x7f0c001d;
    public static final int Widget_Sherlock_Light_PopupWindow_ActionMode=0x7f0c002d;
    public static final int Widget_Sherlock_Light_ProgressBar=0x7f0c002f;
    public static final int Widget_Sherlock_Light_ProgressBar_Horizontal=0x7f0c0031;
    public static final int Widget_Sherlock_Light_Spinner_DropDown_ActionBar=0x7f0c0025;
    public static final int Widget_Sherlock_ListPopupWindow=0x7f0c001a;
    public static final int Widget_Sherlock_ListView_DropDown=0x7f0c0027;
    public static final int Widget_Sherlock_PopupMenu=0x7f0c001c;
    public static final int Widget_Sherlock_PopupWindow_ActionMode=0x7f0c002c;
    public static final int Widget_Sherlock_ProgressBar=0x7f0c002e;
    public static final int Widget_Sherlock_ProgressBar_Horizontal=0x7f0c0030;
    public static final int Widget_Sherlock_Spinner_DropDown_ActionBar=0x7f0c0024;
    public static final int Widget_Sherlock_TextView_SpinnerItem=0x7f0c0032;
    /**
     * Lower-case names sort after all the capitalised ones, because the listing follows character
     * order and upper-case letters come before lower-case. That is why activity_title_style_font
     * appears here rather than among the A names.
     */
    public static final int activity_title_style_font=0x7f0c0058;
    public static final int bigText=0x7f0c0071;
    public static final int font_getmore=0x7f0c006d;
    public static final int logn_style_font_Suffixes=0x7f0c0061;
    public static final int logn_style_font_bottomtext=0x7f0c0062;
    public static final int logn_style_font_bottomtextlined=0x7f0c0063;
    public static final int logn_style_font_edittext=0x7f0c0060;
    public static final int manage_style_font_info=0x7f0c0065;
    public static final int manage_style_font_title=0x7f0c0064;
    public static final int regist_info_style_font=0x7f0c005b;
    public static final int regist_info_style_font_agreement_back=0x7f0c005c;
    public static final int regist_info_style_font_agreement_blue=0x7f0c005d;
    public static final int regist_title_style_font=0x7f0c005e;
    public static final int smallText=0x7f0c0072;
    /**
     * This title is the style id 0x7f0c0067 and is unrelated to the layout field title,
     * 0x7f0300d6. Code must pick the constant from the class matching the parameter's resource
     * type.
     */
    public static final int title=0x7f0c0067;
    public static final int welcome_style_font=0x7f0c0059;
}
