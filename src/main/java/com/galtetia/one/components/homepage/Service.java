/*
 * Shows a service tile with a round icon, a title and an optional badge. The constructor reads the
 * badge flag from XML before inflating, so applyBadgeState can start an enabled badge hidden.
 * Callers then use setTitle, setBadgeTitle, showBadge and hideBadge to drive the badge's selected
 * state and visibility.
 */
package com.galtetia.one.components.homepage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Priority;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.android.R;
import app.core.ImageLoader;

public class Service extends LinearLayout {

  /* ********************************************
   * Variables and constants
   */

  private final boolean badgeEnabled;

  private ImageView image;
  private TextView badge;
  private TextView title;

  /* ********************************************
   * Constructors
   */

  public Service(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray ta =
        context.getTheme().obtainStyledAttributes(attrs, R.styleable.Service, 0, 0);
    try {
      // Reads the boolean at index 1 of the Service styleable, defaulting to false; the array is
      // recycled in finally even if reading fails.
      badgeEnabled = ta.getBoolean(1, false);
    } finally {
      ta.recycle();
    }
    initViews(context);
  }

  /* ********************************************
   * Methods
   **/

  private void initViews(Context context) {
    View root = LinearLayout.inflate(
        context,
        R.layout.custom_service_item,
        this
    );
    badge =  findViewById(R.id.text_badge);
    title = findViewById(R.id.text_title);
    image =  findViewById(R.id.image_service);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // On API 21 and later, the ripple background goes on this view, which inflate returns
      // because the layout is attached to it.
      root.setBackground((RippleDrawable) getResources().getDrawable(R.drawable.ripple_background));
    }

    applyBadgeState();
  }

  private void applyBadgeState(){
    if (badgeEnabled) {
      badge.setSelected(false);
      // INVISIBLE keeps the badge's space in the layout, unlike hideBadge, which uses GONE.
      badge.setVisibility(INVISIBLE);
    }
  }

  public void loadImage(String url) {
    try {
      ImageLoader
          .with(GaltetiaOneApp.getApp())
          .load(url)
          .centerCrop()
          .priority(Priority.IMMEDIATE)
          .placeholder(R.drawable.round_background)
          .into(image);
    } catch (Exception e) {
      // On failure, the placeholder drawable is set as the image itself rather than as a
      // background.
      image.setImageDrawable(
          getResources().getDrawable(R.drawable.round_background)
      );
    }
  }

  public void hideBadge() {
    badge.setSelected(false);
    badge.setVisibility(GONE);
  }

  public void showBadge() {
    badge.setSelected(true);
    badge.setVisibility(VISIBLE);
  }

  /* ********************************************
   * Setters and Getters
   */

  public ImageView getImage() { return image; }

  public void setBadgeTitle(String text){
    badge.setSelected(true);
    // The badge is marked selected even when the text is blank. Non-blank text leaves visibility
    // unchanged, so a hidden badge still needs showBadge.
    if(text!= null && !text.trim().isEmpty()){
      badge.setText(text);
    }else{
      badge.setVisibility(INVISIBLE);
    }
  }

  public void setTitle(String text){
    // Null or empty text keeps the previous title and its background; only real text clears the
    // background to transparent.
    if(text!= null && !text.isEmpty()){
      title.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
      title.setText(text);
    }
  }

}
