/*
 * Gives the screens' view ids under plain names, copying each id from the app's generated R class
 * into a static constant. The class holds no state and cannot be instantiated, and callers only
 * read its constants, for example to look views up with findViewById.
 */
package app.core;

import com.galtetia.one.android.R;

/**
 * Resource ids under the names the screens use; each constant is the R field of the same name.
 */
public final class ViewResourceIds {

    private ViewResourceIds() {
    }

    /**
     * Each value equals its R.id field, so passing either one to findViewById finds the same view.
     * A constant finds a view only in a layout that declares that id.
     */
    public static final int delete_button = R.id.delete_button;
    public static final int description = R.id.description;
    public static final int description_layout = R.id.description_layout;
    public static final int details = R.id.details;
    public static final int diagnosis_date = R.id.diagnosis_date;
    public static final int diagnosis_date_button = R.id.diagnosis_date_button;
    public static final int diagnosis_date_input = R.id.diagnosis_date_input;
    public static final int disabled = R.id.disabled;
    public static final int divider = R.id.divider;
    public static final int doctor_last_message = R.id.doctor_last_message;
    public static final int doctor_layout = R.id.doctor_layout;
    public static final int doctor_next_scheduling = R.id.doctor_next_scheduling;
    public static final int doctor_overview = R.id.doctor_overview;
    public static final int doctor_pending_messages = R.id.doctor_pending_messages;
    public static final int doctor_photo = R.id.doctor_photo;
    public static final int doctor_schedulings = R.id.doctor_schedulings;
    public static final int doctor_speciality = R.id.doctor_speciality;
    public static final int doctor_speciality_icon = R.id.doctor_speciality_icon;
    public static final int doctor_status = R.id.doctor_status;
    public static final int edit_button = R.id.edit_button;
    public static final int image = R.id.image;
    public static final int loading = R.id.loading;
    public static final int name = R.id.name;
    public static final int name_input = R.id.name_input;
    public static final int photo = R.id.photo;
    /**
     * This id is separate from loading, so a lookup by one does not find a view declared with the
     * other.
     */
    public static final int profile_activity_loading_view = R.id.profile_activity_loading_view;
    public static final int resolution_date = R.id.resolution_date;
    public static final int resolution_date_button = R.id.resolution_date_button;
    public static final int save_button = R.id.save_button;
    public static final int schedule = R.id.schedule;
    public static final int schedule_card = R.id.schedule_card;
    public static final int schedule_layout = R.id.schedule_layout;
    public static final int service_name = R.id.service_name;
    public static final int speciality = R.id.speciality;
}
