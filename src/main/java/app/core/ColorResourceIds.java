package app.core;

import com.galtetia.one.android.R;

/**
 * Resource ids under the names the screens use; each constant is the R field of the same name.
 */
public final class ColorResourceIds {

    private ColorResourceIds() {
    }

    public static final int seldano_base_color = R.color.seldano_base_color;
    public static final int seldano_doctor_information_header_description_color = R.color.seldano_doctor_information_header_description_color;
    public static final int seldano_speciality_color = R.color.seldano_speciality_color;
}
