/*
 * Builds a compact product card from the small_card_item layout and fills it from a store item:
 * title, optional subtitle, a price pair with a struck-through old price, a discount badge and an
 * image. bind first runs bindEmptyState, and only items with a name go on to setHeader and
 * setPrice, which act only on CardItem instances. The image size is kept in static fields shared
 * by all cards. The first loadImage call with a positive column count fixes that size for every
 * later card.
 */
package com.galtetia.one.components.homepage;

import androidx.core.view.ViewCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Priority;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.android.R;
import com.galtetia.one.model.store.CardItem;
import com.galtetia.one.model.store.IStoreItem;
import app.core.ImageLoader;
import com.galtetia.one.ui.TextStyles;

public class SmallCard extends LinearLayout {

    /**
     * -1 marks the size as not yet computed; because both fields are static, one computation
     * serves every card in the process.
     */
    private static int imageHeight = -1;
    private static int imageWidth = -1;
    private ImageView image;
    private TextView titleView;
    protected TextView fromText;
    private TextView offerPrice;
    private TextView oldPrice;
    private TextView discountView;
    private LinearLayout priceContainer;
    private int screenWidth;
    private float density;
    private int margin;

    public SmallCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    private void computeImageSize(int col) {
        if (imageWidth == -1 && imageHeight == -1) {
            // Dividing by 0.28 or 0.4 makes idealWidth always larger than the screen width, e.g.
            // 1080 / 0.4 = 2700.
            int idealWidth = Math.round(Math.round(screenWidth / 0.28));
            if (density <= 3 && screenWidth < 1200) {
                idealWidth = Math.round(Math.round(screenWidth / 0.4));
            }
            int columns = col;
            // A column width (screenWidth / columns − margin) can never exceed idealWidth, so any
            // positive col is counted down to 0; the columns > 0 guard keeps the integer division
            // off zero. A col of 0 or less leaves columns equal to col, and the sizes stay -1.
            while (true) {
                if (columns > 0) {
                    if ((screenWidth / columns) - margin <= idealWidth) {
                        columns--;
                        continue;
                    }
                }
                break;
            }
            // Width is 38% of the screen on screens with density of at most 3 and width under 1200
            // px, otherwise 33%, and height is 1.04 × width. For example, a 1080 px screen gives
            // 410 × 426.
            if (col != columns) {
                if (density <= 3 && screenWidth < 1200) {
                    imageWidth = Math.round(Math.round(screenWidth * 0.38));
                    imageHeight = Math.round(Math.round(imageWidth * 1.04));
                } else {
                    imageWidth = Math.round(Math.round(screenWidth * 0.33));
                    imageHeight = Math.round(Math.round(imageWidth * 1.04));
                }
            }
        }
    }

