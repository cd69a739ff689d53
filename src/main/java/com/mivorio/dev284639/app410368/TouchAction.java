/*
 * Names touch-driven operations: centre, move, zoom, layout and reset.
 */
package com.mivorio.dev284639.app410368;

public enum TouchAction
{
	Center, Move, Zoom, Layout, Reset

}
