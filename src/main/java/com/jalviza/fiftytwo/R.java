package com.jalviza.fiftytwo;

/** 
 * Routine self-generated resource IDs
 *  
 */
public final class R {
  public static final class array {
    public static final int dateMessageNames=0x7f050004;
    public static final int dateMessageValues=0x7f050005;
    public static final int messageSizeValues=0x7f050006;
    public static final int monthNames=0x7f050003;
    public static final int weekdayNames=0x7f050000;
    public static final int weekdayValues=0x7f050001;
    public static final int weeksizeValues=0x7f050002;
    public static final int widgetSizeNames=0x7f050007;
    public static final int widgetSizeValues=0x7f050008;
  }
  public static final class attr {
  }
  public static final class color {
    public static final int bar_contrast=0x7f060003;
    public static final int bar_dark=0x7f060000;
    public static final int bar_light=0x7f060002;
    public static final int bar_medium=0x7f060001;
  }
  public static final class drawable {
    public static final int alpha=0x7f020000;
    public static final int alpha_repeat=0x7f020001;
    public static final int arrow=0x7f020002;
    public static final int background=0x7f020003;
    public static final int border=0x7f020004;
    public static final int box_fill=0x7f020005;
    public static final int box_line=0x7f020006;
    public static final int calc=0x7f020007;
    public static final int contact=0x7f020008;
    public static final int display=0x7f020009;
    public static final int display_copy=0x7f02000a;
    public static final int header_line=0x7f02000b;
    public static final int hourglass74=0x7f02000c;
    public static final int hourglass74b=0x7f02000d;
    public static final int icon=0x7f02000e;
    public static final int icon_countdown=0x7f02000f;
    public static final int icon_countup=0x7f020010;
    public static final int icon_date=0x7f020011;
    public static final int icon_weeknumber=0x7f020012;
    public static final int table_sql=0x7f020013;
    public static final int text=0x7f020014;
    public static final int timepicker_down_normal=0x7f020015;
    public static final int timepicker_down_pressed=0x7f020016;
    public static final int timepicker_input_normal=0x7f020017;
    public static final int timepicker_up_normal=0x7f020018;
    public static final int timepicker_up_pressed=0x7f020019;
    public static final int warning=0x7f02001a;
    public static final int warning24=0x7f02001b;
  }
  public static final class id {
    public static final int appCopyright1=0x7f08001e;
    public static final int appCopyright2=0x7f08001f;
    public static final int buttons=0x7f080015;
    public static final int calc_settings=0x7f080016;
    public static final int cb_all=0x7f080023;
    public static final int cb_fri=0x7f08002d;
    public static final int cb_mon=0x7f080025;
    public static final int cb_sat=0x7f08002f;
    public static final int cb_sun=0x7f080031;
    public static final int cb_thu=0x7f08002b;
    public static final int cb_tue=0x7f080027;
    public static final int cb_wed=0x7f080029;
    public static final int centredImageView=0x7f08003a;
    public static final int checkbox=0x7f080033;
    public static final int colour_layout=0x7f080000;
    public static final int contact=0x7f080019;
    public static final int cp_arrow=0x7f080001;
    public static final int cp_background=0x7f080005;
    public static final int cp_blue_bar=0x7f080009;
    public static final int cp_border=0x7f080006;
    public static final int cp_green_bar=0x7f080008;
    public static final int cp_new=0x7f080003;
    public static final int cp_old=0x7f080002;
    public static final int cp_red_bar=0x7f080007;
    public static final int cp_text=0x7f080004;
    public static final int cp_trans_bar=0x7f08000a;
    public static final int display_copy=0x7f080018;
    public static final int display_settings=0x7f080017;
    public static final int dp_day=0x7f08000d;
    public static final int dp_day_down=0x7f08000f;
    public static final int dp_day_up=0x7f08000b;
    public static final int dp_mon=0x7f08000e;
    public static final int dp_mon_down=0x7f080010;
    public static final int dp_mon_up=0x7f08000c;
    public static final int fill=0x7f080036;
    public static final int icon=0x7f080011;
    public static final int imageView=0x7f080039;
    public static final int info=0x7f08001b;
    public static final int line=0x7f080014;
    public static final int list=0x7f08001c;
    public static final int message=0x7f080037;
    public static final int name=0x7f080034;
    public static final int number=0x7f080038;
    public static final int scroll=0x7f08001a;
    public static final int title=0x7f080012;
    public static final int tx_all=0x7f080024;
    public static final int tx_fri=0x7f08002e;
    public static final int tx_mon=0x7f080026;
    public static final int tx_sat=0x7f080030;
    public static final int tx_sun=0x7f080032;
    public static final int tx_thu=0x7f08002c;
    public static final int tx_tue=0x7f080028;
    public static final int tx_wed=0x7f08002a;
    public static final int version=0x7f080013;
    public static final int warning=0x7f08001d;
    public static final int widgetIcon=0x7f080020;
    public static final int widgetInfo=0x7f080022;
    public static final int widgetLayout=0x7f080035;
    public static final int widgetName=0x7f080021;
  }
  public static final class layout {
    public static final int chooser_item=0x7f030000;
    public static final int colour_layout=0x7f030001;
    public static final int date_layout=0x7f030002;
    public static final int manage=0x7f030003;
    public static final int manage_item=0x7f030004;
    public static final int validdays=0x7f030005;
    public static final int validdays_item=0x7f030006;
    public static final int widget_layout=0x7f030007;
  }
  public static final class string {
    public static final int app_copyright=0x7f070004;
    public static final int app_info=0x7f070002;
    public static final int app_name=0x7f070000;
    public static final int app_vendor=0x7f070003;
    public static final int app_version=0x7f070001;
    public static final int cfg_about=0x7f070018;
    public static final int cfg_calculations=0x7f070015;
    public static final int cfg_colours=0x7f070005;
    public static final int cfg_colours_summary=0x7f07000d;
    public static final int cfg_contact=0x7f070027;
    public static final int cfg_contactdev=0x7f070019;
    public static final int cfg_countdown_date=0x7f07001b;
    public static final int cfg_countup_date=0x7f07001c;
    public static final int cfg_date_message_format=0x7f070036;
    public static final int cfg_display=0x7f070016;
    public static final int cfg_display_copy=0x7f07002f;
    public static final int cfg_display_settings=0x7f070026;
    public static final int cfg_help=0x7f070017;
    public static final int cfg_lastweekzero=0x7f07000e;
    public static final int cfg_lastweekzero_false=0x7f070010;
    public static final int cfg_lastweekzero_true=0x7f07000f;
    public static final int cfg_message=0x7f070009;
    public static final int cfg_message_size=0x7f070035;
    public static final int cfg_message_summary=0x7f07000a;
    public static final int cfg_mindays=0x7f070008;
    public static final int cfg_mindays_summary=0x7f07000b;
    public static final int cfg_options=0x7f070028;
    public static final int cfg_slow_phone=0x7f070034;
    public static final int cfg_style=0x7f07001a;
    public static final int cfg_title=0x7f070006;
    public static final int cfg_validdays=0x7f07003b;
    public static final int cfg_weekstartson=0x7f070007;
    public static final int cfg_weekstartson_summary=0x7f07000c;
    public static final int cfg_widget_prefs=0x7f070025;
    public static final int cfg_widget_size=0x7f07003a;
    public static final int cfg_yearstart=0x7f070012;
    public static final int cfg_yearstart_summary=0x7f070013;
    public static final int contact_send_mail=0x7f07002b;
    public static final int dlg_choose_widget=0x7f07002c;
    public static final int dlg_colours=0x7f070011;
    public static final int dlg_copystyle_question=0x7f07002e;
    public static final int dlg_copystyle_title=0x7f07002d;
    public static final int dlg_yearstart=0x7f070014;
    public static final int manage_info=0x7f070029;
    public static final int msg_days=0x7f070039;
    public static final int msg_error=0x7f070037;
    public static final int msg_no_widget_here=0x7f07002a;
    public static final int msg_week=0x7f070038;
    public static final int opt_countdown_info=0x7f070022;
    public static final int opt_countdown_name=0x7f070023;
    public static final int opt_countup_info=0x7f07001d;
    public static final int opt_countup_name=0x7f070024;
    public static final int opt_date_info=0x7f070020;
    public static final int opt_date_name=0x7f07001f;
    public static final int opt_weeknumber_info=0x7f070021;
    public static final int opt_weeknumber_name=0x7f07001e;
    public static final int warning_date_in_future=0x7f070030;
    public static final int warning_date_not_set=0x7f070032;
    public static final int warning_date_passed=0x7f070031;
    public static final int warning_invalid_settings=0x7f070033;
  }
  public static final class xml {
    public static final int pref_countdown=0x7f040000;
    public static final int pref_countup=0x7f040001;
    public static final int pref_date=0x7f040002;
    public static final int pref_display=0x7f040003;
    public static final int pref_shared=0x7f040004;
    public static final int pref_weeknumber=0x7f040005;
    public static final int widget_info=0x7f040006;
  }
}
