package app.core;

public final class ResourceIds
{
    /**
     * A compile-time constant; code that uses it holds a copy until it is recompiled.
     */
    public static final int view_tree_saved_state_registry_owner = 2131362996;
}
