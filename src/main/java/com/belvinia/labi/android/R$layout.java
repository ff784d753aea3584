/*
 * Maps each layout resource name to the int id the Android platform uses to find that layout in
 * the app's compiled resources. Callers pass these values to methods that take a layout id, such
 * as Activity.setContentView(int) or LayoutInflater.inflate(int, ViewGroup). The class holds only
 * public static final int constants, with no methods or state, so nothing here runs and there is
 * no call order to keep. Each constant is a compile-time constant, so javac copies its value into
 * every class that reads it, and a changed value reaches those classes only when they are compiled
 * again.
 */
package com.belvinia.labi.android;

/**
 * Fields are listed in name order, and their values rise by exactly one from each name to the
 * next. For example, aboutactivity is 0x7f030000 and abs__action_bar_home is 0x7f030001, so
 * position in the listing and low digits of the value agree throughout.
 */
public final class R$layout {
    /**
     * Under the platform's package, type and entry id layout, the high byte 0x7f is the app's own
     * package. The next byte, 0x03, is shared by every field in this class and marks the layout
     * type. The low four hex digits are the entry index, which is 0x0000 for this first name.
     */
    public static final int aboutactivity=0x7f030000;
    /**
     * The names with the abs__ prefix form one run of twenty ids, 0x7f030001 through 0x7f030014,
     * and are used as they stand. Code must spell the double underscore exactly, because
     * abs_action_bar_home with one underscore names no field and will not compile.
     */
    public static final int abs__action_bar_home=0x7f030001;
    public static final int abs__action_bar_tab=0x7f030002;
    public static final int abs__action_bar_tab_bar_view=0x7f030003;
    public static final int abs__action_bar_title_item=0x7f030004;
    public static final int abs__action_menu_item_layout=0x7f030005;
    public static final int abs__action_menu_layout=0x7f030006;
    public static final int abs__action_mode_bar=0x7f030007;
    public static final int abs__action_mode_close_item=0x7f030008;
    public static final int abs__activity_chooser_view=0x7f030009;
    public static final int abs__activity_chooser_view_list_item=0x7f03000a;
    public static final int abs__dialog_title_holo=0x7f03000b;
    public static final int abs__list_menu_item_checkbox=0x7f03000c;
    public static final int abs__list_menu_item_icon=0x7f03000d;
    public static final int abs__list_menu_item_layout=0x7f03000e;
    public static final int abs__list_menu_item_radio=0x7f03000f;
    public static final int abs__popup_menu_item_layout=0x7f030010;
    public static final int abs__screen_action_bar=0x7f030011;
    public static final int abs__screen_action_bar_overlay=0x7f030012;
    public static final int abs__screen_simple=0x7f030013;
    public static final int abs__screen_simple_overlay_action_mode=0x7f030014;
    /**
     * Ids are opaque handles. The gap-free sequence makes neighbouring values look related, but
     * nothing in the class ties one value to the next. So code should pass the named constant,
     * such as addfileitems, rather than compute it as accountmanage plus one.
     */
    public static final int accountmanage=0x7f030015;
    public static final int addfileitems=0x7f030016;
    public static final int addfileview=0x7f030017;
    public static final int advancdgroupactivity=0x7f030018;
    public static final int advancdgroupitem=0x7f030019;
    public static final int advancecontact_add_list=0x7f03001a;
    public static final int advancecontact_add_listitem=0x7f03001b;
    public static final int advancecontact_updatehistory=0x7f03001c;
    public static final int advancegroup_dynamic=0x7f03001d;
    public static final int advancegroup_dynamic_listitem=0x7f03001e;
    public static final int advancegroup_member_listitem=0x7f03001f;
    public static final int advancegroup_membercard=0x7f030020;
    public static final int advancegroupactiviteactivity=0x7f030021;
    public static final int app_background=0x7f030022;
    public static final int avatardynamic=0x7f030023;
    public static final int bind_phonenum=0x7f030024;
    public static final int binditem=0x7f030025;
    public static final int bottombutton=0x7f030026;
    /**
     * calendar_restore_activity and calendar_restore_activity1 are distinct layouts with ids
     * 0x7f030027 and 0x7f030028. A digit suffix names a separate entry, not a variant the platform
     * picks by device configuration, because such variants share one id. Code that wants the
     * second layout must ask for it by that name.
     */
    public static final int calendar_restore_activity=0x7f030027;
    public static final int calendar_restore_activity1=0x7f030028;
    public static final int calllog_download_count_dialog=0x7f030029;
    public static final int calllog_download_strategy_dialog=0x7f03002a;
    public static final int calllog_listitem=0x7f03002b;
    public static final int calllog_search=0x7f03002c;
    public static final int calllog_sync_activity=0x7f03002d;
    public static final int calllog_thread=0x7f03002e;
    public static final int calllog_thread1=0x7f03002f;
    public static final int calllog_thread_listitem=0x7f030030;
    public static final int category=0x7f030031;
    public static final int categoryitem=0x7f030032;
    public static final int categorynalist=0x7f030033;
    public static final int center_frame=0x7f030034;
    public static final int choosephotodownload_activity=0x7f030035;
    public static final int contact_duplicatepage_title=0x7f030036;
    public static final int contact_dynamic=0x7f030037;
    public static final int contact_dynamic1=0x7f030038;
    public static final int contact_merge=0x7f030039;
    public static final int contact_restore_activity=0x7f03003a;
    public static final int contact_restore_activity1=0x7f03003b;
    public static final int contactactivity_menu=0x7f03003c;
    public static final int controlphonesetting=0x7f03003d;
    public static final int cover_imagebutton=0x7f03003e;
    public static final int creategroupinfoactivity=0x7f03003f;
    public static final int createnewgroupactivity=0x7f030040;
    public static final int delete_dialog=0x7f030041;
    public static final int deselectchoose=0x7f030042;
    public static final int deselectchoosebutton=0x7f030043;
    public static final int detail_membership_activity=0x7f030044;
    /**
     * Names that differ only by an underscore are separate ids, such as duplicate_contact_item at
     * 0x7f030045 and duplicatecontact_item at 0x7f030048. A typo that adds or drops the underscore
     * still compiles if it matches the other name, and then inflates the wrong layout.
     */
    public static final int duplicate_contact_item=0x7f030045;
    public static final int duplicate_contact_item1=0x7f030046;
    public static final int duplicate_contact_view=0x7f030047;
    public static final int duplicatecontact_item=0x7f030048;
    public static final int dynamic_change_detail=0x7f030049;
    public static final int dynamic_change_detail1=0x7f03004a;
    public static final int dynamic_item=0x7f03004b;
    public static final int dynamic_item1=0x7f03004c;
    public static final int dynamic_progress=0x7f03004d;
    public static final int dynamic_update=0x7f03004e;
    public static final int dynamicpage_title=0x7f03004f;
    public static final int empty_group=0x7f030050;
    public static final int feedback=0x7f030051;
    public static final int filemaintain=0x7f030052;
    public static final int filepathlist=0x7f030053;
    public static final int fileselect=0x7f030054;
    public static final int fileselect_title=0x7f030055;
    public static final int findmutilist=0x7f030056;
    public static final int folderlistitem=0x7f030057;
    public static final int footview=0x7f030058;
    public static final int get_more=0x7f030059;
    public static final int goodmessagetitle=0x7f03005a;
    public static final int grid_item=0x7f03005b;
    public static final int groupcontactitem=0x7f03005c;
    public static final int groupcontactlayout=0x7f03005d;
    public static final int groupcontactlayout2=0x7f03005e;
    public static final int groupmembermenu=0x7f03005f;
    public static final int groupsettingactivity=0x7f030060;
    public static final int guid02=0x7f030061;
    public static final int guiditem1=0x7f030062;
    public static final int guidpageview=0x7f030063;
    public static final int h_progress=0x7f030064;
    public static final int history_item=0x7f030065;
    public static final int historydetail_item=0x7f030066;
    public static final int horizontaldualbutton=0x7f030067;
    public static final int html=0x7f030068;
    public static final int invite_friend=0x7f030069;
    public static final int inviteoveractivity=0x7f03006a;
    public static final int joingroup=0x7f03006b;
    /**
     * Entries that share a labi prefix still sort by their whole name. Because '_' (0x5F) comes
     * before 'e' (0x65), labi_setname_activity sorts first. labiedittext and
     * labistatus_notification follow it and take 0x7f03007a and 0x7f03007b.
     */
    public static final int labi_activephone=0x7f03006c;
    public static final int labi_alert_dialog2=0x7f03006d;
    public static final int labi_bindemail_activity=0x7f03006e;
    public static final int labi_bindphone_activity=0x7f03006f;
    public static final int labi_icon_list_item=0x7f030070;
    public static final int labi_notification=0x7f030071;
    public static final int labi_notificationtext=0x7f030072;
    public static final int labi_progress_dialog=0x7f030073;
    public static final int labi_select_dialog_item=0x7f030074;
    public static final int labi_select_dialog_muplchoice=0x7f030075;
    public static final int labi_select_dialog_singlechoice=0x7f030076;
    public static final int labi_select_dialog_singlechoice2=0x7f030077;
    public static final int labi_select_dialog_singlechoice3=0x7f030078;
    public static final int labi_setname_activity=0x7f030079;
    public static final int labiedittext=0x7f03007a;
    public static final int labistatus_notification=0x7f03007b;
    public static final int left=0x7f03007c;
    public static final int left_frame=0x7f03007d;
    public static final int list=0x7f03007e;
    public static final int listforadvancegroupmember=0x7f03007f;
    public static final int listforbind=0x7f030080;
    public static final int listforsdcard=0x7f030081;
    public static final int logon=0x7f030082;
    /**
     * main, main_clock, main_page and mainactivity_menu are four unrelated ids, 0x7f030083 to
     * 0x7f030086. A shared prefix gives no grouping the platform acts on.
     */
    public static final int main=0x7f030083;
    public static final int main_clock=0x7f030084;
    public static final int main_page=0x7f030085;
    public static final int mainactivity_menu=0x7f030086;
    public static final int mainactivity_photo=0x7f030087;
    public static final int mainpage_title=0x7f030088;
    public static final int membercarditem=0x7f030089;
    public static final int merge_duplicate_contact=0x7f03008a;
    public static final int message_listitem=0x7f03008b;
    public static final int message_restore_by_contact=0x7f03008c;
    public static final int message_thread_listitem=0x7f03008d;
    public static final int message_thread_rightlistitem=0x7f03008e;
    public static final int networkunavailable=0x7f03008f;
    public static final int newtitle=0x7f030090;
    public static final int notic_item=0x7f030091;
    public static final int notice=0x7f030092;
    public static final int notification=0x7f030093;
    public static final int notification_complete=0x7f030094;
    public static final int password_input=0x7f030095;
    public static final int pay_membership_activity=0x7f030096;
    public static final int phonelist=0x7f030097;
    public static final int photo_class_item1=0x7f030098;
    public static final int photo_sync_activity=0x7f030099;
    public static final int photosearchview_activity=0x7f03009a;
    public static final int photoview_activity=0x7f03009b;
    public static final int photoview_item=0x7f03009c;
    public static final int picpathitem=0x7f03009d;
    public static final int picpathlist=0x7f03009e;
    public static final int progress_blue=0x7f03009f;
    public static final int progress_dialog=0x7f0300a0;
    public static final int progress_green=0x7f0300a1;
    public static final int promote_membership_activity=0x7f0300a2;
    public static final int pubshsetlist=0x7f0300a3;
    public static final int pull_listview_head=0x7f0300a4;
    public static final int pushmanage=0x7f0300a5;
    public static final int pushmask=0x7f0300a6;
    public static final int pushtext=0x7f0300a7;
    public static final int refresh_menuitem=0x7f0300a8;
    public static final int refresh_top_item=0x7f0300a9;
    public static final int register=0x7f0300aa;
    public static final int rename_dialog=0x7f0300ab;
    public static final int restoreactivity=0x7f0300ac;
    public static final int right=0x7f0300ad;
    public static final int right_frame=0x7f0300ae;
    public static final int row=0x7f0300af;
    public static final int search_box=0x7f0300b0;
    public static final int searchworditem=0x7f0300b1;
    public static final int select_phone_items=0x7f0300b2;
    public static final int selectcontact=0x7f0300b3;
    public static final int selectphoneview=0x7f0300b4;
    public static final int setpersonalidactivity=0x7f0300b5;
    public static final int setting_button=0x7f0300b6;
    public static final int setting_page_title=0x7f0300b7;
    public static final int settingactivity=0x7f0300b8;
    public static final int settingitems=0x7f0300b9;
    public static final int settingotherpanel=0x7f0300ba;
    public static final int settingtitlepanel=0x7f0300bb;
    public static final int sfw_choosestyle1_dialog=0x7f0300bc;
    public static final int sfw_choosestyle2_dialog=0x7f0300bd;
    public static final int sfw_choosestyle3_dialog=0x7f0300be;
    public static final int sherlock_spinner_dropdown_item=0x7f0300bf;
    public static final int sherlock_spinner_item=0x7f0300c0;
    /**
     * sherlock_spinner_item, sherlock_spinner_item1 and sherlock_spinner_item2 take 0x7f0300c0 to
     * 0x7f0300c2. They come just after sherlock_spinner_dropdown_item at 0x7f0300bf, because 'd'
     * sorts before 'i'.
     */
    public static final int sherlock_spinner_item1=0x7f0300c1;
    public static final int sherlock_spinner_item2=0x7f0300c2;
    public static final int singleimagebutton=0x7f0300c3;
    public static final int singleradiogroup=0x7f0300c4;
    public static final int slist=0x7f0300c5;
    public static final int sms_download_count_dialog=0x7f0300c6;
    public static final int sms_download_strategy_dialog=0x7f0300c7;
    public static final int ssategory=0x7f0300c8;
    public static final int ssategory0=0x7f0300c9;
    public static final int sync_contact_menu=0x7f0300ca;
    public static final int sync_menu=0x7f0300cb;
    public static final int syncactivity=0x7f0300cc;
    public static final int syncbutton=0x7f0300cd;
    public static final int syncrule=0x7f0300ce;
    public static final int syncstatusitem=0x7f0300cf;
    public static final int tab_indicator=0x7f0300d0;
    public static final int tabletitleitem=0x7f0300d1;
    public static final int tabletitleview=0x7f0300d2;
    public static final int timelayout=0x7f0300d3;
    public static final int timemachineinfo=0x7f0300d4;
    public static final int timepicker=0x7f0300d5;
    /**
     * Layout ids and style ids can share a spelling. This title is 0x7f0300d6, while the style
     * field named title is 0x7f0c0067. Both are plain ints, so passing this constant where a style
     * id is expected compiles, and the mistake only shows at run time, when the platform finds no
     * style under a layout id.
     */
    public static final int title=0x7f0300d6;
    public static final int title2=0x7f0300d7;
    public static final int topbar=0x7f0300d8;
    public static final int updatecontact_to_phone=0x7f0300d9;
    public static final int uploadprogress=0x7f0300da;
    public static final int vcarditem=0x7f0300db;
    public static final int verticaldualbutton=0x7f0300dc;
    public static final int webviewactivity=0x7f0300dd;
    /**
     * This is the last and highest value in the class. 0x7f0300de minus 0x7f030000 is 0xde, which
     * is 222, so with the entry at index zero the class holds 223 layout ids, one per field.
     */
    public static final int welcome_vertical=0x7f0300de;
}
