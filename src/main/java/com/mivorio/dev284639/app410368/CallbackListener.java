/*
 * Marker interface that adds no members of its own beyond those inherited from ClassNameProvider.
 */
package com.mivorio.dev284639.app410368;

public interface CallbackListener extends ClassNameProvider {
}
