package org.anddev.andengine.util;

/**
 * Stand-in for the AndEngine engine: how a text lines up.
 */
public enum HorizontalAlign {
	LEFT, RIGHT
}
