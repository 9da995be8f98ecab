/*
 * Externalizable configuration made of a name, a url, a tag list, an optional label and extra, and
 * an enabled flag. The with* setters return this and record which fields were set. writeExternal
 * and readExternal use the same field order: name, url, tag count and tags, a label presence flag
 * and label, an extra presence flag and extra, then enabled.
 */
package app.core;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class SerializableConfig implements Externalizable {

    private static final long serialVersionUID = 1;
    private boolean labelSet;
    /**
     * labelSet and extraSet decide whether label and extra are written; when a flag is false, only
     * a false marker goes out.
     */
    private boolean enabledSet;
    private boolean extraSet;
    private boolean nameSet;
    private boolean urlSet;


    /**
     * Defaults are empty strings, so a fresh instance writes "" for name and url.
     */
    private String name = "";
    private String url = "";
    private List<String> tags = new ArrayList<String>();
    private String label = "";
    private boolean enabled = false;
    private String extra = "";

    public int size() {
        return tags.size();
    }

    @Deprecated
    public int legacySize() {
        return size();
    }

    public SerializableConfig withExtra(String _extra) {
        extraSet = true;
        extra = _extra;
        return this;

    }

    public SerializableConfig withUrl(String _url) {
        urlSet = true;
        url = _url;
        return this;

    }

    public SerializableConfig withLabel(String _label) {
        labelSet = true;
        label = _label;
        return this;

    }

    public SerializableConfig withEnabled(boolean _enabled) {
        enabledSet = true;
        enabled = _enabled;
        return this;
    }

    public SerializableConfig withName(String _name) {
        nameSet = true;
        name = _name;
        return this;

    }


    @Override
    public void readExternal(ObjectInput in)
            throws IOException {


        withName(in.readUTF());
        withUrl(in.readUTF());
        // The count is read first, then that many tags are appended to the list.
        int _size = in.readInt();
        for (int i = 0; i < _size; i++) {
            tags.add(in.readUTF());


        }
        boolean hasLabel = in.readBoolean();
        // The presence flag must be read before the value, mirroring the writer; for example, true
        // then "promo" sets the label, while false leaves it "".
        if (hasLabel) {
            withLabel(in.readUTF());
        }
        boolean hasExtra = in.readBoolean();
        if (hasExtra) {
            withExtra(in.readUTF());
        }
        boolean _enabled = in.readBoolean();
        withEnabled(_enabled);

    }


    @Override
    public void writeExternal(ObjectOutput out)
            throws IOException {

        // writeUTF rejects null, so name, url and every tag must be non-null when written.
        out.writeUTF(name);
        out.writeUTF(url);
        // legacySize is the same value as tags.size(), so the count matches the number of UTF
        // strings that follow.
        int _size = legacySize();
        out.writeInt(_size);
        for (int i = 0; i < _size; i++) {
            out.writeUTF(tags.get(i));
        }
        out.writeBoolean(labelSet);
        if (labelSet) {
            out.writeUTF(label);

        }
        out.writeBoolean(extraSet);
        if (extraSet) {
            out.writeUTF(extra);
        }
        // The enabled value is written unconditionally, so the reader always finds this boolean
        // last.
        out.writeBoolean(enabled);

    }
}
