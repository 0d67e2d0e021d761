// Stand-in for the Baidu Map SDK's Symbol (the SDK is not served): how a graphic is drawn.
package com.baidu.mapapi.map;

public class Symbol {

    public class Color {
        public int red;
        public int green;
        public int blue;
        public int alpha;
    }

    private Color lineColor;
    private int lineWidth;

    public void setLineSymbol(Color color, int width) {
        lineColor = color;
        lineWidth = width;
    }
}
