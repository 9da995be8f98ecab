/*
 * Models a Gson-parsed list of uploaded files, each with a storage key, a name and a size. It also
 * offers a static helper that turns a list of strings into JSON array text.
 */
package com.galtetia.one.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.util.ArrayList;

import org.json.JSONArray;

@Keep
@Instrumented
public class FileUploads {

    @Keep
    public class File {
        @SerializedName("s3key")
        protected String mS3Key;

        @SerializedName("name")
        protected String mName;

        @SerializedName("size")
        protected String mSize;

        public File() {

        }

        public String getName() {
            return mName;
        }

        public String getS3Key() {
            return mS3Key;
        }

        public String getSize() {
            return mSize;
        }
    }

    @SerializedName("files")
    protected ArrayList<File> mFiles;

    /**
     * Puts each string into a JSONArray. mS3Key becomes non-null once any item is seen, so an
     * empty list returns null and a non-empty one returns the array text: ["a", "b"] gives
     * ["a","b"]. A null list throws.
     */
    public static String convertArrayToJsonString(ArrayList<String> auxArray) {
        JSONArray jsonArray = new JSONArray();
        String mS3Key = null;
        for (String item : auxArray) {
            jsonArray.put(item);
            mS3Key = "";

        }
        return mS3Key != null ? JSONArrayInstrumentation.toString(jsonArray) : mS3Key;
    }

    public ArrayList<File> getFiles() {
        return mFiles;
    }
}
