/*
 * Keeps an in-memory cache of a user's allergies, diseases and medications in step with a remote
 * medical-history API, with each operation returned as an RxJava Single or Completable. Fetching a
 * list replaces that whole cache from the response. Adds append the server's copy, updates replace
 * the entry by id, and deletes remove by id once the server call completes. The single-item
 * getters read only the cache, so they find an item only after a fetch or add has filled it. Every
 * API call sends the user's JWT as a bearer token, and reports and referrals are passed through
 * without caching.
 */
package app.core

import com.seldano.chat.data.UserRepository
import com.seldano.chat.data.webservices.endpoints.MedicalHistoryApi
import com.seldano.chat.data.webservices.entities.GetAllergiesResponse
import com.seldano.chat.data.webservices.entities.GetDiseasesResponse
import com.seldano.chat.data.webservices.entities.GetMedicationsResponse
import com.seldano.chat.data.webservices.entities.GetReferralsResponse
import com.seldano.chat.data.webservices.entities.GetReportsResponse
import com.seldano.chat.data.webservices.entities.PostAllergyResponse
import com.seldano.chat.data.webservices.entities.PostDiseaseResponse
import com.seldano.chat.data.webservices.entities.PostMedicationResponse

import io.reactivex.Completable as RequestCompletable
import io.reactivex.Single as RequestSingle
import io.reactivex.functions.Action as CompletionAction
import io.reactivex.functions.Function as ResponseMapper

import java.util.NoSuchElementException

/**
 * The cache changes only inside map or doOnComplete callbacks, so nothing is requested or cached
 * until the returned Single or Completable is subscribed and succeeds.
 */
