/*
 * Copies layout resource ids from R.layout into constants under the same names, so screens can
 * read them from this class. The private constructor keeps the class from being instantiated; only
 * the static fields are used.
 */
package app.core;

import com.galtetia.one.android.R;

/**
 * Resource ids under the names the screens use; each constant is the R field of the same name.
 */
public final class LayoutResourceIds {

    private LayoutResourceIds() {
    }

    /**
     * Each value is read from R when the class loads; a layout renamed in resources must be
     * renamed here as well.
     */
    public static final int mediquo_activity_allergies = R.layout.mediquo_activity_allergies;
    public static final int mediquo_activity_disease = R.layout.mediquo_activity_disease;
    public static final int mediquo_activity_diseases = R.layout.mediquo_activity_diseases;
    public static final int mediquo_activity_doctor_profile = R.layout.mediquo_activity_doctor_profile;
    public static final int mediquo_activity_image_viewer = R.layout.mediquo_activity_image_viewer;
    public static final int mediquo_activity_medical_history = R.layout.mediquo_activity_medical_history;
    public static final int mediquo_activity_medication = R.layout.mediquo_activity_medication;
    public static final int mediquo_item_chat_doctor = R.layout.mediquo_item_chat_doctor;
}
