/*
 * Abstract binding for the goods detail screen. It holds eleven view references and two bindable
 * variables, the goods model and a click handler. The setters are abstract: the generated subclass
 * stores each value, marks it dirty and requests a rebind, while the getters simply return the
 * fields.
 */
package com.altavan.mall.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.altavan.commlib.widget.GoodsPriceView;
import com.altavan.commlib.widget.alpha.AlphaImageButton;
import com.altavan.commlib.widget.alpha.AlphaTextView;
import com.altavan.mall.model.rep.RepMallGoods;
import com.altavan.mall.ui.GoodsDetailActivity;
import com.youth.banner.Banner;

public abstract class ActivityGoodsDetailBinding extends ViewDataBinding {
  // views
  @NonNull
 public final AlphaTextView buyText;

  @NonNull
 public final Banner goodsImageBanner;

  @NonNull
 public final RecyclerView goodsImageList;

  @NonNull
 public final TextView goodsName;

  @NonNull
 public final GoodsPriceView goodsPrice;

  @NonNull
 public final AlphaImageButton imageButtonLeft;

  @NonNull
 public final View line;

  @NonNull
 public final TextView marketValue;

  @NonNull
 public final NestedScrollView scrollLayout;

  @NonNull
 public final LinearLayout titleBar;

  @NonNull
 public final TextView tvTitle;

  /**
   * Written only through setGoods in the subclass. Its subtitle feeds both the title bar text and
   * the goods name text.
   */
  @Bindable
  public RepMallGoods mGoods;
  /**
   * Read when the buy text is clicked, not during a rebind, so a change takes effect on the next
   * click.
   */
  @Bindable
  public GoodsDetailActivity.ClickHandler mPresenter;
 /**
  * Parameters follow the order in which the subclass casts them out of the bindings array, so
  * reordering one side breaks the casts.
  */
 public ActivityGoodsDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AlphaTextView buyText, Banner goodsImageBanner, RecyclerView goodsImageList,
      TextView goodsName, GoodsPriceView goodsPrice, AlphaImageButton imageButtonLeft, View line,
      TextView marketValue, NestedScrollView scrollLayout, LinearLayout titleBar, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buyText = buyText;
    this.goodsImageBanner = goodsImageBanner;
    this.goodsImageList = goodsImageList;
    this.goodsName = goodsName;
    this.goodsPrice = goodsPrice;
    this.imageButtonLeft = imageButtonLeft;
    this.line = line;
    this.marketValue = marketValue;
    this.scrollLayout = scrollLayout;
    this.titleBar = titleBar;
    this.tvTitle = tvTitle;
  }
  /**
   * The implementation also sets dirty bit 0x1 and notifies property observers.
   */
  public abstract void setGoods(@Nullable RepMallGoods goods);

  public abstract void setPresenter(@Nullable GoodsDetailActivity.ClickHandler presenter);

  /**
   * Returns null until setGoods has been called.
   */
  @Nullable
  public RepMallGoods getGoods() {
    return mGoods;
  }

  @Nullable
  public GoodsDetailActivity.ClickHandler getPresenter() {
    return mPresenter;
  }
}
