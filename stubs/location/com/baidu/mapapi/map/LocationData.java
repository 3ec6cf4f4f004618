// Stand-in for the map SDK (not served): the position data of a map layer.
package com.baidu.mapapi.map;

/**
 * This stub is empty, unlike the map SDK's LocationData, which carries position fields.
 */
public class LocationData {
}
