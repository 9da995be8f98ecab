package app.core;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One section of the marketplace home as the CMS sends it: its name, how it is laid out
 * (banner, grid_view, horizontal_scroll, google_ads ...), its cards, the endpoint that loads more
 * cards for it, and its "see more" link.
 */
@Keep
public class HomeContent {

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String sectionType;

    @SerializedName("endpoint")
    private String linkData;

    @SerializedName("items")
    private ArrayList<HomeCard> items;

    @SerializedName("see_more")
    private String seeMoreLink;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    public HomeContent(String name, String sectionType, String linkData, ArrayList<HomeCard> items) {
        this.name = name;
        this.sectionType = sectionType;
        this.linkData = linkData;
        this.items = items;
    }

    public String getName() {
        return name != null ? name : "";
    }

    public String getSectionType() {
        return sectionType != null ? sectionType : "";
    }

    public String getLinkData() {
        return linkData != null ? linkData : "";
    }

    public ArrayList<HomeCard> getItems() {
        return items != null ? items : new ArrayList<HomeCard>();
    }

    public String getSeeMoreLink() {
        return seeMoreLink;
    }

    public String getTitle() {
        return title != null ? title : getName();
    }

    public String getUrl() {
        return url != null ? url : seeMoreLink;
    }
}
