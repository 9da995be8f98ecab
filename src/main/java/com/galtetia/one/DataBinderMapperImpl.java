/*
 * Resolves data binding requests for ten layouts. getDataBinder turns a layout resource id into a
 * dense local constant through layoutIdMap, checks that the root view's tag names that same
 * layout, and builds the matching binding class. getLayoutId runs the other way, from a tag string
 * back to a resource id through LAYOUT_NAMES. Both tables are filled in static blocks and must
 * list the same layouts, so the two lookups agree. collectDependencies chains in the library's
 * base adapters mapper.
 */
package com.galtetia.one;


import app.core.ActivitySeldaNoBinding;
import app.core.ActivityNfcReaderBinding;
import app.core.ActivityNfcWriterBinding;
import app.core.ActivityShakeBinding;
import app.core.ButtonViewBinding;
import app.core.FragmentReadCardStatusBinding;
import app.core.HomepageMainBinding;
import app.core.LayoutPopUpMessageTemplateBottomSheetBinding;
import app.core.OrderConfirmationBinding;
import app.core.TransactionsItemProgressBinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galtetia.one.android.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The local constants start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as a layout this mapper does not handle. Each value must stay unique and
   * have a matching case in the switch.
   */
  private static final int LAYOUT_ACTIVITYMEETINGDOCTORS = 1;

  private static final int LAYOUT_ACTIVITYNFCREADER = 2;

  private static final int LAYOUT_ACTIVITYNFCWRITER = 3;

  private static final int LAYOUT_ACTIVITYSHAKE = 4;

  private static final int LAYOUT_FRAGMENTREADCARDSTATUS = 5;

  private static final int LAYOUT_HOMEPAGEMAIN = 6;

  private static final int LAYOUT_LAYOUTPOPUPMESSAGETEMPLATEBOTTOMSHEET = 7;

  private static final int LAYOUT_ORDERCONFIRMATION = 8;

  private static final int LAYOUT_TRANSACTIONSITEMPROGRESS = 9;

  private static final int LAYOUT_VIEWTOPBAR = 10;

  /**
   * Maps resource layout ids to the dense constants 1 to 10 used by the switch in getDataBinder. Adding a
   * layout needs a new constant, a put here and a case there. The capacity of 10 only presizes the
   * array.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(10);

  static {
    // Each put pairs a resource id with its constant. The order of the puts does not matter, but a
    // layout left out here makes getDataBinder return null for it even if its case exists.
    layoutIdMap.put(R.layout.activity_meeting_doctors, LAYOUT_ACTIVITYMEETINGDOCTORS);
    layoutIdMap.put(R.layout.activity_nfc_reader, LAYOUT_ACTIVITYNFCREADER);
    layoutIdMap.put(R.layout.activity_nfc_writer, LAYOUT_ACTIVITYNFCWRITER);
    layoutIdMap.put(R.layout.activity_shake, LAYOUT_ACTIVITYSHAKE);
    layoutIdMap.put(R.layout.fragment_read_card_status, LAYOUT_FRAGMENTREADCARDSTATUS);
    layoutIdMap.put(R.layout.homepage_main, LAYOUT_HOMEPAGEMAIN);
    layoutIdMap.put(R.layout.layout_pop_up_message_template_bottom_sheet, LAYOUT_LAYOUTPOPUPMESSAGETEMPLATEBOTTOMSHEET);
    layoutIdMap.put(R.layout.order_confirmation, LAYOUT_ORDERCONFIRMATION);
    layoutIdMap.put(R.layout.transactions_item_progress, LAYOUT_TRANSACTIONSITEMPROGRESS);
    layoutIdMap.put(R.layout.view_top_bar, LAYOUT_VIEWTOPBAR);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The single entry makes the data binding library also consult the base adapters mapper, so
    // its bindings resolve alongside these ten.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown ids give 0, which skips the whole block and reaches the null return at the end.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // Generated root views carry a tag naming their layout. A view without one cannot be
      // matched, so it fails fast instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag "layout/<name>_0". For example,
      // R.layout.activity_shake maps to 4, and a root tagged "layout/activity_shake_0" yields an
      // ActivityShakeBinding; any other tag throws IllegalArgumentException naming the layout and
      // the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMEETINGDOCTORS: {
          if ("layout/activity_meeting_doctors_0".equals(tag)) {
            // This case builds ActivitySeldaNoBinding, whose name does not follow the layout name,
            // so renaming either the layout or the class must keep this pairing.
            return new ActivitySeldaNoBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_meeting_doctors is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNFCREADER: {
          if ("layout/activity_nfc_reader_0".equals(tag)) {
            return new ActivityNfcReaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_nfc_reader is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNFCWRITER: {
          if ("layout/activity_nfc_writer_0".equals(tag)) {
            return new ActivityNfcWriterBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_nfc_writer is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSHAKE: {
          if ("layout/activity_shake_0".equals(tag)) {
            return new ActivityShakeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_shake is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTREADCARDSTATUS: {
          if ("layout/fragment_read_card_status_0".equals(tag)) {
            return new FragmentReadCardStatusBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_read_card_status is invalid. Received: " + tag);
        }
        case  LAYOUT_HOMEPAGEMAIN: {
          if ("layout/homepage_main_0".equals(tag)) {
            return new HomepageMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for homepage_main is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPOPUPMESSAGETEMPLATEBOTTOMSHEET: {
          if ("layout/layout_pop_up_message_template_bottom_sheet_0".equals(tag)) {
            return new LayoutPopUpMessageTemplateBottomSheetBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_pop_up_message_template_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERCONFIRMATION: {
          if ("layout/order_confirmation_0".equals(tag)) {
            return new OrderConfirmationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for order_confirmation is invalid. Received: " + tag);
        }
        case  LAYOUT_TRANSACTIONSITEMPROGRESS: {
          if ("layout/transactions_item_progress_0".equals(tag)) {
            return new TransactionsItemProgressBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for transactions_item_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTOPBAR: {
          if ("layout/view_top_bar_0".equals(tag)) {
            // The view_top_bar layout is bound with ButtonViewBinding, another pairing that cannot
            // be derived from the layout name.
            return new ButtonViewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_top_bar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from layoutIdMap.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // For a known layout the first view must still carry a tag. No case builds a binding from
    // several roots, though, so whenever no exception is thrown the result is null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * The layout id of a root view tag such as "layout/activity_shake_0", or 0 for a tag of no
   * layout this module binds.
   */
  @Override
  public int getLayoutId(String tag) {
    // The tag must have both the "layout/" prefix and the "_0" suffix; "layout/homepage_main_1" or
    // a null tag gives 0 without a map lookup.
    if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
      return 0;
    }
    // The substring drops the 7 characters of "layout/" and the trailing 2 of "_0":
    // "layout/homepage_main_0" becomes "homepage_main", which LAYOUT_NAMES maps to
    // R.layout.homepage_main. A name not in the map gives 0.
    Integer layoutId = LAYOUT_NAMES.get(tag.substring("layout/".length(), tag.length() - 2));
    return layoutId != null ? layoutId : 0;
  }

  /** The layouts declare no variables, so there is no BR name to give. */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  /**
   * Keys are bare layout names, matching the middle of a root tag. Entries must cover the same
   * layouts as layoutIdMap so that getLayoutId returns ids getDataBinder can bind. The static
   * block runs at class initialisation, before any method can call getLayoutId.
   */
  private static final java.util.Map<String, Integer> LAYOUT_NAMES = new java.util.HashMap<>();
  static {
    LAYOUT_NAMES.put("activity_meeting_doctors", R.layout.activity_meeting_doctors);
    LAYOUT_NAMES.put("activity_nfc_reader", R.layout.activity_nfc_reader);
    LAYOUT_NAMES.put("activity_nfc_writer", R.layout.activity_nfc_writer);
    LAYOUT_NAMES.put("activity_shake", R.layout.activity_shake);
    LAYOUT_NAMES.put("fragment_read_card_status", R.layout.fragment_read_card_status);
    LAYOUT_NAMES.put("homepage_main", R.layout.homepage_main);
    LAYOUT_NAMES.put("layout_pop_up_message_template_bottom_sheet", R.layout.layout_pop_up_message_template_bottom_sheet);
    LAYOUT_NAMES.put("order_confirmation", R.layout.order_confirmation);
    LAYOUT_NAMES.put("transactions_item_progress", R.layout.transactions_item_progress);
    LAYOUT_NAMES.put("view_top_bar", R.layout.view_top_bar);
  }
}
