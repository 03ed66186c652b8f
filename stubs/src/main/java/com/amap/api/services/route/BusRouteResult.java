/*
 * Stand-in for AMap's BusRouteResult (com.amap.api.services.route): the apps search drive routes only.
 */
package com.amap.api.services.route;

public class BusRouteResult {
}
