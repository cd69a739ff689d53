/*
 * Enumerates no edge, the left edge and the right edge.
 */
package com.mivorio.dev284639.app410368;

enum EdgeSide
{
    NONE, LEFT, RIGHT;
}
