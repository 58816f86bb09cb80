/*
 * Enumerates sixteen node kinds; declaration order fixes each constant's ordinal and natural sort
 * order.
 */
package com.dalnolin.arulerkit.node;

public enum NodeType {

    DOT,
    HEIGHT,
    ANGLE,
    EDGE,

    POLYLINE,
    SMOOTH_POLYLINE,
    RECTANGLE,
    CIRCLE,
    POLYGON,
    SMOOTH_POLYGON,
    CUBE,
    CYLINDER,
    VOLUME,
    SMOOTH_VOLUME,
    WALL,
    SMOOTH_WALL

}