class MedicalHistoryRepositoryImpl
constructor(private val api: MedicalHistoryApi,
            private val repository: UserRepository)
    : MedicalHistoryRepository {

    // These three lists are the only state shared by the methods below: the fetch methods refill
    // them, add, update and delete change them, and the by-id getters read them.
    private val allergies = mutableListOf<Allergy>()
    private val diseases = mutableListOf<Disease>()
    private val medications = mutableListOf<Medication>()

    override fun getMedications(): RequestSingle<List<Medication>> {
        return fetchMedications()
    }

    // This reads only the cache and makes no request, so it errors with NoSuchElementException if
    // getDiseases or addDisease has not yet loaded this id.
    override fun getDisease(id: Long): RequestSingle<Disease> {
        return diseases.find {
            it.id == id
        }?.let {
            RequestSingle.just(it)
        } ?: RequestSingle.error<Disease>(NoSuchElementException("No disease with id $id."))
    }

    override fun addMedication(item: Medication): RequestSingle<Medication> {
        // The user hash is checked when this method is called, not on subscription, so a null hash
        // returns an error Single without building a request.
        return repository.userHash?.let {
            api.postMedication("Bearer ${repository.userData?.jwt}",
                    MedicationMapper().toRequest(item, it)).map(object : ResponseMapper<PostMedicationResponse, Medication>{
                override fun apply(response: PostMedicationResponse): Medication {
                    val medication = MedicationMapper().fromExternal(response.item)
                    // The cached and returned item is the one mapped from the server response, not
                    // the argument, so it carries whatever id the server assigned; a failed POST
                    // leaves the cache unchanged.
                    medications.add(medication)

                    return medication
                }
            })
        } ?: RequestSingle.error<Medication>(NoSuchElementException("Userhash is null."))
    }

    override fun getAllergies(): RequestSingle<List<Allergy>> {
        return fetchAllergies()
    }

    override fun getDiseases(): RequestSingle<List<Disease>> {
        return fetchDiseases()
    }

    override fun getReports(): RequestSingle<GetReportsResponse> {
        // Unlike the other calls, the token here comes from UserRepository.getInstance() rather
        // than the injected repository, and the full URL is built from the repository's
        // environment.
        val url = "${UrlBuilder.baseUrl(repository.environment)}customers/v1/medical-history/reports"
        val token = "Bearer ${UserRepository.getInstance()?.userData?.jwt}"
        return api.getReports(url, token)
    }

    override fun deleteMedication(id: Long): RequestCompletable {

        // Removal happens in doOnComplete, so an error from the server leaves the cached item in
        // place; an id that is not cached is simply a no-op.
        return api.deleteMedication("Bearer ${repository.userData?.jwt}", id).doOnComplete(object : CompletionAction{
            override fun run() {

                medications.removeAll {
                    it.id == id
                }
            }

        })
    }

    override fun deleteDisease(id: Long): RequestCompletable {

        return api.deleteDisease("Bearer ${repository.userData?.jwt}", id).doOnComplete(object : CompletionAction{
            override fun run() {

                diseases.removeAll {
                    it.id == id
                }
            }

        })
    }

    override fun addDisease(item: Disease): RequestSingle<Disease> {
        // Same flow as addMedication: a null user hash fails early, and the server's copy is
        // appended to the cache only on success.
        return repository.userHash?.let {
            api.postDisease("Bearer ${repository.userData?.jwt}",
                    DiseaseMapper().toRequest(item, it)).map(object : ResponseMapper<PostDiseaseResponse, Disease>{
                override fun apply(response: PostDiseaseResponse): Disease {
                    val disease = DiseaseMapper().fromExternal(response.item)
                    diseases.add(disease)

                    return disease
                }
            })
        } ?: RequestSingle.error<Disease>(NoSuchElementException("Userhash is null."))
    }

    override fun getReferrals(): RequestSingle<GetReferralsResponse> {
        return api.getReferrals("Bearer ${repository.userData?.jwt}")
    }

    override fun updateMedication(item: Medication): RequestSingle<Medication> {
        return repository.userHash?.let {
            api.putMedication("Bearer ${repository.userData?.jwt}", item.id,
                    MedicationMapper().toRequest(item, it)).map(object : ResponseMapper<PostMedicationResponse, Medication>{
                override fun apply(response: PostMedicationResponse): Medication {
                    // The cache entry is found by the id in the response rather than item.id. If
                    // that id is not cached, for example before any fetch, the Single errors even
                    // though the server has already accepted the update.
                    val index = medications.indexOfFirst { it.id == response.item.id }
                    if (index != -1) {
                        val medication = MedicationMapper().fromExternal(response.item)

                        medications[index] = medication
                        return medication
                    } else {
                        throw NoSuchElementException("No medication with id ${item.toString()}.item.id.")
                    }
                }
            })
        } ?: RequestSingle.error<Medication>(NoSuchElementException("Userhash is null."))
    }

    override fun updateAllergy(item: Allergy): RequestSingle<Allergy> {
        return repository.userHash?.let {
            // The allergy responses carry their payload in data, where the medication and disease
            // responses use item; the replacement otherwise matches updateMedication.
            api.putAllergy("Bearer ${repository.userData?.jwt}", item.id, AllergyMapper().toRequest(item, it)).map(object : ResponseMapper<PostAllergyResponse, Allergy>{
                override fun apply(response: PostAllergyResponse): Allergy {
                    val index = allergies.indexOfFirst { it.id == response.data.id }
                    if (index != -1) {
                        val allergy = AllergyMapper().fromExternal(response.data)

                        allergies[index] = allergy
                        return allergy
                    } else {
                        throw NoSuchElementException("No allergy with id ${item.toString()}.item.id.")
                    }
                }
            })
        } ?: RequestSingle.error<Allergy>(NoSuchElementException("Userhash is null."))
    }

    override fun deleteAllergy(id: Long): RequestCompletable {

        // As with the other deletes, the cached allergy is dropped only after the server call
        // completes without error.
        return api.deleteAllergy("Bearer ${repository.userData?.jwt}", id).doOnComplete(object : CompletionAction{
            override fun run() {

                allergies.removeAll {
                    it.id == id
                }
            }

        })
    }

    override fun getMedication(id: Long): RequestSingle<Medication> {
        // This is a cache-only lookup like getDisease: for example, if the cache holds ids 3 and
        // 7, asking for 5 gives an error Single, and no request is made.
        return medications.find {
            it.id == id
        }?.let {
            RequestSingle.just(it)
        } ?: RequestSingle.error<Medication>(NoSuchElementException("No medication with id $id."))
    }

    override fun getAllergy(id: Long): RequestSingle<Allergy> {
        return allergies.find {
            it.id == id
        }?.let {
            RequestSingle.just(it)
        } ?: RequestSingle.error<Allergy>(NoSuchElementException("No allergy with id $id."))
    }

    override fun addAllergy(item: Allergy): RequestSingle<Allergy> {
        // This add sends name, severity as a string, and details as separate arguments, and it
        // does not use or check the user hash, unlike the disease and medication adds.
        return api.postAllergy("Bearer ${repository.userData?.jwt}", item.name,
                item.severity.toString(), item.details).map(object : ResponseMapper<PostAllergyResponse, Allergy>{
            override fun apply(response: PostAllergyResponse): Allergy {
                val allergy = AllergyMapper().fromExternal(response.data)
                allergies.add(allergy)
                return allergy
            }
        })
    }

    override fun updateDisease(item: Disease): RequestSingle<Disease> {
        return repository.userHash?.let {
            api.putDisease("Bearer ${repository.userData?.jwt}", item.id,
                    DiseaseMapper().toRequest(item, it)).map(object : ResponseMapper<PostDiseaseResponse, Disease>{
                override fun apply(response: PostDiseaseResponse): Disease {
                    // For example, if the cache holds ids 1, 4 and 9 and the response has id 4,
                    // index 1 is overwritten in place and the order of the list is kept.
                    val index = diseases.indexOfFirst { it.id == response.item.id }
                    if (index != -1) {
                        val disease = DiseaseMapper().fromExternal(response.item)

                        diseases[index] = disease
                        return disease
                    } else {
                        throw NoSuchElementException("No disease with id ${item.toString()}.item.id.")
                    }
                }
            })
        } ?: RequestSingle.error<Disease>(NoSuchElementException("Userhash is null."))
    }

    // The list is cleared and then refilled, so it mirrors the latest response exactly. The
    // returned value is the backing list itself, so later adds, updates and deletes show through a
    // list a caller still holds.
    private fun fetchAllergies(limit: Int? = null, order: String? = null, sort: String? = null)
            : RequestSingle<List<Allergy>> {
        return api.getAllergies("Bearer ${repository.userData?.jwt}").map(object : ResponseMapper<GetAllergiesResponse, List<Allergy>>{
            override fun apply(response: GetAllergiesResponse): List<Allergy> {
                allergies.clear()
                allergies.addAll(response.data.map(AllergyMapper()::fromExternal))

                return allergies
            }
        })
    }

    private fun fetchDiseases(limit: Int? = null, order: String? = null, sort: String? = null)
            : RequestSingle<List<Disease>> {
        // This request takes only the token; the response's data entries are mapped one by one
        // into the disease cache.
        return api.getDiseases("Bearer ${repository.userData?.jwt}").map(object : ResponseMapper<GetDiseasesResponse, List<Disease>>{
            override fun apply(response: GetDiseasesResponse): List<Disease> {
                diseases.clear()
                diseases.addAll(response.data.map(DiseaseMapper()::fromExternal))

                return diseases
            }
        })
    }

    private fun fetchMedications(limit: Int? = null, order: String? = null, sort: String? = null)
            : RequestSingle<List<Medication>> {
        // Only the medication fetch sends the user hash and the sort, order and limit values; from
        // getMedications these are all null.
        return repository.userHash?.let {
            api.getMedications("Bearer ${repository.userData?.jwt}",
                    it, sort, order, limit).map(object : ResponseMapper<GetMedicationsResponse, List<Medication>>{
                override fun apply(response: GetMedicationsResponse): List<Medication> {
                    medications.clear()
                    medications.addAll(response.data.map(MedicationMapper()::fromExternal))

                    return medications
                }
            })
        } ?: RequestSingle.error(NoSuchElementException("Userhash is null."))
    }
}
