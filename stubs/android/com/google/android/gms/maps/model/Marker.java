// Stand-in for the Google Maps SDK's Marker: a point with a title that the map keeps and draws.
package com.google.android.gms.maps.model;

public final class Marker {
    private final Runnable onRemove;
    private final Runnable onChange;
    private LatLng position;
    private final String title;

    public Marker(MarkerOptions options, Runnable onChange, Runnable onRemove) {
        this.position = options.position;
        this.title = options.title;
        this.onChange = onChange;
        this.onRemove = onRemove;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        onChange.run();
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        onRemove.run();
    }
}
