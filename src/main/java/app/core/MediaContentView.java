/*
 * Deprecated FrameLayout that stores the image scale type and media content passed to its setters;
 * its three constructors mirror FrameLayout's.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

@Deprecated
public class MediaContentView extends FrameLayout {
	/**
	 * Stays null until setImageScaleType is called.
	 */
	private ImageView.ScaleType scaleType;
	/**
	 * Stays null until setMediaContent is called.
	 */
	private AdMediaContent mediaContent;
	
	public MediaContentView(final Context context) {
		super(context);
	}
	
	public void setImageScaleType(final ImageView.ScaleType scaleType) {
		this.scaleType = scaleType;
	}
	
	public void setMediaContent(final AdMediaContent mediaContent) {
		this.mediaContent = mediaContent;
	}

	public MediaContentView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public MediaContentView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
