// Stand-in for Google Maps (see model/LatLng): a map that keeps its markers and lines and draws
// the lines plainly, scaled to fit its view, with no map tiles.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The markers and lines of one map view. */
public final class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private View view;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        changed();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        changed();
        return polyline;
    }

    /** Points the camera at the update's target (and zoom); the drawing still fits everything in. */
    public void moveCamera(CameraUpdate update) {
        camera = new CameraPosition(update.target, update.zoom != null ? update.zoom : camera.zoom);
        changed();
    }

    /**
     * Jumps at once through moveCamera; Google Maps animates the move.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Removes every marker and line. */
    public void clear() {
        markers.clear();
        polylines.clear();
        changed();
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    /** Redraws the view after a marker or line changed. */
    public void changed() {
        if (view != null) view.postInvalidate();
    }

    /** Answers with a picture of the map as its view draws it now. */
    public void snapshot(SnapshotReadyCallback callback) {
        // The callback runs before snapshot returns, on the caller's thread; Google Maps calls
        // back later, once the picture is taken.
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : 1;
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (view != null) view.draw(canvas);
        else draw(canvas, width, height);
        callback.onSnapshotReady(bitmap);
    }

    /** Receives a map's snapshot. */
    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    /**
     * removeMarker and removePolyline, like changed, getMarkers and getPolylines, exist only in
     * this stub; Google Maps' GoogleMap has no such methods.
     */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        changed();
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
        changed();
    }

    /** Draws the lines, and a dot per marker, scaled to the bounds of everything on the map. */
    void draw(Canvas canvas, int width, int height) {
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
        List<LatLng> all = new ArrayList<>();
        for (Polyline line : polylines) all.addAll(line.getPoints());
        for (Marker marker : markers) if (marker.getPosition() != null) all.add(marker.getPosition());
        if (all.isEmpty() || width <= 0 || height <= 0) return;
        for (LatLng p : all) {
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLon = Math.min(minLon, p.longitude);
            maxLon = Math.max(maxLon, p.longitude);
        }
        // Latitude and longitude share one scale here, with no Mercator projection as in Google
        // Maps, so away from the equator a track looks wider east-west there.
        double span = Math.max(Math.max(maxLat - minLat, maxLon - minLon), 1e-6);
        float margin = Math.min(width, height) * 0.1f;
        float scale = (float) ((Math.min(width, height) - 2 * margin) / span);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline line : polylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            List<LatLng> points = line.getPoints();
            for (int i = 1; i < points.size(); i++) {
                LatLng a = points.get(i - 1);
                LatLng b = points.get(i);
                canvas.drawLine(x(a, minLon, scale, margin), y(a, maxLat, scale, margin),
                        x(b, minLon, scale, margin), y(b, maxLat, scale, margin), paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xff2196f3);
        for (Marker marker : markers) {
            LatLng p = marker.getPosition();
            if (p != null) canvas.drawCircle(x(p, minLon, scale, margin), y(p, maxLat, scale, margin), 12f, paint);
        }
    }

    private static float x(LatLng p, double minLon, float scale, float margin) {
        return (float) (margin + (p.longitude - minLon) * scale);
    }

    private static float y(LatLng p, double maxLat, float scale, float margin) {
        return (float) (margin + (maxLat - p.latitude) * scale);
    }
}
