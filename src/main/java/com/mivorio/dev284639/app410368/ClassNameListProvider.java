/*
 * Subtype of ClassNameProvider that adds no methods of its own.
 */
package com.mivorio.dev284639.app410368;

public interface ClassNameListProvider extends ClassNameProvider
{

}
