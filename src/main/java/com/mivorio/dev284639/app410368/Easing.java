package com.mivorio.dev284639.app410368;

public final class Easing
{
    // Cubic ease-out. t: current time, c: change in value, d: duration
    public static float ease(final float t, final float c, final float d)
    {
        // At t = 0, p is -1 and the result is 0. At t = d, p is 0 and the result is c.
        final float p = t / d - 1;
        return c * (p * p * p + 1);
    }
}
