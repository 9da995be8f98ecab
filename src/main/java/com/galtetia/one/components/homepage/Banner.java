/*
 * Shows one banner: inflates the banner item layout into this LinearLayout and loads a remote
 * image into its image view, center-cropped at high priority with a semi-transparent gray
 * placeholder.
 */
package com.galtetia.one.components.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Priority;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.android.R;
import app.core.ImageLoader;

public class Banner extends LinearLayout implements View.OnClickListener {

  /* ********************************************
   * Variables and constants
   */

  private ImageView image;

  /* ********************************************
   * Constructors
   */

  public Banner(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Inflation must finish here, because loadImage writes into the image view that is found
    // during it.
    initViews(context);
  }

  /* ********************************************
   * Methods
   **/

  private void initViews(Context context) {
    LinearLayout.inflate(
        context,
        R.layout.custom_banner_item,
        this
    );
    image = (ImageView) findViewById(R.id.image_banner);
  }

  @Override
  public void onClick(View v) {

  }

  public void loadImage(String url) {
    try {
      ImageLoader
          .with(GaltetiaOneApp.getApp())
          .asDrawable()
          .load(url)
          .centerCrop()
          .priority(Priority.HIGH)
          .placeholder(R.color.gray_light_opacity_50)
          .into(image);
    } catch (Exception e) {
      // If building the request throws, the view gets the placeholder's gray as its background, so
      // the slot is not left blank.
      image.setBackgroundColor(
          getResources().getColor(R.color.gray_light_opacity_50)
      );
    }
  }

}
