/*
 * Computes distances in meters between points given as longitude and latitude in degrees, on a
 * sphere of radius DEF_R. It uses either a flat projection for short spans or the great-circle
 * formula; the GeoPoint overload converts microdegrees and uses the great-circle one.
 */
package fenvatro.middleware.util;

import com.baidu.mapapi.GeoPoint;

public class DistanceUtil {

    static double DEF_PI = 3.14159265359; // PI
    static double DEF_2PI = 6.28318530712; // 2*PI
    static double DEF_PI180 = 0.01745329252; // PI/180.0
    static double DEF_R = 6370693.5; // radius of earth

    public static double GetShortDistance(double lon1, double lat1, double lon2, double lat2) {
        double ew1, ns1, ew2, ns2;
        double dx, dy, dew;

        // 角度转换为弧度
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        // 经度差

        dew = ew1 - ew2;
        // 若跨东经和西经180 度

        if (dew > DEF_PI)

            dew = DEF_2PI - dew;

        else if (dew < -DEF_PI)

            dew = DEF_2PI + dew;

        // The span is treated as a flat rectangle scaled by the first point's latitude cosine; dew
        // was first folded into [-π, π], e.g. 179° and -179° give 358°, folded to 2°.
        dx = DEF_R * Math.cos(ns1) * dew;
        // 东西方向长度(在纬度圈上的投影长度)
        dy = DEF_R * (ns1 - ns2);
        // 南北方向长度(在经度圈上的投影长度)

        // 勾股定理求斜边长

        return Math.sqrt(dx * dx + dy * dy);

    }

    /**
     * Spherical law of cosines; the cosine is clamped because rounding can push it just past ±1,
     * where acos returns NaN.
     */
    private static double GetLongDistance(double lon1, double lat1, double lon2, double lat2) {

        double ew1, ns1, ew2, ns2;
        double distance;
        // 角度转换为弧度

        ew1 = lon1 * DEF_PI180;

        ns1 = lat1 * DEF_PI180;

        ew2 = lon2 * DEF_PI180;

        ns2 = lat2 * DEF_PI180;

        // 求大圆劣弧与球心所夹的角(弧度)
        distance = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1)

                * Math.cos(ns2) * Math.cos(ew1 - ew2);

        // 调整到[-1..1] 范围内，避免溢出
        if (distance > 1.0)

            distance = 1.0;

        else if (distance < -1.0)

            distance = -1.0;

        // 求大圆劣弧长度

        distance = DEF_R * Math.acos(distance);

        return distance;

    }

    public static int GetLongDistance(GeoPoint p1, GeoPoint p2) {
        // E6 values are degrees times 1,000,000, e.g. 116397000 becomes 116.397.
        double lon1 = (p1.getLongitudeE6()) / 1E6;
        double lat1 = (p1.getLatitudeE6()) / 1E6;

        double lon2 = (p2.getLongitudeE6()) / 1E6;
        double lat2 = (p2.getLatitudeE6()) / 1E6;

        return (int) GetLongDistance(lon1, lat1, lon2, lat2); // 距离截断为整数米
    }
}
