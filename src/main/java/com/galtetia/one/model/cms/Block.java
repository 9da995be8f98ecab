package com.galtetia.one.model.cms;

import androidx.annotation.Keep;

/**
 * A content block of the CMS: its name (shown as a title) and its HTML content.
 */
@Keep
public class Block {

    private String key;
    private String name;
    private String content;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
