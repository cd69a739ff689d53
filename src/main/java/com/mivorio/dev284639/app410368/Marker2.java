/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package com.mivorio.dev284639.app410368;

public interface Marker2 {
}
