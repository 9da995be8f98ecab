/*
 * Collects view id constants. The first is a fixed integer literal, and the rest copy generated
 * R.id values.
 */
package app.core;

public final class ResourceIds
{
    public static final int view_tree_saved_state_registry_owner = 2131362996;
    public static final int add_button = R.id.add_button;
    public static final int add_button_empty = R.id.add_button_empty;
    public static final int empty_layout = R.id.empty_layout;
    public static final int listview = R.id.listview;
    public static final int separator = R.id.separator;
}
