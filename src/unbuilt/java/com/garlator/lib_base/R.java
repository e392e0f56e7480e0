package com.garlator.lib_base;

public final class R {
  private R() {
  }

  public static final class color {
    public static int _333333 = 2131034112;

    public static int _3700B3 = 2131034113;

    public static int _433e96 = 2131034114;

    public static int _4cd2f5 = 2131034115;

    public static int _6200EE = 2131034116;

    public static int _666666 = 2131034117;

    public static int _669900 = 2131034118;

    public static int _797979 = 2131034119;

    public static int _84749C = 2131034120;

    public static int _999999 = 2131034121;

    public static int _a0a0a0 = 2131034122;

    public static int _cccccc = 2131034123;

    public static int _d4f7ff = 2131034124;

    public static int _d4fffc = 2131034125;

    public static int _d6fff8 = 2131034126;

    public static int _d8d8d8 = 2131034127;

    public static int _e91e63 = 2131034128;

    public static int _eeeeee = 2131034129;

    public static int _f0f0f0 = 2131034130;

    public static int _f2f7f7 = 2131034131;

    public static int _f5f5f5 = 2131034132;

    public static int _fce8c8 = 2131034133;

    public static int _ff4a57 = 2131034134;

    public static int _fff1c3 = 2131034135;

    public static int _ffffff = 2131034136;

    public static int black = 2131034170;

    public static int purple_200 = 2131034850;

    public static int purple_500 = 2131034851;

    public static int purple_700 = 2131034852;

    public static int teal_200 = 2131034873;

    public static int teal_700 = 2131034874;

    private color() {
    }
  }

  public static final class attr {
    public static int backIconRes = 2130903113;

    public static int childHorizontalSpacing = 2130903245;

    public static int childVerticalSpacing = 2130903246;

    public static int isShowBack = 2130903647;

    public static int maxNumber = 2130903882;

    public static int titleBackgroundColor = 2130904353;

    public static int titleText = 2130904364;

    public static int titleTextColor = 2130904366;

    public static int titleTextSize = 2130904368;

    private attr() {
    }
  }

  public static final class dimen {
    public static int activity_horizontal_margin = 2131099729;

    public static int activity_vertical_margin = 2131099730;

    public static int dp_25 = 2131099804;

    public static int dp_4 = 2131099806;

    private dimen() {
    }
  }

  public static final class drawable {
    public static int bg_circle_red = 2131165327;

    public static int bg_custom_toast = 2131165331;

    public static int bg_joystick_base = 2131165341;

    public static int bg_joystick_base1 = 2131165342;

    public static int bg_joystick_base2 = 2131165343;

    public static int bg_joystick_thumb = 2131165344;

    public static int bg_joystick_thumb1 = 2131165345;

    public static int bg_loading_dialog = 2131165349;

    public static int bg_progress_tip = 2131165417;

    public static int bg_tablet_blur_left = 2131165435;

    public static int bg_tablet_blur_right = 2131165436;

    public static int btn_down = 2131165457;

    public static int btn_down1 = 2131165458;

    public static int btn_down3 = 2131165459;

    public static int btn_down4 = 2131165460;

    public static int btn_left = 2131165461;

    public static int btn_left1 = 2131165462;

    public static int btn_left3 = 2131165463;

    public static int btn_left4 = 2131165464;

    public static int btn_right = 2131165469;

    public static int btn_right1 = 2131165470;

    public static int btn_right3 = 2131165471;

    public static int btn_right4 = 2131165472;

    public static int btn_top = 2131165473;

    public static int btn_top1 = 2131165474;

    public static int btn_top3 = 2131165475;

    public static int btn_top4 = 2131165476;

    public static int def_avatar = 2131165500;

    public static int ic_back = 2131165567;

    public static int ic_default_img = 2131165578;

    public static int ic_error = 2131165580;

    public static int ic_list_empty = 2131165585;

    public static int ic_progress_marker = 2131165619;

    public static int ic_success = 2131165625;

    public static int progress_bg = 2131165877;

    public static int progress_fg = 2131165878;

    public static int ripple_wave_circle = 2131165922;

    public static int speaking_glow_effect = 2131165987;

    public static int top_data_icon = 2131166051;

    public static int triangle_down = 2131166056;

    private drawable() {
    }
  }

  public static final class id {
    public static int btn_down = 2131230917;

    public static int btn_left = 2131230919;

    public static int btn_right = 2131230920;

    public static int btn_top = 2131230921;

    public static int cl_titleBar = 2131230954;

    public static int difference = 2131230998;

    public static int fourBtn = 2131231068;

    public static int icon_container = 2131231101;

    public static int ivIcon = 2131231178;

    public static int iv_back = 2131231295;

    public static int iv_menu = 2131231297;

    public static int joystick_layout = 2131231301;

    public static int joystick_thumb = 2131231302;

    public static int llBottom = 2131231390;

    public static int llTop = 2131231415;

    public static int progressBar = 2131231609;

    public static int progress_icon = 2131231614;

    public static int progress_percentage = 2131231615;

    public static int progress_tip = 2131231616;

    public static int spin_kit = 2131231756;

    public static int tag_ripple_animation = 2131231824;

    public static int tag_tablet_adapt_wrapped = 2131231827;

    public static int tvCurrentProgress = 2131231919;

    public static int tvMessage = 2131231983;

    public static int tvTitle = 2131232090;

    public static int tvTotalProgress = 2131232093;

    public static int tv_empty = 2131232115;

    public static int tv_menu = 2131232118;

    public static int tv_message = 2131232119;

    public static int tv_titleText = 2131232123;

    public static int view_red = 2131232148;

    private id() {
    }
  }

  public static final class layout {
    public static int custom_toast_layout = 2131427386;

    public static int dialog_loading1 = 2131427413;

    public static int joystick_layout = 2131427497;

    public static int layout_empty = 2131427498;

    public static int layout_title = 2131427499;

    public static int view_data_layout = 2131427586;

    public static int view_progress_bar = 2131427614;

    private layout() {
    }
  }

  public static final class string {
    public static int list_is_empty = 2131821090;

    public static int network_error = 2131821258;

    public static int power_catch_probability_default = 2131821270;

    public static int power_catch_probability_description = 2131821271;

    public static int power_catch_probability_format = 2131821272;

    public static int power_catch_progress_default = 2131821273;

    public static int request_time_out = 2131821279;

    public static int request_web = 2131821280;

    public static int response_error = 2131821281;

    private string() {
    }
  }

  public static final class style {
    public static int LoadingDialogTheme = 2131886374;

    private style() {
    }
  }

  public static final class styleable {
    public static int[] FlowLayout = {
      16842927, 16843091, 2130903245, 2130903246, 2130903671, 2130903783, 2130903882
    };

    public static int FlowLayout_android_gravity = 0;

    public static int FlowLayout_android_maxLines = 1;

    public static int FlowLayout_childHorizontalSpacing = 2;

    public static int FlowLayout_childVerticalSpacing = 3;

    public static int FlowLayout_itemSpacing = 4;

    public static int FlowLayout_lineSpacing = 5;

    public static int FlowLayout_maxNumber = 6;

    public static int[] TitleLayout = {
      2130903113, 2130903647, 2130904353, 2130904364, 2130904366, 2130904368
    };

    public static int TitleLayout_backIconRes = 0;

    public static int TitleLayout_isShowBack = 1;

    public static int TitleLayout_titleBackgroundColor = 2;

    public static int TitleLayout_titleText = 3;

    public static int TitleLayout_titleTextColor = 4;

    public static int TitleLayout_titleTextSize = 5;

    private styleable() {
    }
  }
}
