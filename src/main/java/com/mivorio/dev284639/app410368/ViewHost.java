package com.mivorio.dev284639.app410368;

/**
 * The host a ContentPanel attaches to; the disabled panels never call it.
 */
public interface ViewHost {
}
