/*
 * Empty final class with no members, holding no state and offering no behavior.
 */
package com.mivorio.dev284639.app410368;

public final class EmptyProviderHolder {
}
