/*
 * Each drawable-state change, jump and draw is passed to the SeekBarHelper after the SeekBar's own
 * handling. The helper therefore sees the updated state and paints last.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.d0;

/**
 * {@link SeekBar} whose styling is handled by a {@link SeekBarHelper}.
 *
 * @see SeekBarHelper
 */
public class ThemedSeekBar extends SeekBar {

  private final SeekBarHelper helper;

  public ThemedSeekBar(Context context) {
    this(context, null);
  }

  public ThemedSeekBar(Context context, AttributeSet attrs) {
    // Falls back to AttrIds.seekBarStyle as the default style attribute.
    this(context, attrs, AttrIds.seekBarStyle);
  }

  public ThemedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    d0.a(this, getContext());

    // The helper is created after the superclass constructor and reads the same attributes and
    // defStyleAttr the view used.
    helper = new SeekBarHelper(this);
    helper.loadFromAttributes(attrs, defStyleAttr);
  }

  @Override
  protected void drawableStateChanged() {
    super.drawableStateChanged();
    helper.drawableStateChanged();
  }

  @Override
  public void jumpDrawablesToCurrentState() {
    super.jumpDrawablesToCurrentState();
    helper.jumpDrawablesToCurrentState();
  }

  @Override
  protected synchronized void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // Drawing after super.onDraw puts the helper's output over the bar.
    helper.draw(canvas);
  }
}
