// Stand-in for the TianDiTu SDK class com.tianditu.android.maps.TDrivingRouteResult (not the real SDK).
package com.tianditu.android.maps;

/** Empty: the app only uses it as a field type. */
public class TDrivingRouteResult {
}
