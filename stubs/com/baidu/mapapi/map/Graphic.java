// Stand-in for the Baidu Map SDK's Graphic (the SDK is not served): a shape with its style.
package com.baidu.mapapi.map;

public class Graphic {

    private final Geometry geometry;
    private final Symbol symbol;

    public Graphic(Geometry geometry, Symbol symbol) {
        this.geometry = geometry;
        this.symbol = symbol;
    }
}
