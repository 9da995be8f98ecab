/*
 * Abstract holder for the text, image, rating and media parts of a native ad, plus an extras
 * Bundle and an arbitrary user object. Most parts have final getters and setters. The primary and
 * secondary views, the media aspect ratio and the click-handling flag have no setter and nothing
 * assigns them, so they keep their defaults of null, 0f or false. Subclasses must implement
 * trackViews and may override the view-tracking, destroy and media-time hooks.
 */
package app.core;

import android.os.Bundle;
import android.view.View;

import java.util.List;
import java.util.Map;

public abstract class NativeAdData {

  private View secondaryView;
  private String advertiser;
  /**
   * Opaque caller value that is stored and returned but never interpreted by this class.
   */
  private Object userData;
  private String body;
  private String callToAction;
  private String headline;
  private IconSource icon;
  /**
   * Created eagerly, so getExtras never returns null; callers add entries to the returned Bundle
   * because there is no setter.
   */
  private Bundle extras = new Bundle();
  private List<IconSource> images;
  private String price;
  private boolean overrideClickHandling;
  private MediaContent mediaContent;
  private boolean hasVideo;
  /**
   * Boxed so that an absent rating stays null instead of reading as 0.
   */
  private Double starRating;
  private String store;
  /**
   * Never assigned, so getMediaContentAspectRatio reports 0f unless a subclass overrides the
   * getter.
   */
  private float mediaContentAspectRatio;
  private boolean overrideImages;
  private View primaryView;

  public final View getSecondaryView() {
    return secondaryView;
  }

  public View getPrimaryView() {
    return primaryView;
  }

  public final void setUserData(Object userData) {
    this.userData = userData;
  }

  public final Object getUserData() {
    return userData;
  }

  public float getMediaContentAspectRatio() {
    return mediaContentAspectRatio;
  }

  public final boolean hasVideo() {
    return hasVideo;
  }

  public final String getAdvertiser() {
    return advertiser;
  }

  public final void setAdvertiser(String advertiser) {
    this.advertiser = advertiser;
  }

  public final String getBody() {
    return body;
  }

  public final void setBody(String body) {
    this.body = body;
  }

  public final String getCallToAction() {
    return callToAction;
  }

  /**
   * The base version always reports 0; it is not final, so a subclass with real media may report
   * the playback position.
   */
  public float getMediaCurrentTime() {
    return 0;
  }

  public final void setCallToAction(String callToAction) {
    this.callToAction = callToAction;
  }

  public final Bundle getExtras() {
    return extras;
  }

  public final String getHeadline() {
    return headline;
  }

  public final void setHeadline(String headline) {
    this.headline = headline;
  }

  public final IconSource getIcon() {
    return icon;
  }

  public final void setIcon(IconSource icon) {
    this.icon = icon;
  }

  public final List<IconSource> getImages() {
    return images;
  }

  public final void setImages(List<IconSource> images) {
    this.images = images;
  }

  public final void setOverrideImages(boolean overrideImages) {
    this.overrideImages = overrideImages;
  }

  public final boolean isOverrideImages() {
    return overrideImages;
  }

  public final MediaContent getMediaContent() {
    return mediaContent;
  }

  public final String getPrice() {
    return price;
  }

  public boolean isOverrideClickHandling() {
    return overrideClickHandling;
  }

  /**
   * Like getMediaCurrentTime, this returns 0 unless a subclass overrides it.
   */
  public float getMediaDuration() {
    return 0;
  }

  public final Double getStarRating() {
    return starRating;
  }

  public final String getStore() {
    return store;
  }

  public final void setHasVideo(boolean hasVideo) {
    this.hasVideo = hasVideo;
  }

  public final void setMediaContent(MediaContent mediaContent) {
    this.mediaContent = mediaContent;
  }

  public final void setPrice(String price) {
    this.price = price;
  }

  public final void setStarRating(Double starRating) {
    this.starRating = starRating;
  }

  public final void setStore(String store) {
    this.store = store;
  }

  /**
   * The only abstract method: each subclass decides how to register the root view together with
   * the string-keyed maps of clickable and non-clickable asset views.
   */
  public abstract void trackViews(View view, Map<String, View> clickableViews, Map<String, View> nonClickableViews);

  /**
   * This and the next two hooks do nothing here, so subclasses override only the ones they need.
   */
  public void trackView(View view) {}

  public void untrackView(View view) {}

  public void destroy() {}
}
