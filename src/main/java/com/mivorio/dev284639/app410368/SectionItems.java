package com.mivorio.dev284639.app410368;

/**
 * The items a ViewSection prepares; the disabled sections never read them.
 */
public interface SectionItems {
}
