/*
 * Turns a layout resource id and an inflated root view into the matching data-binding object for
 * 82 layouts, and answers the reverse and helper lookups that the androidx DataBinderMapper base
 * class declares. getDataBinder converts the resource id to an internal id from 1 to 82 through
 * INTERNAL_LAYOUT_ID_LOOKUP. It requires the root view to carry a tag, then hands off to one of
 * two switch methods chosen by blocks of 50 ids. Each switch case builds the binding only when the
 * tag string equals the expected "layout/<name>_0" key, and throws otherwise. getLayoutId maps
 * that tag string back to the resource id, convertBrIdToString names the two binding variable ids,
 * and collectDependencies returns three further mappers. All lookup tables are static, filled once
 * during class initialization and only read afterwards.
 */
package com.welrovia.wawaji;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrovia.wawaji.databinding.ActivityAgreementWebviewBindingImpl;
import com.welrovia.wawaji.databinding.ActivityDeviceControlBindingImpl;
import com.welrovia.wawaji.databinding.ActivityExcavatorRoomBindingImpl;
import com.welrovia.wawaji.databinding.ActivityGame1RoomBindingImpl;
import com.welrovia.wawaji.databinding.ActivityGame4RoomBindingImpl;
import com.welrovia.wawaji.databinding.ActivityMainBindingImpl;
import com.welrovia.wawaji.databinding.ActivityMapBindingImpl;
import com.welrovia.wawaji.databinding.ActivityMapPhotoPreviewBindingImpl;
import com.welrovia.wawaji.databinding.ActivityMapStoreCheckInBindingImpl;
import com.welrovia.wawaji.databinding.ActivityNotificationSettingsBindingImpl;
import com.welrovia.wawaji.databinding.ActivitySearchResultBindingImpl;
import com.welrovia.wawaji.databinding.ActivitySplashBindingImpl;
import com.welrovia.wawaji.databinding.ActivityTimerGameRoomBindingImpl;
import com.welrovia.wawaji.databinding.ActivityWebBindingImpl;
import com.welrovia.wawaji.databinding.BottomSheetGameInfoBindingImpl;
import com.welrovia.wawaji.databinding.BottomSheetLinkMicHostBindingImpl;
import com.welrovia.wawaji.databinding.BottomSheetPaymentRechargeBindingImpl;
import com.welrovia.wawaji.databinding.BottomSheetPkRankRuleBindingImpl;
import com.welrovia.wawaji.databinding.BottomSheetRoomSettingBindingImpl;
import com.welrovia.wawaji.databinding.BottomSheetTechnologyRankBindingImpl;
import com.welrovia.wawaji.databinding.BottomSheetVoiceConnectBindingImpl;
import com.welrovia.wawaji.databinding.BottomSheetVoiceConnectingBindingImpl;
import com.welrovia.wawaji.databinding.BottomSheetVoiceHandleBindingImpl;
import com.welrovia.wawaji.databinding.BottomSheetVoiceRequestBindingImpl;
import com.welrovia.wawaji.databinding.DialogClosePicBindingImpl;
import com.welrovia.wawaji.databinding.DialogCustomNumberBindingImpl;
import com.welrovia.wawaji.databinding.DialogGameTipsBindingImpl;
import com.welrovia.wawaji.databinding.DialogGiftBindingImpl;
import com.welrovia.wawaji.databinding.DialogLayoutViewerBindingImpl;
import com.welrovia.wawaji.databinding.DialogOnlineUserBindingImpl;
import com.welrovia.wawaji.databinding.DialogParkingBindingImpl;
import com.welrovia.wawaji.databinding.DialogParkingSuccessBindingImpl;
import com.welrovia.wawaji.databinding.DialogPaymentBindingImpl;
import com.welrovia.wawaji.databinding.DialogQrCodeBindingImpl;
import com.welrovia.wawaji.databinding.DialogScratchCardBindingImpl;
import com.welrovia.wawaji.databinding.DialogUserInfoBindingImpl;
import com.welrovia.wawaji.databinding.DialogWheelSpinnerBindingImpl;
import com.welrovia.wawaji.databinding.DialogWinResultBindingImpl;
import com.welrovia.wawaji.databinding.FragmentCustomNumberHistoryBindingImpl;
import com.welrovia.wawaji.databinding.FragmentCustomNumberSetBindingImpl;
import com.welrovia.wawaji.databinding.FragmentCustomNumberViewBindingImpl;
import com.welrovia.wawaji.databinding.FragmentHomeBindingImpl;
import com.welrovia.wawaji.databinding.FragmentLinkMicApplyBindingImpl;
import com.welrovia.wawaji.databinding.FragmentLinkMicListBindingImpl;
import com.welrovia.wawaji.databinding.FragmentLinkMicUserDetailBindingImpl;
import com.welrovia.wawaji.databinding.FragmentParkingPrizeListBindingImpl;
import com.welrovia.wawaji.databinding.FragmentParkingSpotListBindingImpl;
import com.welrovia.wawaji.databinding.FragmentPrizePoolPageBindingImpl;
import com.welrovia.wawaji.databinding.FragmentSquareBindingImpl;
import com.welrovia.wawaji.databinding.FragmentVersionPageBindingImpl;
import com.welrovia.wawaji.databinding.FragmentWechatBindingImpl;
import com.welrovia.wawaji.databinding.FragmentWheelPageBindingImpl;
import com.welrovia.wawaji.databinding.FragmentWheelPrizePoolBindingImpl;
import com.welrovia.wawaji.databinding.HeaderBannerBindingImpl;
import com.welrovia.wawaji.databinding.IncludeSwiperefreshRecyclerviewBindingImpl;
import com.welrovia.wawaji.databinding.ItemGiftBindingImpl;
import com.welrovia.wawaji.databinding.ItemGridNumberBindingImpl;
import com.welrovia.wawaji.databinding.ItemMapNearbyStoreBindingImpl;
import com.welrovia.wawaji.databinding.ItemMapStoreReviewBindingImpl;
import com.welrovia.wawaji.databinding.ItemPkRankUserBindingImpl;
import com.welrovia.wawaji.databinding.ItemPrizeCardBindingImpl;
import com.welrovia.wawaji.databinding.ItemRoomTechnologyRankBindingImpl;
import com.welrovia.wawaji.databinding.ViewAllRoomParkingActivityBindingImpl;
import com.welrovia.wawaji.databinding.ViewChatWidgetBindingImpl;
import com.welrovia.wawaji.databinding.ViewOptionPanelBindingImpl;
import com.welrovia.wawaji.databinding.ViewParkingInfoBindingImpl;
import com.welrovia.wawaji.databinding.ViewPkCountdownBindingImpl;
import com.welrovia.wawaji.databinding.ViewPkGame4ResultPanelBindingImpl;
import com.welrovia.wawaji.databinding.ViewPkGame4WaitingPanelBindingImpl;
import com.welrovia.wawaji.databinding.ViewPkLuckResultPanelBindingImpl;
import com.welrovia.wawaji.databinding.ViewPkProgressBindingImpl;
import com.welrovia.wawaji.databinding.ViewPkResultPanelBindingImpl;
import com.welrovia.wawaji.databinding.ViewPkWaiting321BindingImpl;
import com.welrovia.wawaji.databinding.ViewPkWaitingAudienceBindingImpl;
import com.welrovia.wawaji.databinding.ViewPkWaitingPanel1BindingImpl;
import com.welrovia.wawaji.databinding.ViewPkWaitingPanelBindingImpl;
import com.welrovia.wawaji.databinding.ViewPkWaitingPlayerBindingImpl;
import com.welrovia.wawaji.databinding.ViewPlayerVideo4BindingImpl;
import com.welrovia.wawaji.databinding.ViewPlayerVideoBindingImpl;
import com.welrovia.wawaji.databinding.ViewRoomTechnologyRankBindingImpl;
import com.welrovia.wawaji.databinding.ViewTimerResultPanelBindingImpl;
import com.welrovia.wawaji.databinding.ViewTopOverlayBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no instance fields, so every instance gives the same answers from the shared static tables
 * below.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run from 1 to 82 with no gaps, one per layout, in alphabetical order of the
   * layout name. Zero is never assigned, and that matters: SparseIntArray.get returns 0 for a key
   * it lacks, so getDataBinder reads 0 as "not one of these layouts".
   */
  private static final int LAYOUT_ACTIVITYAGREEMENTWEBVIEW = 1;

  private static final int LAYOUT_ACTIVITYDEVICECONTROL = 2;

  private static final int LAYOUT_ACTIVITYEXCAVATORROOM = 3;

  /**
   * activity_game1_room (4) sorts before activity_game_4_room (5) because the character '1' comes
   * before '_'. The constant names drop the underscores, so only the layout names show this.
   */
  private static final int LAYOUT_ACTIVITYGAME1ROOM = 4;

  private static final int LAYOUT_ACTIVITYGAME4ROOM = 5;

  private static final int LAYOUT_ACTIVITYMAIN = 6;

  private static final int LAYOUT_ACTIVITYMAP = 7;

  private static final int LAYOUT_ACTIVITYMAPPHOTOPREVIEW = 8;

  private static final int LAYOUT_ACTIVITYMAPSTORECHECKIN = 9;

  private static final int LAYOUT_ACTIVITYNOTIFICATIONSETTINGS = 10;

  private static final int LAYOUT_ACTIVITYSEARCHRESULT = 11;

  private static final int LAYOUT_ACTIVITYSPLASH = 12;

  private static final int LAYOUT_ACTIVITYTIMERGAMEROOM = 13;

  private static final int LAYOUT_ACTIVITYWEB = 14;

  private static final int LAYOUT_BOTTOMSHEETGAMEINFO = 15;

  private static final int LAYOUT_BOTTOMSHEETLINKMICHOST = 16;

  private static final int LAYOUT_BOTTOMSHEETPAYMENTRECHARGE = 17;

  private static final int LAYOUT_BOTTOMSHEETPKRANKRULE = 18;

  private static final int LAYOUT_BOTTOMSHEETROOMSETTING = 19;

  private static final int LAYOUT_BOTTOMSHEETTECHNOLOGYRANK = 20;

  private static final int LAYOUT_BOTTOMSHEETVOICECONNECT = 21;

  private static final int LAYOUT_BOTTOMSHEETVOICECONNECTING = 22;

  private static final int LAYOUT_BOTTOMSHEETVOICEHANDLE = 23;

  private static final int LAYOUT_BOTTOMSHEETVOICEREQUEST = 24;

  private static final int LAYOUT_DIALOGCLOSEPIC = 25;

  private static final int LAYOUT_DIALOGCUSTOMNUMBER = 26;

  private static final int LAYOUT_DIALOGGAMETIPS = 27;

  private static final int LAYOUT_DIALOGGIFT = 28;

  private static final int LAYOUT_DIALOGLAYOUTVIEWER = 29;

  private static final int LAYOUT_DIALOGONLINEUSER = 30;

  private static final int LAYOUT_DIALOGPARKING = 31;

  private static final int LAYOUT_DIALOGPARKINGSUCCESS = 32;

  private static final int LAYOUT_DIALOGPAYMENT = 33;

  private static final int LAYOUT_DIALOGQRCODE = 34;

  private static final int LAYOUT_DIALOGSCRATCHCARD = 35;

  private static final int LAYOUT_DIALOGUSERINFO = 36;

  private static final int LAYOUT_DIALOGWHEELSPINNER = 37;

  private static final int LAYOUT_DIALOGWINRESULT = 38;

  private static final int LAYOUT_FRAGMENTCUSTOMNUMBERHISTORY = 39;

  private static final int LAYOUT_FRAGMENTCUSTOMNUMBERSET = 40;

  private static final int LAYOUT_FRAGMENTCUSTOMNUMBERVIEW = 41;

  private static final int LAYOUT_FRAGMENTHOME = 42;

  private static final int LAYOUT_FRAGMENTLINKMICAPPLY = 43;

  private static final int LAYOUT_FRAGMENTLINKMICLIST = 44;

  private static final int LAYOUT_FRAGMENTLINKMICUSERDETAIL = 45;

  private static final int LAYOUT_FRAGMENTPARKINGPRIZELIST = 46;

  private static final int LAYOUT_FRAGMENTPARKINGSPOTLIST = 47;

  private static final int LAYOUT_FRAGMENTPRIZEPOOLPAGE = 48;

  private static final int LAYOUT_FRAGMENTSQUARE = 49;

  /**
   * Id 50 is the last one served by internalGetViewDataBinding0: in getDataBinder (50 - 1) / 50 =
   * 0, while 51 gives 1.
   */
  private static final int LAYOUT_FRAGMENTVERSIONPAGE = 50;

  /**
   * Id 51 starts the second block, handled by internalGetViewDataBinding1. Moving a layout across
   * the 50/51 boundary means moving its case to the other switch method as well.
   */
  private static final int LAYOUT_FRAGMENTWECHAT = 51;

  private static final int LAYOUT_FRAGMENTWHEELPAGE = 52;

  private static final int LAYOUT_FRAGMENTWHEELPRIZEPOOL = 53;

  private static final int LAYOUT_HEADERBANNER = 54;

  private static final int LAYOUT_INCLUDESWIPEREFRESHRECYCLERVIEW = 55;

  private static final int LAYOUT_ITEMGIFT = 56;

  private static final int LAYOUT_ITEMGRIDNUMBER = 57;

  private static final int LAYOUT_ITEMMAPNEARBYSTORE = 58;

  private static final int LAYOUT_ITEMMAPSTOREREVIEW = 59;

  private static final int LAYOUT_ITEMPKRANKUSER = 60;

  private static final int LAYOUT_ITEMPRIZECARD = 61;

  private static final int LAYOUT_ITEMROOMTECHNOLOGYRANK = 62;

  private static final int LAYOUT_VIEWALLROOMPARKINGACTIVITY = 63;

  private static final int LAYOUT_VIEWCHATWIDGET = 64;

  private static final int LAYOUT_VIEWOPTIONPANEL = 65;

  private static final int LAYOUT_VIEWPARKINGINFO = 66;

  private static final int LAYOUT_VIEWPKCOUNTDOWN = 67;

  private static final int LAYOUT_VIEWPKGAME4RESULTPANEL = 68;

  private static final int LAYOUT_VIEWPKGAME4WAITINGPANEL = 69;

  private static final int LAYOUT_VIEWPKLUCKRESULTPANEL = 70;

  private static final int LAYOUT_VIEWPKPROGRESS = 71;

  private static final int LAYOUT_VIEWPKRESULTPANEL = 72;

  private static final int LAYOUT_VIEWPKWAITING321 = 73;

  private static final int LAYOUT_VIEWPKWAITINGAUDIENCE = 74;

  private static final int LAYOUT_VIEWPKWAITINGPANEL = 75;

  /**
   * view_pk_waiting_panel1 takes 76, right after view_pk_waiting_panel at 75, since a name sorts
   * after its own prefix. The two are distinct layouts with distinct tags.
   */
  private static final int LAYOUT_VIEWPKWAITINGPANEL1 = 76;

  private static final int LAYOUT_VIEWPKWAITINGPLAYER = 77;

  private static final int LAYOUT_VIEWPLAYERVIDEO = 78;

  /**
   * Same pattern: view_player_video_4 (79) follows view_player_video (78), and its tag key is
   * "layout/view_player_video_4_0", with the _0 appended after the 4.
   */
  private static final int LAYOUT_VIEWPLAYERVIDEO4 = 79;

  private static final int LAYOUT_VIEWROOMTECHNOLOGYRANK = 80;

  private static final int LAYOUT_VIEWTIMERRESULTPANEL = 81;

  /**
   * 82 is the highest internal id and equals the number of layouts. The sizes of 82 given to
   * INTERNAL_LAYOUT_ID_LOOKUP and InnerLayoutIdLookup.sKeys follow this count.
   */
  private static final int LAYOUT_VIEWTOPOVERLAY = 82;

  /**
   * Maps an R.layout resource id (the key) to one of the internal ids above (the value). Resource
   * ids are large, scattered ints, so a SparseIntArray avoids boxing and a huge array. The initial
   * capacity of 82 holds every entry put by the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(82);

  static {
    // Each of the 82 puts pairs one layout resource with its internal id. Adding a layout here is
    // only part of the change. It also needs a LAYOUT_ constant, a case in the switch method for
    // its block of 50, and a tag key in InnerLayoutIdLookup, or lookups for it will throw or
    // return null.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_agreement_webview, LAYOUT_ACTIVITYAGREEMENTWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_control, LAYOUT_ACTIVITYDEVICECONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_excavator_room, LAYOUT_ACTIVITYEXCAVATORROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_game1_room, LAYOUT_ACTIVITYGAME1ROOM);
    // The resource is activity_game_4_room while the constant reads GAME4. The tag checked later
    // is built from the resource name: "layout/activity_game_4_room_0".
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_game_4_room, LAYOUT_ACTIVITYGAME4ROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_map, LAYOUT_ACTIVITYMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_map_photo_preview, LAYOUT_ACTIVITYMAPPHOTOPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_map_store_check_in, LAYOUT_ACTIVITYMAPSTORECHECKIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_notification_settings, LAYOUT_ACTIVITYNOTIFICATIONSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search_result, LAYOUT_ACTIVITYSEARCHRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_timer_game_room, LAYOUT_ACTIVITYTIMERGAMEROOM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_game_info, LAYOUT_BOTTOMSHEETGAMEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_link_mic_host, LAYOUT_BOTTOMSHEETLINKMICHOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_payment_recharge, LAYOUT_BOTTOMSHEETPAYMENTRECHARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_pk_rank_rule, LAYOUT_BOTTOMSHEETPKRANKRULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_room_setting, LAYOUT_BOTTOMSHEETROOMSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_technology_rank, LAYOUT_BOTTOMSHEETTECHNOLOGYRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_voice_connect, LAYOUT_BOTTOMSHEETVOICECONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_voice_connecting, LAYOUT_BOTTOMSHEETVOICECONNECTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_voice_handle, LAYOUT_BOTTOMSHEETVOICEHANDLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_voice_request, LAYOUT_BOTTOMSHEETVOICEREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_close_pic, LAYOUT_DIALOGCLOSEPIC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_custom_number, LAYOUT_DIALOGCUSTOMNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_game_tips, LAYOUT_DIALOGGAMETIPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_gift, LAYOUT_DIALOGGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_layout_viewer, LAYOUT_DIALOGLAYOUTVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_online_user, LAYOUT_DIALOGONLINEUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_parking, LAYOUT_DIALOGPARKING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_parking_success, LAYOUT_DIALOGPARKINGSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_payment, LAYOUT_DIALOGPAYMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_qr_code, LAYOUT_DIALOGQRCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_scratch_card, LAYOUT_DIALOGSCRATCHCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_user_info, LAYOUT_DIALOGUSERINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_wheel_spinner, LAYOUT_DIALOGWHEELSPINNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_win_result, LAYOUT_DIALOGWINRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_custom_number_history, LAYOUT_FRAGMENTCUSTOMNUMBERHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_custom_number_set, LAYOUT_FRAGMENTCUSTOMNUMBERSET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_custom_number_view, LAYOUT_FRAGMENTCUSTOMNUMBERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_link_mic_apply, LAYOUT_FRAGMENTLINKMICAPPLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_link_mic_list, LAYOUT_FRAGMENTLINKMICLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_link_mic_user_detail, LAYOUT_FRAGMENTLINKMICUSERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_parking_prize_list, LAYOUT_FRAGMENTPARKINGPRIZELIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_parking_spot_list, LAYOUT_FRAGMENTPARKINGSPOTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_prize_pool_page, LAYOUT_FRAGMENTPRIZEPOOLPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_square, LAYOUT_FRAGMENTSQUARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_version_page, LAYOUT_FRAGMENTVERSIONPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wechat, LAYOUT_FRAGMENTWECHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wheel_page, LAYOUT_FRAGMENTWHEELPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wheel_prize_pool, LAYOUT_FRAGMENTWHEELPRIZEPOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_banner, LAYOUT_HEADERBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_swiperefresh_recyclerview, LAYOUT_INCLUDESWIPEREFRESHRECYCLERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_gift, LAYOUT_ITEMGIFT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_grid_number, LAYOUT_ITEMGRIDNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_map_nearby_store, LAYOUT_ITEMMAPNEARBYSTORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_map_store_review, LAYOUT_ITEMMAPSTOREREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pk_rank_user, LAYOUT_ITEMPKRANKUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_prize_card, LAYOUT_ITEMPRIZECARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_room_technology_rank, LAYOUT_ITEMROOMTECHNOLOGYRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_all_room_parking_activity, LAYOUT_VIEWALLROOMPARKINGACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_chat_widget, LAYOUT_VIEWCHATWIDGET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_option_panel, LAYOUT_VIEWOPTIONPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_parking_info, LAYOUT_VIEWPARKINGINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pk_countdown, LAYOUT_VIEWPKCOUNTDOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pk_game_4_result_panel, LAYOUT_VIEWPKGAME4RESULTPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pk_game_4_waiting_panel, LAYOUT_VIEWPKGAME4WAITINGPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pk_luck_result_panel, LAYOUT_VIEWPKLUCKRESULTPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pk_progress, LAYOUT_VIEWPKPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pk_result_panel, LAYOUT_VIEWPKRESULTPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pk_waiting_321, LAYOUT_VIEWPKWAITING321);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pk_waiting_audience, LAYOUT_VIEWPKWAITINGAUDIENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pk_waiting_panel, LAYOUT_VIEWPKWAITINGPANEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pk_waiting_panel1, LAYOUT_VIEWPKWAITINGPANEL1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_pk_waiting_player, LAYOUT_VIEWPKWAITINGPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_player_video, LAYOUT_VIEWPLAYERVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_player_video_4, LAYOUT_VIEWPLAYERVIDEO4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_room_technology_rank, LAYOUT_VIEWROOMTECHNOLOGYRANK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_timer_result_panel, LAYOUT_VIEWTIMERRESULTPANEL);
    // Last entry, view_top_overlay to 82. SparseIntArray keeps its keys sorted and searches them,
    // so the order of these puts has no effect on lookups.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_top_overlay, LAYOUT_VIEWTOPOVERLAY);
  }

  /**
   * Builds the binding for internal ids 1 to 50. Each case compares its expected tag literal with
   * the view's tag by literal.equals(tag). A tag that is not a String, or that belongs to another
   * layout, never matches and leads to an IllegalArgumentException quoting the received tag. A
   * matching tag returns a new binding on every call. An id outside 1 to 50 matches no case and
   * falls through to the null at the end.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // The case labels are the LAYOUT_ constants, so renumbering a constant moves its case with it.
    // The block split by (id - 1) / 50 in getDataBinder must still send that id to this method.
    switch(internalId) {
      // Worked case: for R.layout.activity_agreement_webview, getDataBinder passes internal id 1.
      // A root view tagged "layout/activity_agreement_webview_0" then yields an
      // ActivityAgreementWebviewBindingImpl built from the component and the view.
      case  LAYOUT_ACTIVITYAGREEMENTWEBVIEW: {
        if ("layout/activity_agreement_webview_0".equals(tag)) {
          return new ActivityAgreementWebviewBindingImpl(component, view);
        }
        // A non-null tag that does not match ends up here. getDataBinder has already rejected a
        // null tag, so through that caller the message always shows a real value.
        throw new IllegalArgumentException("The tag for activity_agreement_webview is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDEVICECONTROL: {
        if ("layout/activity_device_control_0".equals(tag)) {
          return new ActivityDeviceControlBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_control is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEXCAVATORROOM: {
        if ("layout/activity_excavator_room_0".equals(tag)) {
          return new ActivityExcavatorRoomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_excavator_room is invalid. Received: " + tag);
      }
      // activity_game1_room has no underscore before the 1, unlike activity_game_4_room. Each tag
      // literal copies its resource name exactly, so the two patterns differ.
      case  LAYOUT_ACTIVITYGAME1ROOM: {
        if ("layout/activity_game1_room_0".equals(tag)) {
          return new ActivityGame1RoomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_game1_room is invalid. Received: " + tag);
      }
      // The tag must match the resource name character for character, including the underscore
      // before the 4, even though the constant and class name spell it GAME4 / Game4.
      case  LAYOUT_ACTIVITYGAME4ROOM: {
        if ("layout/activity_game_4_room_0".equals(tag)) {
          return new ActivityGame4RoomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_game_4_room is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAIN: {
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAP: {
        if ("layout/activity_map_0".equals(tag)) {
          return new ActivityMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_map is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAPPHOTOPREVIEW: {
        if ("layout/activity_map_photo_preview_0".equals(tag)) {
          return new ActivityMapPhotoPreviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_map_photo_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMAPSTORECHECKIN: {
        if ("layout/activity_map_store_check_in_0".equals(tag)) {
          return new ActivityMapStoreCheckInBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_map_store_check_in is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNOTIFICATIONSETTINGS: {
        if ("layout/activity_notification_settings_0".equals(tag)) {
          return new ActivityNotificationSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_notification_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSEARCHRESULT: {
        if ("layout/activity_search_result_0".equals(tag)) {
          return new ActivitySearchResultBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search_result is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSPLASH: {
        if ("layout/activity_splash_0".equals(tag)) {
          return new ActivitySplashBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTIMERGAMEROOM: {
        if ("layout/activity_timer_game_room_0".equals(tag)) {
          return new ActivityTimerGameRoomBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_timer_game_room is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWEB: {
        if ("layout/activity_web_0".equals(tag)) {
          return new ActivityWebBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
      }
      // Ids 15 to 24 are the bottom sheet layouts, all following the same rule. Each throw message
      // names its resource, so a mismatch can be traced to a single layout.
      case  LAYOUT_BOTTOMSHEETGAMEINFO: {
        if ("layout/bottom_sheet_game_info_0".equals(tag)) {
          return new BottomSheetGameInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_game_info is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETLINKMICHOST: {
        if ("layout/bottom_sheet_link_mic_host_0".equals(tag)) {
          return new BottomSheetLinkMicHostBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_link_mic_host is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETPAYMENTRECHARGE: {
        if ("layout/bottom_sheet_payment_recharge_0".equals(tag)) {
          return new BottomSheetPaymentRechargeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_payment_recharge is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETPKRANKRULE: {
        if ("layout/bottom_sheet_pk_rank_rule_0".equals(tag)) {
          return new BottomSheetPkRankRuleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_pk_rank_rule is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETROOMSETTING: {
        if ("layout/bottom_sheet_room_setting_0".equals(tag)) {
          return new BottomSheetRoomSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_room_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETTECHNOLOGYRANK: {
        if ("layout/bottom_sheet_technology_rank_0".equals(tag)) {
          return new BottomSheetTechnologyRankBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_technology_rank is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETVOICECONNECT: {
        if ("layout/bottom_sheet_voice_connect_0".equals(tag)) {
          return new BottomSheetVoiceConnectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_voice_connect is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETVOICECONNECTING: {
        if ("layout/bottom_sheet_voice_connecting_0".equals(tag)) {
          return new BottomSheetVoiceConnectingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_voice_connecting is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETVOICEHANDLE: {
        if ("layout/bottom_sheet_voice_handle_0".equals(tag)) {
          return new BottomSheetVoiceHandleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_voice_handle is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETVOICEREQUEST: {
        if ("layout/bottom_sheet_voice_request_0".equals(tag)) {
          return new BottomSheetVoiceRequestBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottom_sheet_voice_request is invalid. Received: " + tag);
      }
      // Dialog layouts occupy ids 25 to 38. As in every case, the tag is compared whole, so one
      // layout's tag never satisfies another's case.
      case  LAYOUT_DIALOGCLOSEPIC: {
        if ("layout/dialog_close_pic_0".equals(tag)) {
          return new DialogClosePicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_close_pic is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCUSTOMNUMBER: {
        if ("layout/dialog_custom_number_0".equals(tag)) {
          return new DialogCustomNumberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_custom_number is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGGAMETIPS: {
        if ("layout/dialog_game_tips_0".equals(tag)) {
          return new DialogGameTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_game_tips is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGGIFT: {
        if ("layout/dialog_gift_0".equals(tag)) {
          return new DialogGiftBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_gift is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGLAYOUTVIEWER: {
        if ("layout/dialog_layout_viewer_0".equals(tag)) {
          return new DialogLayoutViewerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_layout_viewer is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGONLINEUSER: {
        if ("layout/dialog_online_user_0".equals(tag)) {
          return new DialogOnlineUserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_online_user is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPARKING: {
        if ("layout/dialog_parking_0".equals(tag)) {
          return new DialogParkingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_parking is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPARKINGSUCCESS: {
        if ("layout/dialog_parking_success_0".equals(tag)) {
          return new DialogParkingSuccessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_parking_success is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGPAYMENT: {
        if ("layout/dialog_payment_0".equals(tag)) {
          return new DialogPaymentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_payment is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGQRCODE: {
        if ("layout/dialog_qr_code_0".equals(tag)) {
          return new DialogQrCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_qr_code is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSCRATCHCARD: {
        if ("layout/dialog_scratch_card_0".equals(tag)) {
          return new DialogScratchCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_scratch_card is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGUSERINFO: {
        if ("layout/dialog_user_info_0".equals(tag)) {
          return new DialogUserInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_user_info is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGWHEELSPINNER: {
        if ("layout/dialog_wheel_spinner_0".equals(tag)) {
          return new DialogWheelSpinnerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_wheel_spinner is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGWINRESULT: {
        if ("layout/dialog_win_result_0".equals(tag)) {
          return new DialogWinResultBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_win_result is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCUSTOMNUMBERHISTORY: {
        if ("layout/fragment_custom_number_history_0".equals(tag)) {
          return new FragmentCustomNumberHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_custom_number_history is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCUSTOMNUMBERSET: {
        if ("layout/fragment_custom_number_set_0".equals(tag)) {
          return new FragmentCustomNumberSetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_custom_number_set is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCUSTOMNUMBERVIEW: {
        if ("layout/fragment_custom_number_view_0".equals(tag)) {
          return new FragmentCustomNumberViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_custom_number_view is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHOME: {
        if ("layout/fragment_home_0".equals(tag)) {
          return new FragmentHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLINKMICAPPLY: {
        if ("layout/fragment_link_mic_apply_0".equals(tag)) {
          return new FragmentLinkMicApplyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_link_mic_apply is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLINKMICLIST: {
        if ("layout/fragment_link_mic_list_0".equals(tag)) {
          return new FragmentLinkMicListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_link_mic_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLINKMICUSERDETAIL: {
        if ("layout/fragment_link_mic_user_detail_0".equals(tag)) {
          return new FragmentLinkMicUserDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_link_mic_user_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPARKINGPRIZELIST: {
        if ("layout/fragment_parking_prize_list_0".equals(tag)) {
          return new FragmentParkingPrizeListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_parking_prize_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPARKINGSPOTLIST: {
        if ("layout/fragment_parking_spot_list_0".equals(tag)) {
          return new FragmentParkingSpotListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_parking_spot_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPRIZEPOOLPAGE: {
        if ("layout/fragment_prize_pool_page_0".equals(tag)) {
          return new FragmentPrizePoolPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_prize_pool_page is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSQUARE: {
        if ("layout/fragment_square_0".equals(tag)) {
          return new FragmentSquareBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_square is invalid. Received: " + tag);
      }
      // Id 50 is the last case of this method. Anything larger is routed to
      // internalGetViewDataBinding1 by getDataBinder.
      case  LAYOUT_FRAGMENTVERSIONPAGE: {
        if ("layout/fragment_version_page_0".equals(tag)) {
          return new FragmentVersionPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_version_page is invalid. Received: " + tag);
      }
    }
    // Reached only for an id with no case here. getDataBinder sends this method only ids whose (id
    // - 1) / 50 is 0, that is 1 to 50, and all of them have cases, so through that caller this
    // line is not reached.
    return null;
  }

  /**
   * Same contract as internalGetViewDataBinding0 for the second block, internal ids 51 to 82. A
   * matching tag returns a new binding, any other tag throws IllegalArgumentException, and an id
   * with no case returns null.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component,
      View view, int internalId, Object tag) {
    switch(internalId) {
      // Example of the routing: R.layout.fragment_wechat maps to 51, and (51 - 1) / 50 = 1, so
      // getDataBinder calls this method, which expects the tag "layout/fragment_wechat_0".
      case  LAYOUT_FRAGMENTWECHAT: {
        if ("layout/fragment_wechat_0".equals(tag)) {
          return new FragmentWechatBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wechat is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWHEELPAGE: {
        if ("layout/fragment_wheel_page_0".equals(tag)) {
          return new FragmentWheelPageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wheel_page is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWHEELPRIZEPOOL: {
        if ("layout/fragment_wheel_prize_pool_0".equals(tag)) {
          return new FragmentWheelPrizePoolBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_wheel_prize_pool is invalid. Received: " + tag);
      }
      case  LAYOUT_HEADERBANNER: {
        if ("layout/header_banner_0".equals(tag)) {
          return new HeaderBannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for header_banner is invalid. Received: " + tag);
      }
      case  LAYOUT_INCLUDESWIPEREFRESHRECYCLERVIEW: {
        if ("layout/include_swiperefresh_recyclerview_0".equals(tag)) {
          return new IncludeSwiperefreshRecyclerviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for include_swiperefresh_recyclerview is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMGIFT: {
        if ("layout/item_gift_0".equals(tag)) {
          return new ItemGiftBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_gift is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMGRIDNUMBER: {
        if ("layout/item_grid_number_0".equals(tag)) {
          return new ItemGridNumberBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_grid_number is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMAPNEARBYSTORE: {
        if ("layout/item_map_nearby_store_0".equals(tag)) {
          return new ItemMapNearbyStoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_map_nearby_store is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMAPSTOREREVIEW: {
        if ("layout/item_map_store_review_0".equals(tag)) {
          return new ItemMapStoreReviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_map_store_review is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPKRANKUSER: {
        if ("layout/item_pk_rank_user_0".equals(tag)) {
          return new ItemPkRankUserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_pk_rank_user is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMPRIZECARD: {
        if ("layout/item_prize_card_0".equals(tag)) {
          return new ItemPrizeCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_prize_card is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMROOMTECHNOLOGYRANK: {
        if ("layout/item_room_technology_rank_0".equals(tag)) {
          return new ItemRoomTechnologyRankBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_room_technology_rank is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWALLROOMPARKINGACTIVITY: {
        if ("layout/view_all_room_parking_activity_0".equals(tag)) {
          return new ViewAllRoomParkingActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_all_room_parking_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWCHATWIDGET: {
        if ("layout/view_chat_widget_0".equals(tag)) {
          return new ViewChatWidgetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_chat_widget is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWOPTIONPANEL: {
        if ("layout/view_option_panel_0".equals(tag)) {
          return new ViewOptionPanelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_option_panel is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPARKINGINFO: {
        if ("layout/view_parking_info_0".equals(tag)) {
          return new ViewParkingInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_parking_info is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPKCOUNTDOWN: {
        if ("layout/view_pk_countdown_0".equals(tag)) {
          return new ViewPkCountdownBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_pk_countdown is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPKGAME4RESULTPANEL: {
        if ("layout/view_pk_game_4_result_panel_0".equals(tag)) {
          return new ViewPkGame4ResultPanelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_pk_game_4_result_panel is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPKGAME4WAITINGPANEL: {
        if ("layout/view_pk_game_4_waiting_panel_0".equals(tag)) {
          return new ViewPkGame4WaitingPanelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_pk_game_4_waiting_panel is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPKLUCKRESULTPANEL: {
        if ("layout/view_pk_luck_result_panel_0".equals(tag)) {
          return new ViewPkLuckResultPanelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_pk_luck_result_panel is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPKPROGRESS: {
        if ("layout/view_pk_progress_0".equals(tag)) {
          return new ViewPkProgressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_pk_progress is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPKRESULTPANEL: {
        if ("layout/view_pk_result_panel_0".equals(tag)) {
          return new ViewPkResultPanelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_pk_result_panel is invalid. Received: " + tag);
      }
      // The tag here is "layout/view_pk_waiting_321_0": the layout name ends in 321 and the _0
      // suffix follows it.
      case  LAYOUT_VIEWPKWAITING321: {
        if ("layout/view_pk_waiting_321_0".equals(tag)) {
          return new ViewPkWaiting321BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_pk_waiting_321 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPKWAITINGAUDIENCE: {
        if ("layout/view_pk_waiting_audience_0".equals(tag)) {
          return new ViewPkWaitingAudienceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_pk_waiting_audience is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPKWAITINGPANEL: {
        if ("layout/view_pk_waiting_panel_0".equals(tag)) {
          return new ViewPkWaitingPanelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_pk_waiting_panel is invalid. Received: " + tag);
      }
      // The tag "layout/view_pk_waiting_panel1_0" differs from the id 75 tag only by the 1. That
      // is why each case compares the whole literal rather than a prefix.
      case  LAYOUT_VIEWPKWAITINGPANEL1: {
        if ("layout/view_pk_waiting_panel1_0".equals(tag)) {
          return new ViewPkWaitingPanel1BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_pk_waiting_panel1 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPKWAITINGPLAYER: {
        if ("layout/view_pk_waiting_player_0".equals(tag)) {
          return new ViewPkWaitingPlayerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_pk_waiting_player is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPLAYERVIDEO: {
        if ("layout/view_player_video_0".equals(tag)) {
          return new ViewPlayerVideoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_player_video is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWPLAYERVIDEO4: {
        if ("layout/view_player_video_4_0".equals(tag)) {
          return new ViewPlayerVideo4BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_player_video_4 is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWROOMTECHNOLOGYRANK: {
        if ("layout/view_room_technology_rank_0".equals(tag)) {
          return new ViewRoomTechnologyRankBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_room_technology_rank is invalid. Received: " + tag);
      }
      case  LAYOUT_VIEWTIMERRESULTPANEL: {
        if ("layout/view_timer_result_panel_0".equals(tag)) {
          return new ViewTimerResultPanelBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_timer_result_panel is invalid. Received: " + tag);
      }
      // Id 82 is the last case; (82 - 1) / 50 = 1 keeps it in this method. A layout given an id
      // above 100 would compute 2, for which getDataBinder has no branch, so it would need a third
      // method and a matching case.
      case  LAYOUT_VIEWTOPOVERLAY: {
        if ("layout/view_top_overlay_0".equals(tag)) {
          return new ViewTopOverlayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for view_top_overlay is invalid. Received: " + tag);
      }
    }
    // Reached only for an id with no case here, such as one from the first block. getDataBinder
    // does not route those ids to this method.
    return null;
  }

  /**
   * Main entry point. It resolves layoutId through INTERNAL_LAYOUT_ID_LOOKUP and returns null at
   * once for a layout outside the 82, without reading the view. For a known layout the view's tag
   * must be non-null, or a RuntimeException is thrown; the internal id then picks the switch
   * method. Trace: R.layout.dialog_gift gives 28, (28 - 1) / 50 = 0, and
   * internalGetViewDataBinding0 checks the tag "layout/dialog_gift_0" and returns a
   * DialogGiftBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a resource id with no entry, which the check below treats
    // as unknown. That is why no layout is given internal id 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the tag of the view passed in is read; the switch methods compare it against the
      // layout's expected tag string.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag fails here with a generic message, before any switch runs. A tag that is
        // present but wrong fails later with an IllegalArgumentException that names the layout.
        throw new RuntimeException("view must have a tag");
      }
      // Splits ids into blocks of 50: ids 1 to 50 give 0, and 51 to 82 give 1. With 82 ids no
      // other value occurs; any other value would match no case and fall through to the null
      // below.
      switch((localizedLayoutId-1)/50) {
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Returned for a layout resource this mapper does not list.
    return null;
  }

  /**
   * Variant for several root views. For a known layout it reads the tag of views[0] and throws
   * when that tag is null. Every path returns null, so this method builds no binding for any of
   * the 82 layouts.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked first so that views[0] below is never read from a null or empty array. Both cases
    // return null without consulting the table.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same resource-to-internal lookup as the single-view method. An unknown layout skips the tag
    // check and goes straight to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the remaining elements are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        // Thrown only for a known layout whose first view has no tag; an unknown layout never
        // reaches this line.
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached for every unknown layout, and for every known layout whose first view carries a tag.
    return null;
  }

  /**
   * Reverse of the tag check: maps a tag string such as "layout/item_gift_0" to R.layout.item_gift
   * through InnerLayoutIdLookup. Null and unknown tags both give 0, so a caller cannot tell them
   * apart from the result.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered with 0 directly, before the map is touched.
    if (tag == null) {
      return 0;
    }
    // Reading sKeys here is what first initializes InnerLayoutIdLookup and fills its 82 entries.
    // The cost therefore falls on the first call, not on loading this class.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The value is a boxed Integer. Testing for null before returning avoids unboxing a missing
    // entry, which would throw NullPointerException, and turns it into 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Names a binding variable id: 0 gives "_all", 1 gives "viewModel", and any other id gives null,
   * since SparseArray.get returns null for an absent key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first access here triggers InnerBrLookup's static initializer.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns the mappers of three other modules, in the order listed, so that layouts and variables
   * they own can be resolved alongside these 82. A new list with new mapper instances is built on
   * every call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three adds below, so the list never grows.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.garlator.lib_base.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the id-to-name table for convertBrIdToString. As a nested class, it is initialized only
   * when sKeys is first touched, not when DataBinderMapperImpl loads.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 2 for the two entries put below; the keys are the ints 0 and 1.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  /**
   * Holds the tag-to-resource-id table for getLayoutId. Like InnerBrLookup, it is initialized
   * lazily, on the first use of sKeys.
   */
  private static class InnerLayoutIdLookup {
    /**
     * With an initial capacity of 82, HashMap sizes its table to 128 buckets. At the default load
     * factor of 0.75 it resizes only past 96 entries, so the 82 puts below never trigger a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(82);

    static {
      // Every key is "layout/" + resource name + "_0", the same literals the switch methods
      // compare against a view's tag. Changing a key here without its switch literal, or the
      // reverse, makes getLayoutId and getDataBinder disagree about that layout.
      sKeys.put("layout/activity_agreement_webview_0", R.layout.activity_agreement_webview);
      sKeys.put("layout/activity_device_control_0", R.layout.activity_device_control);
      sKeys.put("layout/activity_excavator_room_0", R.layout.activity_excavator_room);
      sKeys.put("layout/activity_game1_room_0", R.layout.activity_game1_room);
      sKeys.put("layout/activity_game_4_room_0", R.layout.activity_game_4_room);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_map_0", R.layout.activity_map);
      sKeys.put("layout/activity_map_photo_preview_0", R.layout.activity_map_photo_preview);
      sKeys.put("layout/activity_map_store_check_in_0", R.layout.activity_map_store_check_in);
      sKeys.put("layout/activity_notification_settings_0", R.layout.activity_notification_settings);
      sKeys.put("layout/activity_search_result_0", R.layout.activity_search_result);
      sKeys.put("layout/activity_splash_0", R.layout.activity_splash);
      sKeys.put("layout/activity_timer_game_room_0", R.layout.activity_timer_game_room);
      sKeys.put("layout/activity_web_0", R.layout.activity_web);
      sKeys.put("layout/bottom_sheet_game_info_0", R.layout.bottom_sheet_game_info);
      sKeys.put("layout/bottom_sheet_link_mic_host_0", R.layout.bottom_sheet_link_mic_host);
      sKeys.put("layout/bottom_sheet_payment_recharge_0", R.layout.bottom_sheet_payment_recharge);
      sKeys.put("layout/bottom_sheet_pk_rank_rule_0", R.layout.bottom_sheet_pk_rank_rule);
      sKeys.put("layout/bottom_sheet_room_setting_0", R.layout.bottom_sheet_room_setting);
      sKeys.put("layout/bottom_sheet_technology_rank_0", R.layout.bottom_sheet_technology_rank);
      sKeys.put("layout/bottom_sheet_voice_connect_0", R.layout.bottom_sheet_voice_connect);
      sKeys.put("layout/bottom_sheet_voice_connecting_0", R.layout.bottom_sheet_voice_connecting);
      sKeys.put("layout/bottom_sheet_voice_handle_0", R.layout.bottom_sheet_voice_handle);
      sKeys.put("layout/bottom_sheet_voice_request_0", R.layout.bottom_sheet_voice_request);
      sKeys.put("layout/dialog_close_pic_0", R.layout.dialog_close_pic);
      sKeys.put("layout/dialog_custom_number_0", R.layout.dialog_custom_number);
      sKeys.put("layout/dialog_game_tips_0", R.layout.dialog_game_tips);
      sKeys.put("layout/dialog_gift_0", R.layout.dialog_gift);
      sKeys.put("layout/dialog_layout_viewer_0", R.layout.dialog_layout_viewer);
      sKeys.put("layout/dialog_online_user_0", R.layout.dialog_online_user);
      sKeys.put("layout/dialog_parking_0", R.layout.dialog_parking);
      sKeys.put("layout/dialog_parking_success_0", R.layout.dialog_parking_success);
      sKeys.put("layout/dialog_payment_0", R.layout.dialog_payment);
      sKeys.put("layout/dialog_qr_code_0", R.layout.dialog_qr_code);
      sKeys.put("layout/dialog_scratch_card_0", R.layout.dialog_scratch_card);
      sKeys.put("layout/dialog_user_info_0", R.layout.dialog_user_info);
      sKeys.put("layout/dialog_wheel_spinner_0", R.layout.dialog_wheel_spinner);
      sKeys.put("layout/dialog_win_result_0", R.layout.dialog_win_result);
      sKeys.put("layout/fragment_custom_number_history_0", R.layout.fragment_custom_number_history);
      sKeys.put("layout/fragment_custom_number_set_0", R.layout.fragment_custom_number_set);
      sKeys.put("layout/fragment_custom_number_view_0", R.layout.fragment_custom_number_view);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_link_mic_apply_0", R.layout.fragment_link_mic_apply);
      sKeys.put("layout/fragment_link_mic_list_0", R.layout.fragment_link_mic_list);
      sKeys.put("layout/fragment_link_mic_user_detail_0", R.layout.fragment_link_mic_user_detail);
      sKeys.put("layout/fragment_parking_prize_list_0", R.layout.fragment_parking_prize_list);
      sKeys.put("layout/fragment_parking_spot_list_0", R.layout.fragment_parking_spot_list);
      sKeys.put("layout/fragment_prize_pool_page_0", R.layout.fragment_prize_pool_page);
      sKeys.put("layout/fragment_square_0", R.layout.fragment_square);
      sKeys.put("layout/fragment_version_page_0", R.layout.fragment_version_page);
      sKeys.put("layout/fragment_wechat_0", R.layout.fragment_wechat);
      sKeys.put("layout/fragment_wheel_page_0", R.layout.fragment_wheel_page);
      sKeys.put("layout/fragment_wheel_prize_pool_0", R.layout.fragment_wheel_prize_pool);
      sKeys.put("layout/header_banner_0", R.layout.header_banner);
      sKeys.put("layout/include_swiperefresh_recyclerview_0", R.layout.include_swiperefresh_recyclerview);
      sKeys.put("layout/item_gift_0", R.layout.item_gift);
      sKeys.put("layout/item_grid_number_0", R.layout.item_grid_number);
      sKeys.put("layout/item_map_nearby_store_0", R.layout.item_map_nearby_store);
      sKeys.put("layout/item_map_store_review_0", R.layout.item_map_store_review);
      sKeys.put("layout/item_pk_rank_user_0", R.layout.item_pk_rank_user);
      sKeys.put("layout/item_prize_card_0", R.layout.item_prize_card);
      sKeys.put("layout/item_room_technology_rank_0", R.layout.item_room_technology_rank);
      sKeys.put("layout/view_all_room_parking_activity_0", R.layout.view_all_room_parking_activity);
      sKeys.put("layout/view_chat_widget_0", R.layout.view_chat_widget);
      sKeys.put("layout/view_option_panel_0", R.layout.view_option_panel);
      sKeys.put("layout/view_parking_info_0", R.layout.view_parking_info);
      sKeys.put("layout/view_pk_countdown_0", R.layout.view_pk_countdown);
      sKeys.put("layout/view_pk_game_4_result_panel_0", R.layout.view_pk_game_4_result_panel);
      sKeys.put("layout/view_pk_game_4_waiting_panel_0", R.layout.view_pk_game_4_waiting_panel);
      sKeys.put("layout/view_pk_luck_result_panel_0", R.layout.view_pk_luck_result_panel);
      sKeys.put("layout/view_pk_progress_0", R.layout.view_pk_progress);
      sKeys.put("layout/view_pk_result_panel_0", R.layout.view_pk_result_panel);
      sKeys.put("layout/view_pk_waiting_321_0", R.layout.view_pk_waiting_321);
      sKeys.put("layout/view_pk_waiting_audience_0", R.layout.view_pk_waiting_audience);
      sKeys.put("layout/view_pk_waiting_panel_0", R.layout.view_pk_waiting_panel);
      sKeys.put("layout/view_pk_waiting_panel1_0", R.layout.view_pk_waiting_panel1);
      sKeys.put("layout/view_pk_waiting_player_0", R.layout.view_pk_waiting_player);
      sKeys.put("layout/view_player_video_0", R.layout.view_player_video);
      sKeys.put("layout/view_player_video_4_0", R.layout.view_player_video_4);
      sKeys.put("layout/view_room_technology_rank_0", R.layout.view_room_technology_rank);
      sKeys.put("layout/view_timer_result_panel_0", R.layout.view_timer_result_panel);
      // Last of the 82 keys, matching internal id 82. Keys must stay unique, since a second put
      // with the same string would replace the first resource id.
      sKeys.put("layout/view_top_overlay_0", R.layout.view_top_overlay);
    }
  }
}
