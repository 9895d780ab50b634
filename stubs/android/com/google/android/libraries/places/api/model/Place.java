// Stand-in for the Places SDK's Place (not served here): only the Field values that FieldSelector
// lists.
package com.google.android.libraries.places.api.model;

public final class Place {
    private Place() {
    }

    public enum Field {
        ADDRESS, ID, LAT_LNG, NAME, OPENING_HOURS, PHONE_NUMBER, PHOTO_METADATAS, PLUS_CODE,
        PRICE_LEVEL, RATING, TYPES, USER_RATINGS_TOTAL, VIEWPORT, WEBSITE_URI
    }
}
