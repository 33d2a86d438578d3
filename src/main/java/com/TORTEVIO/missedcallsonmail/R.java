package com.TORTEVIO.missedcallsonmail;

public final class R {
    public static final class attr {
        public static final int backgroundMask = 0x7f010012;
        public static final int drawableOff = 0x7f010005;
        public static final int drawableOn = 0x7f010004;
        public static final int pushStyle = 0x7f010006;
        public static final int leftBackground = 0x7f010010;
        public static final int orientation = 0x7f01000f;
        public static final int rightBackground = 0x7f010011;
        public static final int switchMinHeight = 0x7f01000d;
        public static final int switchMinWidth = 0x7f01000c;
        public static final int switchPadding = 0x7f01000e;
        public static final int switchTextAppearanceAttrib = 0x7f01000b;
        public static final int textAllCaps = 0x7f01001a;
        public static final int textColor = 0x7f010013;
        public static final int textColorHighlight = 0x7f010017;
        public static final int textColorHint = 0x7f010018;
        public static final int textColorLink = 0x7f010019;
        public static final int textOff = 0x7f010003;
        public static final int textOn = 0x7f010002;
        public static final int textOnThumb = 0x7f010007;
        public static final int textSize = 0x7f010014;
        public static final int textStyle = 0x7f010015;
        public static final int typeface = 0x7f010016;
        public static final int thumbExtraMovement = 0x7f010008;
        public static final int thumbTextPadding = 0x7f010009;
        public static final int thumb = 0x7f010000;
        public static final int trackTextPadding = 0x7f01000a;
        public static final int track = 0x7f010001;
    }
    public static final class dimen {
        public static final int padding_large=0x7f040002;
        public static final int padding_medium=0x7f040001;
        public static final int padding_small=0x7f040000;
    }
    public static final class drawable {
        public static final int background_fenced=0x7f020000;
        public static final int cancelbtn_style=0x7f020001;
        public static final int check1=0x7f020002;
        public static final int check2=0x7f020003;
        public static final int et_style=0x7f020004;
        public static final int feedback=0x7f020005;
        public static final int homepage_header_fotter=0x7f020006;
        public static final int ic_action_search=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int innerbtn_style=0x7f020009;
        public static final int layout_one_bg=0x7f02000a;
        public static final int logg=0x7f02000b;
        public static final int missed_call=0x7f02000c;
        public static final int missedcall=0x7f02000d;
        public static final int pattern2=0x7f02000e;
        public static final int rotating_image_style=0x7f02000f;
        public static final int save_style=0x7f020010;
        public static final int saving_rotate=0x7f020011;
        public static final int settings=0x7f020012;
        public static final int sgroove_copy=0x7f020013;
        public static final int share=0x7f020014;
        public static final int sleft_background_copy=0x7f020015;
        public static final int sleft_background_copy1=0x7f020016;
        public static final int smask_background_copy=0x7f020017;
        public static final int star=0x7f020018;
        public static final int stoggle_copy=0x7f020019;
        public static final int switch_thumb=0x7f02001a;
        public static final int switch_thumb32x32=0x7f02001b;
        public static final int switch_track=0x7f02001c;
        public static final int switch_track_green=0x7f02001d;
    }
    public static final class id {
        public static final int bold=0x7f080002;
        public static final int btn_cancel_x=0x7f08001f;
        public static final int btn_frequency_x=0x7f08002a;
        public static final int btn_login_x=0x7f08002b;
        public static final int btn_save_sms_x=0x7f080029;
        public static final int btn_sendsms_x=0x7f08002c;
        public static final int btn_submit_x=0x7f08001e;
        public static final int btn_templates_x=0x7f080027;
        public static final int edt_country_x=0x7f08001c;
        public static final int edt_email_x=0x7f08001a;
        public static final int edt_mobile_no_x=0x7f08001b;
        public static final int edt_name_x=0x7f080019;
        public static final int edt_sendsms_x=0x7f080028;
        public static final int horizontal=0x7f080000;
        public static final int img_salelist=0x7f080021;
        public static final int italic=0x7f080003;
        public static final int linearLayout1=0x7f08001d;
        public static final int linear_setting_ll=0x7f080011;
        public static final int ll_tvs=0x7f08000a;
        public static final int lv_missedcall_list_x=0x7f080025;
        public static final int menu_settings=0x7f08002d;
        public static final int monospace=0x7f080005;
        public static final int normal=0x7f080004;
        public static final int pickup3=0x7f080010;
        public static final int pickup4=0x7f080026;
        public static final int progressBar1=0x7f080017;
        public static final int sans=0x7f080006;
        public static final int scrollView1=0x7f080009;
        public static final int serif=0x7f080007;
        public static final int textView1=0x7f080008;
        public static final int tv_date_missed_x=0x7f080023;
        public static final int tv_email_main_x=0x7f08000d;
        public static final int tv_feedback_x=0x7f080016;
        public static final int tv_last_ten_missedcalls=0x7f080015;
        public static final int tv_lastmail_x=0x7f08000e;
        public static final int tv_mobile_main_x=0x7f08000c;
        public static final int tv_name_main_x=0x7f08000b;
        public static final int tv_name_missed_x=0x7f080022;
        public static final int tv_no_of_missed_calls_x=0x7f08000f;
        public static final int tv_number_missed_x=0x7f080020;
        public static final int tv_profile_x=0x7f080018;
        public static final int tv_rate_x=0x7f080013;
        public static final int tv_setting_x=0x7f080014;
        public static final int tv_share_x=0x7f080012;
        public static final int tv_ten_missedcalls=0x7f080024;
        public static final int vertical=0x7f080001;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int dialog_async=0x7f030001;
        public static final int loginsignup=0x7f030002;
        public static final int missedcalllist_customized=0x7f030003;
        public static final int missedcallslist=0x7f030004;
        public static final int sendsms=0x7f030005;
        public static final int setting=0x7f030006;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int feedback=0x7f050007;
        public static final int hello_world=0x7f050001;
        public static final int menu_settings=0x7f050002;
        public static final int message=0x7f050004;
        public static final int save=0x7f050006;
        public static final int smstemplate=0x7f050005;
        public static final int title_activity_main=0x7f050003;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
        public static final int SwitchText=0x7f060001;
        public static final int mySwitchStyle=0x7f060002;
        public static final int mySwitchTextAppearance=0x7f060003;
    }
    public static final class styleable {
        public static final int[] MySwitch = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012
        };
        public static final int MySwitch_backgroundMask = 18;
        public static final int MySwitch_drawableOff = 5;
        public static final int MySwitch_drawableOn = 4;
        public static final int MySwitch_leftBackground = 16;
        public static final int MySwitch_orientation = 15;
        public static final int MySwitch_pushStyle = 6;
        public static final int MySwitch_rightBackground = 17;
        public static final int MySwitch_switchMinHeight = 13;
        public static final int MySwitch_switchMinWidth = 12;
        public static final int MySwitch_switchPadding = 14;
        public static final int MySwitch_switchTextAppearanceAttrib = 11;
        public static final int MySwitch_textOff = 3;
        public static final int MySwitch_textOn = 2;
        public static final int MySwitch_textOnThumb = 7;
        public static final int MySwitch_thumb = 0;
        public static final int MySwitch_thumbExtraMovement = 8;
        public static final int MySwitch_thumbTextPadding = 9;
        public static final int MySwitch_track = 1;
        public static final int MySwitch_trackTextPadding = 10;
        public static final int mySwitchTextAppearanceAttrib_textColor = 0;
        public static final int mySwitchTextAppearanceAttrib_textSize = 1;
        public static final int mySwitchTextAppearanceAttrib_textStyle = 2;
        public static final int mySwitchTextAppearanceAttrib_typeface = 3;
        public static final int mySwitchTextAppearanceAttrib_textColorHighlight = 4;
        public static final int mySwitchTextAppearanceAttrib_textColorHint = 5;
        public static final int mySwitchTextAppearanceAttrib_textColorLink = 6;
        public static final int mySwitchTextAppearanceAttrib_textAllCaps = 7;
        public static final int[] mySwitchTextAppearanceAttrib = {
            0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
            0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a
        };
    }
}
