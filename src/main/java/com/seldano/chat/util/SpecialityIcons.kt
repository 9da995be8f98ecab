package com.seldano.chat.util

import com.seldano.chat.R

/**
 * Icon and colour of a speciality, by the service's speciality id; 1 is general medicine.
 */
object SpecialityIcons {
    fun iconFor(specialityId: Int): Int =
        if (specialityId == 1) R.drawable.mediquo_speciality_general else R.drawable.mediquo_speciality_other

    fun colorFor(specialityId: Int): Int =
        if (specialityId == 1) 0xFF2E7D32.toInt() else 0xFF1565C0.toInt()
}
