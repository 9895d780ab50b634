// Stand-in for the Google Maps SDK's MapView: a plain view that draws each marker as a dot with its
// title around the camera target, and turns a tap into a point through a plain projection
// (degrees per pixel from the zoom, the camera target at the centre).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends View {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xEE, 0xD8));
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    /**
     * Right for longitude only: the Maps SDK's Web Mercator gives a pixel cos(latitude) as many
     * degrees of latitude, about 0.56 at 55.7°.
     */
    private double degreesPerPixel() {
        return 360 / (256 * Math.pow(2, map.camera.zoom) * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LatLng centre = map.camera.target;
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers) {
            float x = (float) (getWidth() / 2.0 + (marker.getPosition().longitude - centre.longitude) / degreesPerPixel());
            float y = (float) (getHeight() / 2.0 - (marker.getPosition().latitude - centre.latitude) / degreesPerPixel());
            paint.setColor(Color.rgb(0xC6, 0x28, 0x28));
            canvas.drawCircle(x, y, radius, paint);
            if (marker.getTitle() != null) {
                paint.setColor(Color.BLACK);
                canvas.drawText(marker.getTitle(), x + radius * 1.5f, y + radius / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null) {
            LatLng centre = map.camera.target;
            map.clickListener.onMapClick(new LatLng(
                    centre.latitude - (event.getY() - getHeight() / 2.0) * degreesPerPixel(),
                    centre.longitude + (event.getX() - getWidth() / 2.0) * degreesPerPixel()));
        }
        return true;
    }
}
