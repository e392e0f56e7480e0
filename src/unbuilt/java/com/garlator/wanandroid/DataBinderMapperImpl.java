/*
 * Creates data-binding objects for the 25 layouts of this module and translates between layout
 * resource ids, view tag strings and binding-variable names. A resource id is first turned into a
 * dense local number from 1 to 25 through INTERNAL_LAYOUT_ID_LOOKUP, and a switch on that number
 * checks the root view's tag before it builds the matching binding class. getLayoutId runs the
 * other way, from a tag string to a resource id, through a separate table. The tables are static
 * and filled once, and collectDependencies hands back the mappers of other modules so that layouts
 * outside this one can be resolved too.
 */
package com.garlator.wanandroid;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.garlator.wanandroid.databinding.ActivityAgreementWebviewBindingImpl;
import com.garlator.wanandroid.databinding.ActivityDeviceControlBindingImpl;
import com.garlator.wanandroid.databinding.ActivityMainBindingImpl;
import com.garlator.wanandroid.databinding.ActivitySearchResultBindingImpl;
import com.garlator.wanandroid.databinding.ActivitySplashBindingImpl;
import com.garlator.wanandroid.databinding.ActivityWebBindingImpl;
import com.garlator.wanandroid.databinding.BottomSheetGameInfoBindingImpl;
import com.garlator.wanandroid.databinding.BottomSheetPaymentRechargeBindingImpl;
import com.garlator.wanandroid.databinding.BottomSheetRoomSettingBindingImpl;
import com.garlator.wanandroid.databinding.BottomSheetVoiceConnectBindingImpl;
import com.garlator.wanandroid.databinding.BottomSheetVoiceConnectingBindingImpl;
import com.garlator.wanandroid.databinding.BottomSheetVoiceHandleBindingImpl;
import com.garlator.wanandroid.databinding.BottomSheetVoiceRequestBindingImpl;
import com.garlator.wanandroid.databinding.DialogLayoutViewerBindingImpl;
import com.garlator.wanandroid.databinding.DialogPaymentBindingImpl;
import com.garlator.wanandroid.databinding.DialogScratchCardBindingImpl;
import com.garlator.wanandroid.databinding.FragmentHomeBindingImpl;
import com.garlator.wanandroid.databinding.FragmentPrizePoolPageBindingImpl;
import com.garlator.wanandroid.databinding.FragmentSquareBindingImpl;
import com.garlator.wanandroid.databinding.FragmentVersionPageBindingImpl;
import com.garlator.wanandroid.databinding.FragmentWechatBindingImpl;
import com.garlator.wanandroid.databinding.HeaderBannerBindingImpl;
import com.garlator.wanandroid.databinding.IncludeSwiperefreshRecyclerviewBindingImpl;
import com.garlator.wanandroid.databinding.ItemGridNumberBindingImpl;
import com.garlator.wanandroid.databinding.ItemPrizeCardBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers run from 1 to 25 with no gaps. They must stay above zero, because
   * getDataBinder reads a lookup result of 0 as "not one of this module's layouts".
   */
  private static final int LAYOUT_ACTIVITYAGREEMENTWEBVIEW = 1;

  private static final int LAYOUT_ACTIVITYDEVICECONTROL = 2;

  private static final int LAYOUT_ACTIVITYMAIN = 3;

  private static final int LAYOUT_ACTIVITYSEARCHRESULT = 4;

  private static final int LAYOUT_ACTIVITYSPLASH = 5;

  private static final int LAYOUT_ACTIVITYWEB = 6;

  private static final int LAYOUT_BOTTOMSHEETGAMEINFO = 7;

  private static final int LAYOUT_BOTTOMSHEETPAYMENTRECHARGE = 8;

  private static final int LAYOUT_BOTTOMSHEETROOMSETTING = 9;

  private static final int LAYOUT_BOTTOMSHEETVOICECONNECT = 10;

  private static final int LAYOUT_BOTTOMSHEETVOICECONNECTING = 11;

  private static final int LAYOUT_BOTTOMSHEETVOICEHANDLE = 12;

  private static final int LAYOUT_BOTTOMSHEETVOICEREQUEST = 13;

  private static final int LAYOUT_DIALOGLAYOUTVIEWER = 14;

  private static final int LAYOUT_DIALOGPAYMENT = 15;

  private static final int LAYOUT_DIALOGSCRATCHCARD = 16;

  private static final int LAYOUT_FRAGMENTHOME = 17;

  private static final int LAYOUT_FRAGMENTPRIZEPOOLPAGE = 18;

  private static final int LAYOUT_FRAGMENTSQUARE = 19;

  private static final int LAYOUT_FRAGMENTVERSIONPAGE = 20;

  private static final int LAYOUT_FRAGMENTWECHAT = 21;

  private static final int LAYOUT_HEADERBANNER = 22;

  private static final int LAYOUT_INCLUDESWIPEREFRESHRECYCLERVIEW = 23;

  private static final int LAYOUT_ITEMGRIDNUMBER = 24;

  private static final int LAYOUT_ITEMPRIZECARD = 25;

  /**
   * Maps each R.layout resource id to its local number. SparseIntArray.get returns 0 for an absent
   * key, so any id not put below counts as unknown. The initial capacity of 25 matches the number
   * of entries.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(25);

  static {
    // Every layout constant declared above needs exactly one entry here. A constant with no entry
    // is never reached by the switch in getDataBinder, and that layout then gets a null binding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_agreement_webview, LAYOUT_ACTIVITYAGREEMENTWEBVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_control, LAYOUT_ACTIVITYDEVICECONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_search_result, LAYOUT_ACTIVITYSEARCHRESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_splash, LAYOUT_ACTIVITYSPLASH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_game_info, LAYOUT_BOTTOMSHEETGAMEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_payment_recharge, LAYOUT_BOTTOMSHEETPAYMENTRECHARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_room_setting, LAYOUT_BOTTOMSHEETROOMSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_voice_connect, LAYOUT_BOTTOMSHEETVOICECONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_voice_connecting, LAYOUT_BOTTOMSHEETVOICECONNECTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_voice_handle, LAYOUT_BOTTOMSHEETVOICEHANDLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_sheet_voice_request, LAYOUT_BOTTOMSHEETVOICEREQUEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_layout_viewer, LAYOUT_DIALOGLAYOUTVIEWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_payment, LAYOUT_DIALOGPAYMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_scratch_card, LAYOUT_DIALOGSCRATCHCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_prize_pool_page, LAYOUT_FRAGMENTPRIZEPOOLPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_square, LAYOUT_FRAGMENTSQUARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_version_page, LAYOUT_FRAGMENTVERSIONPAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_wechat, LAYOUT_FRAGMENTWECHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_banner, LAYOUT_HEADERBANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.include_swiperefresh_recyclerview, LAYOUT_INCLUDESWIPEREFRESHRECYCLERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_grid_number, LAYOUT_ITEMGRIDNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_prize_card, LAYOUT_ITEMPRIZECARD);
  }

  /**
   * Builds the binding for a single root view. It returns null when layoutId is not one of this
   * module's layouts, and it throws when the layout is known but the tag is missing or does not
   * match.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.activity_main gives 3 (LAYOUT_ACTIVITYMAIN), while a resource id from
    // another module gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The expected tag has the form "layout/<name>_0", so a view without a tag cannot be checked
      // and is rejected at once.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the one tag string that belongs to its layout. For local number 3,
      // a tag of "layout/activity_main_0" yields ActivityMainBindingImpl, but
      // "layout/activity_main_1" or a non-String tag falls through to the
      // IllegalArgumentException.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYAGREEMENTWEBVIEW: {
          // The constant string is the receiver of equals, so a tag of any type can be compared
          // without a cast.
          if ("layout/activity_agreement_webview_0".equals(tag)) {
            return new ActivityAgreementWebviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_agreement_webview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICECONTROL: {
          if ("layout/activity_device_control_0".equals(tag)) {
            return new ActivityDeviceControlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_control is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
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
        case  LAYOUT_ACTIVITYWEB: {
          if ("layout/activity_web_0".equals(tag)) {
            return new ActivityWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETGAMEINFO: {
          if ("layout/bottom_sheet_game_info_0".equals(tag)) {
            return new BottomSheetGameInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_game_info is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETPAYMENTRECHARGE: {
          if ("layout/bottom_sheet_payment_recharge_0".equals(tag)) {
            return new BottomSheetPaymentRechargeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_payment_recharge is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMSHEETROOMSETTING: {
          if ("layout/bottom_sheet_room_setting_0".equals(tag)) {
            return new BottomSheetRoomSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bottom_sheet_room_setting is invalid. Received: " + tag);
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
        case  LAYOUT_DIALOGLAYOUTVIEWER: {
          if ("layout/dialog_layout_viewer_0".equals(tag)) {
            return new DialogLayoutViewerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_layout_viewer is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPAYMENT: {
          if ("layout/dialog_payment_0".equals(tag)) {
            return new DialogPaymentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_payment is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSCRATCHCARD: {
          if ("layout/dialog_scratch_card_0".equals(tag)) {
            return new DialogScratchCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_scratch_card is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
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
        case  LAYOUT_FRAGMENTVERSIONPAGE: {
          if ("layout/fragment_version_page_0".equals(tag)) {
            return new FragmentVersionPageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_version_page is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTWECHAT: {
          if ("layout/fragment_wechat_0".equals(tag)) {
            return new FragmentWechatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_wechat is invalid. Received: " + tag);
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
        case  LAYOUT_ITEMGRIDNUMBER: {
          if ("layout/item_grid_number_0".equals(tag)) {
            return new ItemGridNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_grid_number is invalid. Received: " + tag);
        }
        // Last case, for local number 25. A new layout needs its own case here along with its
        // constant and its lookup entries.
        case  LAYOUT_ITEMPRIZECARD: {
          if ("layout/item_prize_card_0".equals(tag)) {
            return new ItemPrizeCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_prize_card is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, because each matched case either returns or throws.
    // Null here tells the caller that this mapper has no binding for the layout.
    return null;
  }

  /**
   * Variant for a layout whose root is spread over several views. Here it only checks the tag of
   * the first view of a known layout, throwing when that tag is null, and otherwise returns null,
   * because no layout of this module is handled on this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read, which avoids an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected, and only when the layout belongs to this module.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here with null.
    return null;
  }

  /**
   * Inverse of the tag check in getDataBinder: a tag string is turned back into its R.layout id.
   * For example, "layout/fragment_home_0" gives R.layout.fragment_home. A null or unknown tag
   * gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The table returns a boxed Integer that is null for absent keys. The null test below comes
    // before the unboxing, which would otherwise throw.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the name of a binding variable from its local id: 0 is "_all" and 1 is "viewModel". Any
   * other id returns null, because SparseArray.get yields null for missing keys.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list of three new mapper instances on each call: the androidx base adapters
   * mapper, the lib_base module's mapper and the one in com.chad.library. These cover layouts that
   * this class does not know.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.garlator.lib_base.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the tag-to-id table. As a nested class it is initialized on its first use, so the
   * HashMap is built only when getLayoutId first reads sKeys.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The keys are the same tag strings tested in getDataBinder, each paired with its full
     * resource id. The two tables must list the same 25 layouts.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(25);

    static {
      // The "_0" suffix matches the only tag form that getDataBinder accepts, so a renamed layout
      // needs changes to both strings.
      sKeys.put("layout/activity_agreement_webview_0", com.garlator.wanandroid.R.layout.activity_agreement_webview);
      sKeys.put("layout/activity_device_control_0", com.garlator.wanandroid.R.layout.activity_device_control);
      sKeys.put("layout/activity_main_0", com.garlator.wanandroid.R.layout.activity_main);
      sKeys.put("layout/activity_search_result_0", com.garlator.wanandroid.R.layout.activity_search_result);
      sKeys.put("layout/activity_splash_0", com.garlator.wanandroid.R.layout.activity_splash);
      sKeys.put("layout/activity_web_0", com.garlator.wanandroid.R.layout.activity_web);
      sKeys.put("layout/bottom_sheet_game_info_0", com.garlator.wanandroid.R.layout.bottom_sheet_game_info);
      sKeys.put("layout/bottom_sheet_payment_recharge_0", com.garlator.wanandroid.R.layout.bottom_sheet_payment_recharge);
      sKeys.put("layout/bottom_sheet_room_setting_0", com.garlator.wanandroid.R.layout.bottom_sheet_room_setting);
      sKeys.put("layout/bottom_sheet_voice_connect_0", com.garlator.wanandroid.R.layout.bottom_sheet_voice_connect);
      sKeys.put("layout/bottom_sheet_voice_connecting_0", com.garlator.wanandroid.R.layout.bottom_sheet_voice_connecting);
      sKeys.put("layout/bottom_sheet_voice_handle_0", com.garlator.wanandroid.R.layout.bottom_sheet_voice_handle);
      sKeys.put("layout/bottom_sheet_voice_request_0", com.garlator.wanandroid.R.layout.bottom_sheet_voice_request);
      sKeys.put("layout/dialog_layout_viewer_0", com.garlator.wanandroid.R.layout.dialog_layout_viewer);
      sKeys.put("layout/dialog_payment_0", com.garlator.wanandroid.R.layout.dialog_payment);
      sKeys.put("layout/dialog_scratch_card_0", com.garlator.wanandroid.R.layout.dialog_scratch_card);
      sKeys.put("layout/fragment_home_0", com.garlator.wanandroid.R.layout.fragment_home);
      sKeys.put("layout/fragment_prize_pool_page_0", com.garlator.wanandroid.R.layout.fragment_prize_pool_page);
      sKeys.put("layout/fragment_square_0", com.garlator.wanandroid.R.layout.fragment_square);
      sKeys.put("layout/fragment_version_page_0", com.garlator.wanandroid.R.layout.fragment_version_page);
      sKeys.put("layout/fragment_wechat_0", com.garlator.wanandroid.R.layout.fragment_wechat);
      sKeys.put("layout/header_banner_0", com.garlator.wanandroid.R.layout.header_banner);
      sKeys.put("layout/include_swiperefresh_recyclerview_0", com.garlator.wanandroid.R.layout.include_swiperefresh_recyclerview);
      sKeys.put("layout/item_grid_number_0", com.garlator.wanandroid.R.layout.item_grid_number);
      sKeys.put("layout/item_prize_card_0", com.garlator.wanandroid.R.layout.item_prize_card);
    }
  }

  /**
   * Holder for the binding-variable names, loaded when convertBrIdToString first reads it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      // Id 0 is kept for "_all" and id 1 is "viewModel". The capacity of 2 matches these two
      // entries.
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }
}
