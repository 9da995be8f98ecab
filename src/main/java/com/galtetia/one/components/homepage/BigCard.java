/*
 * Renders a store item as a card with an image, name, brand, price pair, discount badge, delivery
 * time and a star rating. bind first lets applyNameVisibility pick the mode, and only for an item
 * with a name does it run setHeader, setPrice, setRating and setStars in that order. The order
 * matters: setStars runs last, so it can hide the subtitle and price texts and show the from
 * label, overriding the earlier steps. The image size is computed at most once into static fields
 * that every card shares, using the screen metrics that initViews reads.
 */
package com.galtetia.one.components.homepage;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Priority;
import app.core.DrawableUtils;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.android.R;
import com.galtetia.one.model.store.CardItem;
import com.galtetia.one.model.store.IStoreItem;
import app.core.ImageLoader;
import com.galtetia.one.ui.i18n.Dictionary;
import com.galtetia.one.ui.TextStyles;

public class BigCard extends LinearLayout {

  /* ********************************************
   * Variables and constants
   */

  private ImageView image;
  private TextView title;
  protected TextView subtitle;

  protected TextView fromLabel;
  private TextView priceText;
  private TextView oldPriceText;
  private TextView deliveryTimeText;
  private AppCompatTextView discountBadge;

  private LinearLayout starsContainer;
  private LinearLayout ratingStarsContainer;

  private LinearLayout priceContainer;
  private TextView ratingText;

  /**
   * These screen metrics and the margin are filled in initViews; density is a scale factor and the
   * other two are pixels.
   */
  private float density;
  private int screenWidth;
  private int margin;

  //cached resolution layout constants to skip unnecessary computations for every item
  private static int cachedImageWidth = -1;
  private static int cachedImageHeight = -1;

  /* ********************************************
   * Constructors
   */

