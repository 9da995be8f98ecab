/*
 * Gson model for the JSON key "project"; @Keep stops shrinking so reflection still finds the
 * field.
 */
package com.galtetia.one.model.strings;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BaseProject {

    @SerializedName("project")
    Project mProject;

    public Project getProject() {
        return mProject;
    }

    public void setProject(Project project) {
        mProject = project;
    }

}
