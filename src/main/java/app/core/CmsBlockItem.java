/*
 * Adapter list item that wraps a CMS block with a title and a selection flag, and picks its view
 * type from that flag.
 */
package app.core;

import com.galtetia.one.model.cms.Block;

public class CmsBlockItem extends AdapterItem {
    protected Block block;
    protected boolean selected;
    protected String title;

    public String getTitle() {
        return this.title;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public CmsBlockItem(int viewType) {
        super(viewType);
    }

    public CmsBlockItem(String title, Block block, boolean selected) {
        // Selected items get view type 1359 and unselected ones 1361; the flag is set here and
        // never changed afterwards.
        this(selected ? 1359 : 1361);
        this.block = block;
        this.selected = selected;
        this.title = title;
    }

    public Block getBlock() {
        return this.block;
    }
}
