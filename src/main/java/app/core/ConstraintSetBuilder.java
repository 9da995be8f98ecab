/*
 * Builds a ConstraintSet for views given by id through chained calls, converting int margins and
 * sizes with DisplayUtils.toPixels before passing them on. horizontal and vertical link a view to
 * its neighbours or to the parent on each side, and resetMargins and chain are built on them. The
 * other methods forward values straight to the set's own calls. Every mutator returns this, and
 * build() returns the same set object, so calls made after build() still change what was returned.
 */
package app.core;

import android.content.Context;

import androidx.constraintlayout.widget.ConstraintSet;

// Side codes passed to the constraint set: 1 = left, 2 = right, 3 = top, 4 = bottom, 6 = start, 7 = end.
public final class ConstraintSetBuilder {

  /**
   * Used only to convert int arguments through DisplayUtils.toPixels.
   */
  private final Context context;

  public final ConstraintSet constraints;

  private ConstraintSetBuilder(Context context) {
    // A null base skips the s(base) call in the two-argument constructor.
    this(context, null);
  }

  public static ConstraintSetBuilder of(Context context) {
    return new ConstraintSetBuilder(context);
  }

  // An id of 0 attaches to the parent; otherwise the neighbour is linked back to this view.
  public ConstraintSetBuilder horizontal(int viewId, int leftId, int rightId, int leftMargin, int rightMargin) {
    // Example: horizontal(v, 0, 5, 8, 4) joins v's left (1) to the parent's left with toPixels(8)
    // and v's right (2) to view 5's left (1) with toPixels(4). View 5's left is then joined back
    // to v's right with margin 0.
    constraints.connect(viewId, 1, leftId, leftId == 0 ? 1 : 2, (int) DisplayUtils.toPixels(context, leftMargin));
    constraints.connect(viewId, 2, rightId, rightId == 0 ? 2 : 1, (int) DisplayUtils.toPixels(context, rightMargin));
    // The back-links make each neighbour reference this view too, so two views constrain each
    // other on their shared edge.
    if (leftId != 0) {
      constraints.connect(leftId, 2, viewId, 1, 0);
    }

    if (rightId != 0) {
      constraints.connect(rightId, 1, viewId, 2, 0);
    }

    return this;
  }

  public ConstraintSetBuilder vertical(int viewId, int topId, int bottomId, int topMargin, int bottomMargin) {
    // Mirrors horizontal, using top (3) and bottom (4).
    constraints.connect(viewId, 3, topId, topId == 0 ? 3 : 4, (int) DisplayUtils.toPixels(context, topMargin));
    constraints.connect(viewId, 4, bottomId, bottomId == 0 ? 4 : 3, (int) DisplayUtils.toPixels(context, bottomMargin));
    if (topId != 0) {
      constraints.connect(topId, 4, viewId, 3, 0);
    }

    if (bottomId != 0) {
      constraints.connect(bottomId, 3, viewId, 4, 0);
    }

    return this;
  }

  public ConstraintSet build() {
    return this.constraints;
  }

  public ConstraintSetBuilder clear(int viewId) {
    // Null margins take the branch of resetMargins that calls g and h with zeros instead of
    // attaching to the parent.
    return this.resetMargins(viewId, null);
  }

  public ConstraintSetBuilder resetMargins(int viewId, Margins margins) {
    if (margins == null) {
      this.constraints.g(viewId, 0, 0);
      this.constraints.h(viewId, 0, 0);
    } else {
      // Ids of 0 pin all four sides to the parent, with these margins.
      this.horizontal(viewId, 0, 0, margins.left(), margins.right());
      this.vertical(viewId, 0, 0, margins.top(), margins.bottom());
    }

    return this;
  }

  /**
   * For {a, b, c}, a spans parent to b, b spans a to c and c spans b to parent, with spacing
   * between neighbours and no margin at the outer ends. Each view is also pinned top and bottom to
   * the parent with verticalMargin. The first and last entries read ids[1] and ids[length - 2], so
   * the array needs at least two ids.
   */
  public ConstraintSetBuilder chain(int[] ids, int verticalMargin, int spacing) {
    for (int index = 0; index < ids.length; ++index) {
      int viewId = ids[index];
      if (index == 0) {
        this.horizontal(viewId, 0, ids[index + 1], 0, spacing);
      } else if (index == ids.length - 1) {
        this.horizontal(viewId, ids[index - 1], 0, spacing, 0);
      } else {
        this.horizontal(viewId, ids[index - 1], ids[index + 1], spacing, spacing);
      }

      this.vertical(viewId, 0, 0, verticalMargin, verticalMargin);
    }

    return this;
  }

  public ConstraintSetBuilder setMargins(Margins margins, int viewId) {
    // Null margins leave the set unchanged here, unlike the three-argument overload, which falls
    // back to zeros.
    if (margins != null) {
      this.constraints.d0(viewId, 3, (int) DisplayUtils.toPixels(context, margins.top()));
      this.constraints.d0(viewId, 4, (int) DisplayUtils.toPixels(context, margins.bottom()));
      // The left and right values go to the start (6) and end (7) sides, not to 1 and 2.
      this.constraints.d0(viewId, 6, (int) DisplayUtils.toPixels(context, margins.left()));
      this.constraints.d0(viewId, 7, (int) DisplayUtils.toPixels(context, margins.right()));
    }

    return this;
  }

