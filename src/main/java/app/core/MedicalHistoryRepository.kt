/*
 * Declares the medical history operations as RxJava calls: a Single for each read, add or update,
 * and a Completable for each delete, which signals only completion or an error. Allergies,
 * diseases and medications each have the same five operations keyed by a Long id.
 */
package app.core

import com.seldano.chat.data.webservices.entities.GetReferralsResponse
import com.seldano.chat.data.webservices.entities.GetReportsResponse
import io.reactivex.Completable
import io.reactivex.Single

/**
 * The user's medical history: allergies, diseases, medications, and the reports and referrals of
 * the professionals.
 */
interface MedicalHistoryRepository {
    fun getAllergies(): Single<List<Allergy>>
    fun getAllergy(id: Long): Single<Allergy>
    fun addAllergy(item: Allergy): Single<Allergy>
    fun updateAllergy(item: Allergy): Single<Allergy>
    fun deleteAllergy(id: Long): Completable

    fun getDiseases(): Single<List<Disease>>
    fun getDisease(id: Long): Single<Disease>
    fun addDisease(item: Disease): Single<Disease>
    fun updateDisease(item: Disease): Single<Disease>
    fun deleteDisease(id: Long): Completable

    fun getMedications(): Single<List<Medication>>
    fun getMedication(id: Long): Single<Medication>
    fun addMedication(item: Medication): Single<Medication>
    fun updateMedication(item: Medication): Single<Medication>
    fun deleteMedication(id: Long): Completable

    /**
     * Reports and referrals are read-only and come back as whole response objects rather than
     * lists of items.
     */
    fun getReports(): Single<GetReportsResponse>
    fun getReferrals(): Single<GetReferralsResponse>
}
