/*
 * A speciality's id and name; the class offers getters only.
 */
package com.seldano.chat.domain.entities;

import androidx.annotation.Keep;

@Keep
public class Speciality {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
