/*
 * Gson model for the "project" object; its "project_files" array becomes a list of ProjectFile
 * entries, null when the key is absent.
 */
package com.galtetia.one.model.strings;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class Project {

    @SerializedName("project_files")
    ArrayList<ProjectFile> mProjectFiles;

    public ArrayList<ProjectFile> getProjectFiles() {
        return mProjectFiles;
    }

    public void setProjectFiles(ArrayList<ProjectFile> projectFiles) {
        mProjectFiles = projectFiles;
    }


}
