/*
 * Lazily keeps one wrapper per compat menu item and per compat submenu for the given context, so
 * repeated lookups of the same CompatMenuItem or CompatSubMenu return the same MenuItemWrapper or
 * SubMenuWrapper. Items of other types pass through unchanged. Both caches are created on first
 * use, clearCaches empties them, and the item cache can also be pruned by group id or item id.
 */
package app.core;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

abstract class MenuWrapper {

    final Context context;
    private FormMemory<CompatMenuItem, MenuItem> menuItems;
    private FormMemory<CompatSubMenu, SubMenu> subMenus;

    MenuWrapper(Context context) {
        this.context = context;
    }

    final MenuItem getMenuItemWrapper(MenuItem item) {
        if (item instanceof CompatMenuItem) {
            CompatMenuItem compatItem = (CompatMenuItem) item;
            if (this.menuItems == null) {
                this.menuItems = new FormMemory();
            }
            // A lookup result of null means no wrapper exists yet, so one is built and stored
            // under the compat item.
            item = (MenuItem) this.menuItems.get(item);
            if (item == null) {
                item = new MenuItemWrapper(this.context, compatItem);
                this.menuItems.put(compatItem, item);
            }
        }
        return item;
    }

    final SubMenu getSubMenuWrapper(SubMenu subMenu) {
        if (subMenu instanceof CompatSubMenu) {
            CompatSubMenu compatSubMenu = (CompatSubMenu) subMenu;
            if (this.subMenus == null) {
                this.subMenus = new FormMemory();
            }
            SubMenu subMenu2 = (SubMenu) this.subMenus.get(subMenu);
            if (subMenu2 == null) {
                subMenu2 = new SubMenuWrapper(this.context, compatSubMenu);
                this.subMenus.put(compatSubMenu, subMenu2);
            }
            return subMenu2;
        }
        return subMenu;
    }

    final void clearCaches() {
        FormMemory formMemory = this.menuItems;
        if (formMemory != null) {
            formMemory.clear();
        }
        formMemory = this.subMenus;
        if (formMemory != null) {
            formMemory.clear();
        }
    }

    final void removeGroupItems(int groupId) {
        if (this.menuItems != null) {
            int i2 = 0;
            while (i2 < this.menuItems.size()) {
                if (((MenuItem) this.menuItems.valueAt(i2)).getGroupId() == groupId) {
                    this.menuItems.removeAt(i2);
                    // The index is stepped back so that the next pass checks this same slot again
                    // after the removal.
                    i2--;
                }
                i2++;
            }
        }
    }

    final void removeItem(int itemId) {
        if (this.menuItems != null) {
            int i2 = 0;
            while (i2 < this.menuItems.size()) {
                if (((MenuItem) this.menuItems.valueAt(i2)).getItemId() == itemId) {
                    this.menuItems.removeAt(i2);
                    // The loop stops at the first match, so only one cached wrapper with this id
                    // is removed, whereas removeGroupItems removes every match.
                    return;
                } else {
                    i2++;
                }
            }
        }
    }
}