    private void initViews(Context context) {
        margin = context.getResources().getDimensionPixelSize(R.dimen.margin_10dp);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        density = context.getResources().getDisplayMetrics().density;

        // Inflates the card layout into this LinearLayout, so the findViewById calls below find
        // its children.
        LinearLayout.inflate(context, R.layout.small_card_item, this);

        View mainView = findViewById(R.id.include);

        priceContainer = findViewById(R.id.price_container);
        titleView = findViewById(com.karumi.dexter.R.id.title);
        offerPrice = findViewById(R.id.offer_price);
        oldPrice = findViewById(R.id.offer_old_price);
        // The strike-through is set once here, so the old price is shown struck out whenever it is
        // visible.
        TextStyles.strikeThrough(oldPrice);
        discountView = findViewById(R.id.offer_discount);
        image = findViewById(R.id.image_offer);
        fromText = findViewById(R.id.from_text);

        // The ripple background is set only on API 21 and up; older versions keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mainView.setBackground((RippleDrawable) getResources().getDrawable(R.drawable.ripple_background));
        }

    }

    /**
     * Returns true when the item has no name, after making the title, price container and offer
     * price visible; bind then skips header and price. With a name, it hides the title and price
     * container, clears their backgrounds and stretches the container, so that setHeader and
     * setPrice start hidden and re-show only what the item carries.
     */
    private boolean bindEmptyState(IStoreItem storeItem) {
        String title = storeItem.getName();
        if (title == null) {
            titleView.setVisibility(VISIBLE);
            priceContainer.setVisibility(VISIBLE);
            offerPrice.setVisibility(VISIBLE);
            return true;
        } else {
            titleView.setVisibility(GONE);
            titleView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            priceContainer.setVisibility(GONE);
            priceContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
            priceContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return false;
    }

    private void setHeader(IStoreItem storeItem) {

        // For items that are not CardItem, the title stays hidden and the subtitle is left
        // unchanged.
        if (storeItem instanceof CardItem) {
            CardItem cardItem = (CardItem) storeItem;
            String title = cardItem.getName();
            String fromText = cardItem.getSubtitle();
            if (title != null && !title.isEmpty()) {
                titleView.setVisibility(VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setVisibility(GONE);
            }
            if (fromText != null && !fromText.isEmpty()) {
                    this.fromText.setVisibility(VISIBLE);
                    this.fromText.setText(fromText);
                } else {
                    this.fromText.setVisibility(GONE);
            }

        }
    }

    private void setPrice(IStoreItem storeItem) {
        if (storeItem instanceof CardItem) {
            CardItem cardItem = (CardItem) storeItem;
            String nPrice = cardItem.getSpecialPrice();
            String oPrice = cardItem.getProductPrice();

            // With both prices, the special price goes in the offer slot and the product price
            // becomes the struck-through old price. With only a product price, that price becomes
            // the offer price and no old price is shown.
            if (nPrice != null && !nPrice.isEmpty() && oPrice != null && !oPrice.isEmpty()) {
                offerPrice.setVisibility(VISIBLE);
                offerPrice.setText(nPrice);
                oldPrice.setVisibility(VISIBLE);
                oldPrice.setText(oPrice);
                priceContainer.setVisibility(VISIBLE);
            } else if (oPrice != null && !oPrice.isEmpty()) {
                offerPrice.setVisibility(VISIBLE);
                offerPrice.setText(oPrice);
                oldPrice.setVisibility(GONE);
                priceContainer.setVisibility(VISIBLE);
            } else {
                // With only a special price, it is shown in the offer slot without an old price.
                oldPrice.setVisibility(GONE);
                // With neither price, the whole price container is hidden while offerPrice itself
                // is left as it was.
                if (nPrice == null || nPrice.isEmpty()) {
                    priceContainer.setVisibility(GONE);
                } else {
                    offerPrice.setVisibility(VISIBLE);
                    offerPrice.setText(nPrice);
                    priceContainer.setVisibility(VISIBLE);
                }
            }

            String discount = cardItem.getDiscount();
            // A non-empty discount shows the badge on the special-price shape tinted with the
            // promotion color; otherwise the badge is hidden.
            if (discount != null && !discount.isEmpty()) {
                discountView.setBackgroundResource(R.drawable.shape_special_price);
                ViewCompat.setBackgroundTintList(discountView, ColorStateList.valueOf(getResources().getColor(R.color.promotion_backgroundt_colorr)));
                discountView.setVisibility(VISIBLE);
                discountView.setText(discount);
            } else {
                discountView.setVisibility(GONE);
            }
        }
    }

    public void loadImage(String url, int columns) {
        // The size must be computed first because override reads the static imageWidth and
        // imageHeight. An exception while building or starting the load leaves a gray background
        // on the image instead.
        computeImageSize(columns);
        try {
            ImageLoader.with(GaltetiaOneApp.getApp()).load(url).centerCrop().priority(Priority.HIGH).placeholder(R.color.gray_light_opacity_50).override(imageWidth, imageHeight).dontAnimate().into(image);
        } catch (Exception e) {
            image.setBackgroundColor(getResources().getColor(R.color.gray_light_opacity_50));
        }
    }

    public boolean bind(IStoreItem storeItem) {
        // bind returns true only when the item had a name and the header and price were bound.
        boolean emptyState = bindEmptyState(storeItem);
        if (!emptyState) {
            setHeader(storeItem);
            setPrice(storeItem);
        }
        return !emptyState;
    }

    public ImageView getImage() {
        return image;
    }
}
