/*
 * Tells the androidx data-binding framework how to build the generated binding for each layout in
 * this module. getDataBinder turns a layout resource id into a local index from 1 to 16. It then
 * checks that the root view's tag matches the expected "layout/<name>_0" string and only then
 * constructs the matching BindingImpl. getLayoutId does the reverse lookup, from tag string to
 * resource id, and convertBrIdToString turns variable ids into names. collectDependencies hands
 * back the mappers of two other modules for layouts not listed here. Adding a layout means
 * updating INTERNAL_LAYOUT_ID_LOOKUP, the switch and InnerLayoutIdLookup together.
 */
package com.altavan.mall;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.altavan.mall.databinding.ActivityAllRewardBindingImpl;
import com.altavan.mall.databinding.ActivityGoodsDetailBindingImpl;
import com.altavan.mall.databinding.ActivityGoodsListBindingImpl;
import com.altavan.mall.databinding.ActivityOrderDetailBindingImpl;
import com.altavan.mall.databinding.ActivityOrderListBindingImpl;
import com.altavan.mall.databinding.ActivityPaySuccessBindingImpl;
import com.altavan.mall.databinding.ActivityPrePaymentDetailBindingImpl;
import com.altavan.mall.databinding.ActivityRewardDetailBindingImpl;
import com.altavan.mall.databinding.ActivitySginInBindingImpl;
import com.altavan.mall.databinding.ActvityInputAddressBindingImpl;
import com.altavan.mall.databinding.FragmentAllRewardBindingImpl;
import com.altavan.mall.databinding.FragmentCoinDetailBindingImpl;
import com.altavan.mall.databinding.FragmentCoinTypeDetailBindingImpl;
import com.altavan.mall.databinding.FragmentSurprisedMallBindingImpl;
import com.altavan.mall.databinding.ItemOrderGoodsBindingImpl;
import com.altavan.mall.databinding.ItemPrePaymentGoodsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean "not a layout of this module".
   */
  private static final int LAYOUT_ACTIVITYALLREWARD = 1;

  private static final int LAYOUT_ACTIVITYGOODSDETAIL = 2;

  private static final int LAYOUT_ACTIVITYGOODSLIST = 3;

  private static final int LAYOUT_ACTIVITYORDERDETAIL = 4;

  private static final int LAYOUT_ACTIVITYORDERLIST = 5;

  private static final int LAYOUT_ACTIVITYPAYSUCCESS = 6;

  private static final int LAYOUT_ACTIVITYPREPAYMENTDETAIL = 7;

  private static final int LAYOUT_ACTIVITYREWARDDETAIL = 8;

  private static final int LAYOUT_ACTIVITYSGININ = 9;

  private static final int LAYOUT_ACTVITYINPUTADDRESS = 10;

  private static final int LAYOUT_FRAGMENTALLREWARD = 11;

  private static final int LAYOUT_FRAGMENTCOINDETAIL = 12;

  private static final int LAYOUT_FRAGMENTCOINTYPEDETAIL = 13;

  private static final int LAYOUT_FRAGMENTSURPRISEDMALL = 14;

  private static final int LAYOUT_ITEMORDERGOODS = 15;

  private static final int LAYOUT_ITEMPREPAYMENTGOODS = 16;

  /**
   * Maps R.layout ids to the local indices above. It has one entry for each of the sixteen
   * layouts, and the initial capacity matches that count.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(16);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_all_reward, LAYOUT_ACTIVITYALLREWARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_goods_detail, LAYOUT_ACTIVITYGOODSDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_goods_list, LAYOUT_ACTIVITYGOODSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_detail, LAYOUT_ACTIVITYORDERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_list, LAYOUT_ACTIVITYORDERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pay_success, LAYOUT_ACTIVITYPAYSUCCESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pre_payment_detail, LAYOUT_ACTIVITYPREPAYMENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reward_detail, LAYOUT_ACTIVITYREWARDDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_sgin_in, LAYOUT_ACTIVITYSGININ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.actvity_input_address, LAYOUT_ACTVITYINPUTADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_all_reward, LAYOUT_FRAGMENTALLREWARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_coin_detail, LAYOUT_FRAGMENTCOINDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_coin_type_detail, LAYOUT_FRAGMENTCOINTYPEDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_surprised_mall, LAYOUT_FRAGMENTSURPRISEDMALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_order_goods, LAYOUT_ITEMORDERGOODS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pre_payment_goods, LAYOUT_ITEMPREPAYMENTGOODS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a layout id owned by another module, the lookup yields 0, the branch is skipped and null
    // is returned.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view must carry the layout tag. An untagged root is treated as an error rather
      // than as a layout that is not handled here.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYALLREWARD: {
          // Only the "_0" tag is accepted. Any other value, including a tag that is not a String,
          // throws IllegalArgumentException instead of returning null.
          if ("layout/activity_all_reward_0".equals(tag)) {
            return new ActivityAllRewardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_all_reward is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGOODSDETAIL: {
          if ("layout/activity_goods_detail_0".equals(tag)) {
            return new ActivityGoodsDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_goods_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGOODSLIST: {
          if ("layout/activity_goods_list_0".equals(tag)) {
            return new ActivityGoodsListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_goods_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYORDERDETAIL: {
          if ("layout/activity_order_detail_0".equals(tag)) {
            return new ActivityOrderDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_order_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYORDERLIST: {
          if ("layout/activity_order_list_0".equals(tag)) {
            return new ActivityOrderListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_order_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPAYSUCCESS: {
          if ("layout/activity_pay_success_0".equals(tag)) {
            return new ActivityPaySuccessBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pay_success is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPREPAYMENTDETAIL: {
          if ("layout/activity_pre_payment_detail_0".equals(tag)) {
            return new ActivityPrePaymentDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pre_payment_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREWARDDETAIL: {
          if ("layout/activity_reward_detail_0".equals(tag)) {
            return new ActivityRewardDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reward_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSGININ: {
          if ("layout/activity_sgin_in_0".equals(tag)) {
            return new ActivitySginInBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sgin_in is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTVITYINPUTADDRESS: {
          if ("layout/actvity_input_address_0".equals(tag)) {
            return new ActvityInputAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for actvity_input_address is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTALLREWARD: {
          if ("layout/fragment_all_reward_0".equals(tag)) {
            return new FragmentAllRewardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_all_reward is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOINDETAIL: {
          if ("layout/fragment_coin_detail_0".equals(tag)) {
            return new FragmentCoinDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_coin_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOINTYPEDETAIL: {
          if ("layout/fragment_coin_type_detail_0".equals(tag)) {
            return new FragmentCoinTypeDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_coin_type_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSURPRISEDMALL: {
          if ("layout/fragment_surprised_mall_0".equals(tag)) {
            return new FragmentSurprisedMallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_surprised_mall is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMORDERGOODS: {
          if ("layout/item_order_goods_0".equals(tag)) {
            return new ItemOrderGoodsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_order_goods is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPREPAYMENTGOODS: {
          if ("layout/item_pre_payment_goods_0".equals(tag)) {
            return new ItemPrePaymentGoodsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pre_payment_goods is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in INTERNAL_LAYOUT_ID_LOOKUP, because every index
    // from 1 to 16 has a case that either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This overload receives several root views. A null or empty array gives null before any
    // lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout, only the first view's tag is checked. No layout here is built from
    // several roots, so even a tagged view falls through to null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Returns 0, which the framework reads as "unknown", both for a null tag and for an unmatched
    // tag.
    if (tag == null) {
      return 0;
    }
    // Example: "layout/item_order_goods_0" gives R.layout.item_order_goods. A tag that is not in
    // the map gives null, and that null is mapped to 0 before unboxing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id that is not registered. For example, 8 gives "vm" and
    // 9 gives null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    // Written with the fully qualified name because every module's mapper shares the simple name
    // DataBinderMapperImpl.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.skydoves.bindables.DataBinderMapperImpl());
    return result;
  }

  /**
   * Variable names indexed by id, with 0 reserved for "_all". Ids 0 to 8 follow the names in
   * alphabetical order.
   */
  public static class InnerBrLookup {
    public static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "accountVm");
      sKeys.put(2, "bean");
      sKeys.put(3, "click");
      sKeys.put(4, "goods");
      sKeys.put(5, "order");
      sKeys.put(6, "result");
      sKeys.put(7, "reward");
      sKeys.put(8, "vm");
    }
  }

  /**
   * Its keys must equal the tag strings tested in getDataBinder, and its values are the same
   * R.layout ids used as keys in INTERNAL_LAYOUT_ID_LOOKUP.
   */
  public static class InnerLayoutIdLookup {
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(16);

    static {
      sKeys.put("layout/activity_all_reward_0", com.altavan.mall.R.layout.activity_all_reward);
      sKeys.put("layout/activity_goods_detail_0", com.altavan.mall.R.layout.activity_goods_detail);
      sKeys.put("layout/activity_goods_list_0", com.altavan.mall.R.layout.activity_goods_list);
      sKeys.put("layout/activity_order_detail_0", com.altavan.mall.R.layout.activity_order_detail);
      sKeys.put("layout/activity_order_list_0", com.altavan.mall.R.layout.activity_order_list);
      sKeys.put("layout/activity_pay_success_0", com.altavan.mall.R.layout.activity_pay_success);
      sKeys.put("layout/activity_pre_payment_detail_0", com.altavan.mall.R.layout.activity_pre_payment_detail);
      sKeys.put("layout/activity_reward_detail_0", com.altavan.mall.R.layout.activity_reward_detail);
      sKeys.put("layout/activity_sgin_in_0", com.altavan.mall.R.layout.activity_sgin_in);
      sKeys.put("layout/actvity_input_address_0", com.altavan.mall.R.layout.actvity_input_address);
      sKeys.put("layout/fragment_all_reward_0", com.altavan.mall.R.layout.fragment_all_reward);
      sKeys.put("layout/fragment_coin_detail_0", com.altavan.mall.R.layout.fragment_coin_detail);
      sKeys.put("layout/fragment_coin_type_detail_0", com.altavan.mall.R.layout.fragment_coin_type_detail);
      sKeys.put("layout/fragment_surprised_mall_0", com.altavan.mall.R.layout.fragment_surprised_mall);
      sKeys.put("layout/item_order_goods_0", com.altavan.mall.R.layout.item_order_goods);
      sKeys.put("layout/item_pre_payment_goods_0", com.altavan.mall.R.layout.item_pre_payment_goods);
    }
  }
}
