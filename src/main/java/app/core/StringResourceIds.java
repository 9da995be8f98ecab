/*
 * Groups the string resource ids of the chat and medical history texts as static int fields in one
 * class, so a caller can pass one of these constants wherever a string resource id is expected,
 * for example to getString. The ids for titles, the required-field text, the delete confirmation
 * and the date prefixes all sit side by side.
 */
package app.core;

import com.galtetia.one.android.R;

/**
 * Resource ids under the names the screens use; each constant is the R field of the same name.
 */
public final class StringResourceIds {

    /**
     * Private, so the class is never instantiated and only serves its static fields.
     */
    private StringResourceIds() {
    }

    /**
     * The chat's not-found message and its accept option are kept next to each other.
     */
    public static final int seldano_chat_professional_not_found_message = R.string.seldano_chat_professional_not_found_message;
    public static final int seldano_chat_professional_not_found_message_accept_option = R.string.seldano_chat_professional_not_found_message_accept_option;
    /**
     * The schedule-not-available text is the only doctor schedule id here.
     */
    public static final int seldano_doctor_schedule_not_available = R.string.seldano_doctor_schedule_not_available;
    public static final int seldano_medical_history_allergies = R.string.seldano_medical_history_allergies;
    public static final int seldano_medical_history_cancel = R.string.seldano_medical_history_cancel;
    public static final int seldano_medical_history_delete = R.string.seldano_medical_history_delete;
    /**
     * The delete confirmation sits with the delete and cancel ids.
     */
    public static final int seldano_medical_history_delete_confirmation = R.string.seldano_medical_history_delete_confirmation;
    /**
     * The two date prefixes are separate ids, one for the diagnosis date and one for the
     * resolution date.
     */
    public static final int seldano_medical_history_disease_diagnosis_date_prefix = R.string.seldano_medical_history_disease_diagnosis_date_prefix;
    public static final int seldano_medical_history_disease_resolution_date_prefix = R.string.seldano_medical_history_disease_resolution_date_prefix;
    public static final int seldano_medical_history_disease_title = R.string.seldano_medical_history_disease_title;
    public static final int seldano_medical_history_diseases = R.string.seldano_medical_history_diseases;
    public static final int seldano_medical_history_medication_title = R.string.seldano_medical_history_medication_title;
    public static final int seldano_medical_history_required = R.string.seldano_medical_history_required;
    public static final int seldano_medical_history_title = R.string.seldano_medical_history_title;
}
