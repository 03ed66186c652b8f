/*
 * Stand-in for AMap's RouteSearch (com.amap.api.services.route). AMap's route planning is an online
 * service behind a key that can't be had: this stand-in answers a drive route between the two
 * points whose distance is the straight-line (great-circle) distance and whose duration is that
 * distance driven at 60 km/h, through the listener on the main thread. A point outside the range
 * of latitudes and longitudes is refused with AMap's code 3000; no route between a point and
 * itself with code 3001.
 */
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class RouteSearch {

    public static final int DRIVING_SINGLE_DEFAULT = 0;
    private static final double EARTH_RADIUS_M = 6371000;
    private static final double METRES_PER_SECOND = 60 * 1000 / 3600.0;

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo.to;
        DriveRouteResult result = null;
        int code;
        if (!valid(from) || !valid(to)) {
            code = 3000;
        } else {
            float distance = (float) distance(from, to);
            if (distance < 1) {
                code = 3001;
            } else {
                code = AMapException.CODE_AMAP_SUCCESS;
                List<DrivePath> paths = Collections.singletonList(
                        new DrivePath(distance, Math.round(distance / METRES_PER_SECOND)));
                result = new DriveRouteResult(paths);
            }
        }
        final DriveRouteResult answer = result;
        final int errorCode = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDriveRouteSearched(answer, errorCode);
            }
        });
    }

    private static boolean valid(LatLonPoint p) {
        return p != null && Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180;
    }

    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }
}
