package org.anddev.andengine.opengl.font;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the AndEngine engine: keeps the fonts that are loaded.
 */
public class FontManager {
	private final List<Font> mFonts = new CopyOnWriteArrayList<Font>();

	public void loadFonts(final Font... pFonts) {
		for (final Font font : pFonts) this.mFonts.add(font);
	}
}
