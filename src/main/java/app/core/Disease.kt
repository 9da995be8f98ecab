/*
 * Holds one disease record with data-class behaviour written out by hand: positional destructuring
 * in constructor order, and value equality over all five fields. Two nullable dates match only
 * when both are null or the strings are equal.
 */
package app.core

class Disease(val id: Long,
			  var name: String,
			  var details: String,
			  var diagnosisDate: String?,
			  var resolutionDate: String?) {
	operator fun component1(): Long = id
	
	operator fun component2(): String = name
	
	operator fun component3(): String = details
	
	operator fun component4(): String? = diagnosisDate
	
	operator fun component5(): String? = resolutionDate
	
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is Disease) return false
		
		return id == other.id &&
				name == other.name &&
				details == other.details &&
				diagnosisDate == other.diagnosisDate &&
				resolutionDate == other.resolutionDate
	}
	
	override fun hashCode(): Int {
		// Each step multiplies the running total by 31 before adding the next field, so field
		// order changes the hash, and a null date adds 0.
		var result = id.hashCode()
		result = 31 * result + name.hashCode()
		result = 31 * result + details.hashCode()
		result = 31 * result + (diagnosisDate?.hashCode() ?: 0)
		result = 31 * result + (resolutionDate?.hashCode() ?: 0)
		return result
	}
	
	override fun toString(): String {
		return "Disease(id=$id, name=$name, details=$details, diagnosisDate=$diagnosisDate, resolutionDate=$resolutionDate)"
	}
}
