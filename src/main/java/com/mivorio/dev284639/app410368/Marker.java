/*
 * Empty interface with no members, usable only as a type tag.
 */
package com.mivorio.dev284639.app410368;

public interface Marker {

}
