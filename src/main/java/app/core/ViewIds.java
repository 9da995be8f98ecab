package app.core;

import com.galtetia.one.android.R;

/**
 * Resource ids under the names the screens use; each constant is the R field of the same name.
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int add_button = R.id.add_button;
    public static final int add_button_empty = R.id.add_button_empty;
    public static final int delete_button = R.id.delete_button;
    public static final int details = R.id.details;
    public static final int edit_button = R.id.edit_button;
    public static final int empty_layout = R.id.empty_layout;
    public static final int listview = R.id.listview;
    public static final int name = R.id.name;
    public static final int name_input = R.id.name_input;
    public static final int posology = R.id.posology;
    public static final int posology_input = R.id.posology_input;
    public static final int save_button = R.id.save_button;
    public static final int separator = R.id.separator;
}
