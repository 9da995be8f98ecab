/*
 * Widget group that holds size, limit, padding and optimization settings for a layout pass, along
 * with a needsLayout flag and a measurer spec. The widget array and count come from WidgetGroup,
 * and both loops read only the first widgetCount slots. A change notification marks every non-null
 * child for update, and containsAny tests whether any child is in a given set.
 */
package app.core;

import java.util.HashSet;

public class ConstraintContainer extends WidgetGroup
{
    private int height;
    /**
     * A fresh spec is created for each container in the constructor.
     */
    protected MeasureSupport.Spec measurer;
    MeasureSupport.Listener measureListener;
    private int maxHeight;
    private int maxWidth;
    private int minHeight;
    private int minWidth;
    private int mode;
    private boolean needsLayout;
    private int optimizationLevel;
    private int padding;
    private int revision;
    private int width;
    
    /**
     * width and minWidth are not set here and keep Java's default of 0.
     */
    public ConstraintContainer() {
        this.height = 0;
        this.minHeight = 0;
        this.maxWidth = 0;
        this.maxHeight = 0;
        this.optimizationLevel = 0;
        this.padding = 0;
        this.needsLayout = false;
        this.mode = 0;
        this.revision = 0;
        this.measurer = new MeasureSupport.Spec();
        this.measureListener = null;
    }
    
    public int getPadding() {
        return this.padding;
    }
    
    public int getWidth() {
        return this.width;
    }
    
    public boolean isNeedsLayout() {
        return this.needsLayout;
    }
    
    protected void setNeedsLayout(final boolean needsLayout) {
        this.needsLayout = needsLayout;
    }
    
    @Override
    public void onChanged(final WidgetContainer container) {
        this.invalidateChildren();
    }
    
    public void invalidateChildren() {
        for (int i = 0; i < this.widgetCount; ++i) {
            final Widget widget = this.widgets[i];
            if (widget != null) {
                // Null slots within the count are skipped rather than failing.
                widget.markForUpdate(true);
            }
        }
    }
    
    public boolean containsAny(final HashSet<Widget> set) {
        for (int i = 0; i < this.widgetCount; ++i) {
            // Returns on the first child found in the set, using the set's equals and hashCode; an
            // empty container or empty set gives false.
            if (set.contains(this.widgets[i])) {
                return true;
            }
        }
        return false;
    }
    
    public int getHeight() {
        return this.height;
    }
    
    public int getOptimizationLevel() {
        return this.optimizationLevel;
    }
}
