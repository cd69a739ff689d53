/*
 * Gives each thread its own soft-referenced map, which the garbage collector may clear when memory
 * is low.
 */
package com.mivorio.dev284639.app410368;

import java.lang.ref.SoftReference;
import java.util.HashMap;

final class SoftMapLocal extends ThreadLocal
{
	@Override
	protected final Object initialValue()
	{
		return new SoftReference(new HashMap());
	}
}
