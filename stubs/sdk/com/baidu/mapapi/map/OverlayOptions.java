// Stand-in for the Baidu map SDK's OverlayOptions: the description an Overlay is built from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
