/*
 * Stand-in for AMap's 2D map (com.amap.api.maps2d.AMap). The map renderer and its tiles are an
 * online service behind a key that can't be had: this is a plain stand-in with nothing drawn.
 */
package com.amap.api.maps2d;

public class AMap {
    AMap() {
    }
}