  public ConstraintSetBuilder setMargins(Margins margins, Offsets offsets, int viewId) {
    Margins values = margins;
    if (margins == null) {
      values = new Margins(0, 0, 0, 0);
    }

    // Offsets are added after conversion, so they count as raw pixels: top 8 with offset 3 gives
    // toPixels(8) + 3. offsets must not be null.
    this.constraints.d0(viewId, 3, (int) DisplayUtils.toPixels(context, values.top()) + offsets.top);
    this.constraints.d0(viewId, 4, (int) DisplayUtils.toPixels(context, values.bottom()) + offsets.bottom);
    this.constraints.d0(viewId, 6, (int) DisplayUtils.toPixels(context, values.left()) + offsets.left);
    this.constraints.d0(viewId, 7, (int) DisplayUtils.toPixels(context, values.right()) + offsets.right);
    return this;
  }

  public ConstraintSetBuilder setWidth(int viewId, int size) {
    this.constraints.x(viewId, (int) DisplayUtils.toPixels(context, size));
    return this;
  }

  public ConstraintSetBuilder setAlignment(Alignment alignment, int viewId) {
    if (alignment != null) {
      // Runs clear(viewId) first. START, END and CENTER then map to 0, 1 and 0.5, and any other
      // value leaves b0 uncalled.
      this.clear(viewId);
      switch (alignment.horizontal()) {
        case START:
          this.constraints.b0(viewId, 0.0F);
          break;
        case END:
          this.constraints.b0(viewId, 1.0F);
          break;
        case CENTER:
          this.constraints.b0(viewId, 0.5F);
          break;
        default:
          break;
      }

      // Same mapping for TOP, BOTTOM and CENTER, passed to f0.
      switch (alignment.vertical()) {
        case TOP:
          this.constraints.f0(viewId, 0.0F);
          break;
        case BOTTOM:
          this.constraints.f0(viewId, 1.0F);
          break;
        case CENTER:
          this.constraints.f0(viewId, 0.5F);
          break;
        default:
          break;
      }
    }

    return this;
  }

  public ConstraintSetBuilder setVisibility(int[] ids, int visibility) {
    for (int index = 0; index < ids.length; ++index) {
      // Every id gets the same visibility value, and an empty array changes nothing.
      this.constraints.c0(ids[index], visibility);
    }

    return this;
  }

  public ConstraintSetBuilder setSize(ConstraintSize size, int viewId) {
    // setSize passes -2 as the value used for AUTO entries.
    return this.applySize(size, viewId, -2);
  }

  public ConstraintSetBuilder applySize(ConstraintSize size, int viewId, int autoSize) {
    if (size != null) {
      ConstraintSize.SizeValue minValue = size.min();
      // min() and max() are handled independently: min goes to A or z, and max goes to w or y.
      // ABSOLUTE converts ref() with toPixels.
      switch (minValue.mode()) {
        case AUTO:
          this.constraints.A(viewId, autoSize);
          break;
        case PERCENT:
          // An exact 1.0 percent is sent to A as 0 rather than to z, while 0.5 goes to z
          // unchanged. The comparison is exact, so 0.9999 still takes the z path.
          if (minValue.value() == 1.0F) {
            this.constraints.A(viewId, 0);
            break;
          }
          this.constraints.z(viewId, minValue.value());
          break;
        case ABSOLUTE:
          this.constraints.A(viewId, (int) DisplayUtils.toPixels(this.context, minValue.ref()));
          break;
        default:
          break;
      }

      ConstraintSize.SizeValue maxValue = size.max();
      switch (maxValue.mode()) {
        case AUTO:
          this.constraints.w(viewId, autoSize);
          break;
        case PERCENT:
          if (maxValue.value() == 1.0F) {
            this.constraints.w(viewId, 0);
            break;
          }
          // Same rule as min: exactly 1.0 goes to w as 0, and any other fraction goes to y.
          this.constraints.y(viewId, maxValue.value());
          break;
        case ABSOLUTE:
          this.constraints.w(viewId, (int) DisplayUtils.toPixels(this.context, maxValue.ref()));
          break;
        default:
          break;
      }
    }

    return this;
  }

  public ConstraintSetBuilder setAspectRatio(int viewId) {
    // Passes the fixed "1:1" ratio string to Z for this view.
    this.constraints.Z(viewId, "1:1");
    return this;
  }

  private ConstraintSetBuilder(Context context, ConstraintSet base) {
    this.context = context;
    // Always starts from a fresh ConstraintSet, and only a non-null base is passed to s on it.
    this.constraints = new ConstraintSet();
    if (base != null) {
      this.constraints.s(base);
    }
  }
}
