package com.obvivio.birt.report.engine.emitter.xif;

import org.eclipse.birt.report.engine.api.RenderOption;

/**
 * Render options for the XIF emitter. The three plex constants are the values meant for the
 * PLEX_MODE key.
 */
public class XIFRenderOption extends RenderOption {

	/**
	 * Plex mode for single sided printing.
	 */
	public static final String SIMPLEX_MODE = "SIMPLEX"; //$NON-NLS-1$

	/**
	 * Plex mode for two sided printing.
	 */
	public static final String DUPLEX_MODE = "DUPLEX"; //$NON-NLS-1$

	/**
	 * Plex mode for two sided printing with the back of each sheet rotated.
	 */
	public static final String TUMBLE_MODE = "TUMBLE"; //$NON-NLS-1$

	/**
	 * The plex mode of the document: SIMPLEX_MODE, DUPLEX_MODE or TUMBLE_MODE.
	 */
	protected String plexMode;
	
	/**
	 * Render option key for the plex mode.
	 */
	public static final String PLEX_MODE = "xifRenderOption.plexMode"; //$NON-NLS-1$


	
	/**
	 * @return the plexMode
	 */
	public String getPlexMode() {
		return plexMode;
	}

	/**
	 * @param plexMode the plexMode to set
	 */
	public void setPlexMode(String plexMode) {
		// Any string is stored, with no check against the three plex constants.
		this.plexMode = plexMode;
	}
}