  public BigCard(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  /**
   * Example with screenWidth 1080, density 3, margin 30 and maxWidth 3: the threshold becomes
   * 1080/0.4 = 2700, and every column count down to 1 stays within it. itemsPerRow therefore
   * reaches 0, and the low-density branch caches a width of 410 and a height of 426.
   */
  private void computeImageSize(int maxWidth) {

    //condition - do computations only once per application execution
    if (cachedImageWidth == -1 && cachedImageHeight == -1) {
      // Applying Math.round twice turns the double into a long and then, through float, into an
      // int.
      int imageWidth = Math.round(Math.round(screenWidth / 0.28));

      //lower threshold for low density screens narrower than 1200px
      if (density <= 3 && screenWidth < 1200) {
        imageWidth = Math.round(Math.round(screenWidth / 0.4));
      }

      //step down from maxWidth while the per item width minus margin stays within the threshold
      int itemsPerRow = maxWidth;
      // screenWidth / itemsPerRow is integer division, and the itemsPerRow > 0 guard keeps it from
      // dividing by zero. If the first check already fails, or maxWidth is 0, itemsPerRow stays
      // equal to maxWidth, nothing is cached, and the next call computes everything again.
      while (itemsPerRow > 0 && ((screenWidth / itemsPerRow) - margin <= imageWidth)) {
        itemsPerRow--;
      }

      //proportion must be 1.04 (h = w * 1,04)
      if (maxWidth != itemsPerRow) {

        //for low resolution screen increase the cell size
        if (density <= 3 && screenWidth < 1200) {
          cachedImageWidth = Math.round(Math.round(screenWidth * 0.38));
          cachedImageHeight = Math.round(Math.round(cachedImageWidth * 1.04));
        } else {
          //default screen slightly less than screen_width / 3 items
          cachedImageWidth = Math.round(Math.round(screenWidth * 0.33));
          cachedImageHeight = Math.round(Math.round(cachedImageWidth * 1.04));
        }
      }
    }
  }

  /* ********************************************
   * Methods
   **/

  private void initViews(Context context) {
    // In this class, margin, screenWidth and density are read only by computeImageSize.
    margin = context.getResources().getDimensionPixelSize(R.dimen.margin_10dp);
    screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    density = context.getResources().getDisplayMetrics().density;
    LinearLayout.inflate(
        context,
        R.layout.big_card_item,
        this
    );

    // ripple is the included child view; it receives the ripple background further down.
    View ripple = findViewById(R.id.include);
    ratingStarsContainer = (LinearLayout) findViewById(R.id.offer_stars_rating_container);
    ratingText = findViewById(R.id.offer_rating_container);
    starsContainer = findViewById(R.id.offer_stars_container);
    priceContainer = findViewById(R.id.price_container);
    title = findViewById(R.id.title);
    priceText = findViewById(R.id.offer_price);
    oldPriceText = findViewById(R.id.offer_old_price);
    // The old price gets its strike-through style once, at inflation; setPrice later changes only
    // its text and visibility.
    TextStyles.strikeThrough(oldPriceText);
    discountBadge = findViewById(R.id.offer_discount);
    deliveryTimeText = findViewById(R.id.time);
    image = (ImageView) findViewById(R.id.image_offer);
    subtitle = findViewById(R.id.from_text);
    fromLabel = findViewById(R.id.from_label);

    // The ripple drawable is installed only on API 21 and later, where RippleDrawable exists.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      ripple.setBackground(
          (RippleDrawable) getResources().getDrawable(R.drawable.ripple_background)
      );
    }
  }

  public void loadImage(String url, int expectedItemsPerRow) {
    // The one-time size computation runs before the request; the request itself sets no size and
    // no crop, and disables the fade-in animation.
    computeImageSize(expectedItemsPerRow);
    try {
      ImageLoader
          .with(GaltetiaOneApp.getApp())
          .load(url)
          .priority(Priority.HIGH)
          .placeholder(R.color.gray_light_opacity_50)
          .dontAnimate()
          .into(image);
    } catch (Exception e) {
      // If the request throws, the view falls back to a gray background that matches the
      // placeholder.
      image.setBackgroundColor(
          getResources().getColor(R.color.gray_light_opacity_50)
      );
    }
  }

  /**
   * drawing the name section of the card
   *
   * @param i: the card  item
   */
  private boolean applyNameVisibility(IStoreItem i) {
    boolean isVisible;
    // With a null name, the title and price views are made visible as they are and true is
    // returned. bind then skips every other setter, so these views keep whatever text they already
    // had.
    if (i.getName() == null) {
      title.setVisibility(VISIBLE);
      priceContainer.setVisibility(VISIBLE);
      priceText.setVisibility(VISIBLE);
      isVisible = true;
    } else {
      // With a name, the title and the price container start hidden, with transparent backgrounds
      // and a full-width container; setHeader and setPrice then re-show whatever the item actually
      // has.
      title.setVisibility(GONE);
      title.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.transparent));
      priceContainer.setVisibility(GONE);
      priceContainer.setBackgroundColor(
          ContextCompat.getColor(this.getContext(), R.color.transparent));
      priceContainer.getLayoutParams().width = LayoutParams.MATCH_PARENT;
      isVisible = false;
    }
    return isVisible;
  }

  private void setHeader(IStoreItem item) {
    // Items that are not a CardItem leave the title and subtitle as applyNameVisibility left them.
    if (item instanceof CardItem) {
      CardItem product = (CardItem) item;
      String productName = product.getName();
      String productBrand = product.getSubtitle();
      // Null and empty strings are treated alike: the view is hidden rather than cleared.
      if (productName != null && !productName.isEmpty()) {
        title.setVisibility(VISIBLE);
        title.setText(productName);
      } else {
        title.setVisibility(GONE);
      }
      if (productBrand != null && !productBrand.isEmpty()) {
        subtitle.setVisibility(VISIBLE);
        subtitle.setText(productBrand);
      } else {
        subtitle.setVisibility(GONE);
      }
    }
  }

  private void setPrice(IStoreItem item) {
    if (item instanceof CardItem) {
      CardItem product = (CardItem) item;
      String specialPrice = product.getSpecialPrice();
      String productPrice = product.getProductPrice();
      // When both prices are present, the special price is the main text and the regular price is
      // shown as the old price.
      if (specialPrice != null
          && !specialPrice.isEmpty() && productPrice != null && !productPrice.isEmpty()) {
        priceText.setVisibility(VISIBLE);
        priceText.setText(specialPrice);
        oldPriceText.setVisibility(VISIBLE);
        oldPriceText.setText(productPrice);
        priceContainer.setVisibility(VISIBLE);
      } else if (productPrice != null && !productPrice.isEmpty()) {
        // With only productPrice present, oldPriceText is hidden.
        priceText.setVisibility(VISIBLE);
        priceText.setText(productPrice);
        oldPriceText.setVisibility(GONE);
        priceContainer.setVisibility(VISIBLE);
      } else if (specialPrice == null || specialPrice.isEmpty()) {
        // When neither price is present, the container is hidden.
        priceContainer.setVisibility(GONE);
      }
      String discount = product.getDiscount();
      if (discount != null && (!discount.isEmpty())) {
        // The badge gets the special-price shape, tinted with the promotion color, and then the
        // trimmed discount text.
        discountBadge.setBackgroundResource(R.drawable.shape_special_price);

        ViewCompat.setBackgroundTintList(
            discountBadge,
            ColorStateList.valueOf(
                getResources().getColor(R.color.promotion_backgroundt_colorr)
            )
        );
        discountBadge.setVisibility(VISIBLE);
        discountBadge.setText(discount.trim());
      } else {
        discountBadge.setVisibility(GONE);
      }

      // The delivery time is shown only when it is present; otherwise it is removed from the
      // layout.
      if (product.getDeliveryTime() != null && !product.getDeliveryTime().isEmpty()) {
        deliveryTimeText.setVisibility(VISIBLE);
        deliveryTimeText.setText(product.getDeliveryTime());
      } else {
        deliveryTimeText.setVisibility(GONE);
      }
    }
  }

  private void setRating(IStoreItem item) {
    if (item instanceof CardItem) {
      CardItem product = (CardItem) item;
      // Any exception raised while reading the item is caught and ignored, so the rating views
      // keep their previous state.
      try {
        // The score is shown only when showRatingScore is Boolean true and a rating exists; a null
        // flag counts as false.
        if (product.getShowRatingScore() != null && product.getShowRatingScore()
            && product.getRating() != null && !String.valueOf(product.getRating()).isEmpty()) {
          ratingText.setText(String.valueOf(product.getRating()));
          ratingText.setVisibility(VISIBLE);
          ratingStarsContainer.setVisibility(VISIBLE);
        } else {
          ratingText.setVisibility(GONE);
          ratingStarsContainer.setVisibility(GONE);
        }
      } catch (Exception e) {
      }
    }
  }

  private void setStars(IStoreItem item) {

    if (item instanceof CardItem) {
      try {
        CardItem product = (CardItem) item;
        Float rating = product.getRating();
        // The stars start hidden. A null or negative rating leaves them hidden and also skips the
        // from-price logic below.
        starsContainer.setVisibility(GONE);
        if (rating != null && rating >= 0) {
          // Example with rating 3.6: the floor of 3 gives three full stars, the 0.6 remainder adds
          // a half star, and one empty star fills the row to five.
          int ratingFloor = Double.valueOf(Math.floor(rating)).intValue();
          // Clearing first keeps a recycled card from stacking stars left over from its previous
          // item.
          starsContainer.removeAllViews();
          // This shows the rating row even if setRating hid it because the score flag was off.
          ratingStarsContainer.setVisibility(VISIBLE);
          starsContainer.setVisibility(VISIBLE);
          for (int i = 0; i < ratingFloor; i++) {
            ImageView img = new ImageView(starsContainer.getContext());
            img.setImageDrawable(DrawableUtils.getDrawable(R.drawable.ic_star_rating_full, true));
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
            layoutParams.width =
                getResources().getDimensionPixelSize(R.dimen.card_star_width);
            layoutParams.height =
                getResources().getDimensionPixelSize(R.dimen.card_star_hight);
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

            img.setLayoutParams(layoutParams);
            starsContainer.addView(img);
          }
          float difference = rating - ratingFloor;
          // A remainder of 0.45 or more adds one star: half below 0.95, full from 0.95, so 2.96
          // gets a full third star. ratingFloor counts this star so that the empty stars start
          // after it.
          if (difference >= 0.45f) {
            ratingFloor += 1;
            ImageView img = new ImageView(starsContainer.getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
            layoutParams.width =
                getResources().getDimensionPixelSize(R.dimen.card_star_width);
            layoutParams.height =
                getResources().getDimensionPixelSize(R.dimen.card_star_hight);
            layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

            img.setLayoutParams(layoutParams);
            if (difference >= 0.95f) {
              img.setImageDrawable(DrawableUtils.getDrawable(R.drawable.ic_star_rating_full, true));
            } else {
              img.setImageDrawable(DrawableUtils.getDrawable(R.drawable.ic_star_rating_half, true));
            }
            starsContainer.addView(img);
          }
          // Empty stars pad the row up to five; a rating above 5 gets more full stars and no empty
          // ones.
          if (ratingFloor < 5) {
            for (int i = ratingFloor; i < 5; i++) {
              ImageView img = new ImageView(starsContainer.getContext());
              LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                  LayoutParams.WRAP_CONTENT);
              layoutParams.width =
                  getResources().getDimensionPixelSize(R.dimen.card_star_width);
              layoutParams.height =
                  getResources().getDimensionPixelSize(R.dimen.card_star_hight);
              layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

              img.setLayoutParams(layoutParams);
              img.setImageResource(R.drawable.ic_star_rating_empty);
              starsContainer.addView(img);
            }
          }
          String specialPrice = product.getSpecialPrice();
          // Both views start hidden here, which also replaces any brand that setHeader put in
          // subtitle.
          fromLabel.setVisibility(GONE);
          subtitle.setVisibility(GONE);
          // A special price turns subtitle into the price line: the translated from label followed
          // by the special price. The main and old price texts are hidden.
          if (specialPrice != null && !specialPrice.isEmpty()) {
            fromLabel.setVisibility(VISIBLE);
            subtitle.setVisibility(VISIBLE);
            String fromText = Dictionary.translate(R.string.from) + " ";
            fromLabel.setText(fromText);
            subtitle.setText(specialPrice);
            priceText.setVisibility(GONE);
            oldPriceText.setVisibility(GONE);
          }
        }
      } catch (Exception e) {
      }
    }
  }

  public boolean bind(IStoreItem i) {
    boolean isVisible = applyNameVisibility(i);
    if (!isVisible) {
      setHeader(i);
      setPrice(i);
      setRating(i);
      setStars(i);
    }
    // Returns true when the item went through the full binding, that is, when its name is not
    // null.
    return !isVisible;
  }
  /* ********************************************
   * Setters and Getters
   */

  public ImageView getImage() {
    return image;
  }
}
