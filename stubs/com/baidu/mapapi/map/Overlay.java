// Stand-in for the Baidu Map SDK's Overlay (the SDK is not served): a layer a map view shows.
package com.baidu.mapapi.map;

public class Overlay {
}
