/*
 * Holds one home-screen card read from JSON by Gson through the SerializedName keys, with
 * value-based equality, hashing and a text form over its constructor properties. Derived getters
 * re-expose raw fields under other names and pick fallbacks, such as image before icon. attribute
 * returns the url only when the given type matches the card's type.
 */
package app.core

import com.google.gson.annotations.SerializedName

/**
 * When built in Kotlin, type defaults to "test type" and key must be passed; every other field but
 * title defaults to null.
 */
class HomeCard(
    @field:SerializedName(value = ("title"))
    val title: String,
    @field:SerializedName(value = ("type"))
    var type: String? = "test type",

    @field:SerializedName(value = ("key"))
    val key: String?,
    @field:SerializedName(value = ("icon"))
    val icon: String? = null,

    @field:SerializedName(value = ("image"))
    val image: String? = null,

    @field:SerializedName(value = ("top_label"))
    val topLabel: String? = null,

    @field:SerializedName(value = ("url"))
    val url: String? = null,

    @field:SerializedName(value = ("slug"))
    val slug: String? = null,

    @field:SerializedName(value = ("rating"))
    val rating: String? = null,

    @field:SerializedName(value = ("price"))
    val price: String? = null,

    @field:SerializedName(value = ("special_price"))
    val specialPrice: String? = null,

    @field:SerializedName(value = ("discount"))
    val discount: String? = null,

    @field:SerializedName(value = ("delivery_time_range"))
    val deliveryTimeRange: String? = null,

    @field:SerializedName(value = ("show_rating_score"))
    private val showRatingScore: Boolean? = null,

    @field:SerializedName(value = ("subtitle"))
    val subtitle: String? = null
) {
    /**
     * Compares all fifteen constructor properties one by one; adSize and adUnitId, declared in the
     * body, take no part, so two cards differing only there are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeCard) return false
        if (title != other.title) return false
        if (type != other.type) return false
        if (key != other.key) return false
        if (icon != other.icon) return false
        if (image != other.image) return false
        if (topLabel != other.topLabel) return false
        if (url != other.url) return false
        if (slug != other.slug) return false
        if (rating != other.rating) return false
        if (price != other.price) return false
        if (specialPrice != other.specialPrice) return false
        if (discount != other.discount) return false
        if (deliveryTimeRange != other.deliveryTimeRange) return false
        if (showRatingScore != other.showRatingScore) return false
        if (subtitle != other.subtitle) return false

        return true
    }

    /**
     * Folds the same fifteen properties as equals with factor 31, a null adding 0; a card with
     * only title set hashes to title.hashCode() times 31 to the 14th, wrapping on Int overflow.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (key?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (topLabel?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (slug?.hashCode() ?: 0)
        result = 31 * result + (rating?.hashCode() ?: 0)
        result = 31 * result + (price?.hashCode() ?: 0)
        result = 31 * result + (specialPrice?.hashCode() ?: 0)
        result = 31 * result + (discount?.hashCode() ?: 0)
        result = 31 * result + (deliveryTimeRange?.hashCode() ?: 0)
        result = 31 * result + (showRatingScore?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        return result
    }

    /** The size of an ad card's banner, e.g. "320x50". */
    @field:SerializedName(value = ("ad_size"))
    val adSize: String? = null

    /** The ad unit an ad card shows. */
    @field:SerializedName(value = ("ad_unit_id"))
    val adUnitId: String? = null

    /** The service a card opens: its key (a "service|digital service" pair for forms, a screen name for screens). */
    val service: String?
        get() = key

    /**
     * Returns type, which is a var, so this follows any later reassignment of type.
     */
    val subCategory: String?
        get() = type

    /**
     * label and badgeText both return topLabel.
     */
    val label: String?
        get() = topLabel

    val badgeText: String?
        get() = topLabel

    /**
     * Prefers image and falls back to icon; null only when both are null.
     */
    val imageUrl: String?
        get() = image ?: icon

    val promotionText: String?
        get() = discount

    val ratingCount: String?
        get() = rating

    /**
     * Returns key, else slug, else an empty string, so it never returns null.
     */
    fun getId(): String = key ?: slug ?: ""

    fun getName(): String = title

    /**
     * Same image-then-icon order as imageUrl, but an empty string replaces null.
     */
    fun getCreative(): String = image ?: icon ?: ""

    /** The card's url when its type is the given one, else null. */
    fun attribute(type: String): String? = if (type == this.type) url else null

    companion object {}
    /**
     * Lists the fifteen constructor properties in declaration order, most under labels with an m
     * prefix; adSize and adUnitId are left out.
     */
    override fun toString(): String {
        return "HomeContentItem(title=" + this.title + ", type=" + this.type + ", mKey=" + this.key + ", mIcon=" + this.icon + ", mImage=" + this.image + ", mTopLabel=" + this.topLabel + ", mUrl=" + this.url + ", mSlug=" + this.slug + ", mRating=" + this.rating + ", mProductPrice=" + this.price + ", mSpecialPrice=" + this.specialPrice + ", mDiscount=" + this.discount + ", mDeliveryTime=" + this.deliveryTimeRange + ", mShowRatingScore=" + this.showRatingScore + ", mSubtitle=" + this.subtitle + ")"
    }
}
