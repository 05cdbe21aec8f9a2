package com.obvivio.birt.report.engine.emitter.xif;

import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.emitter.IEmitterServices;
import org.eclipse.birt.report.engine.layout.emitter.PageDeviceRender;
import org.eclipse.birt.report.engine.layout.emitter.PageEmitter;

/**
 * This class represents the emitter interface for a
 * Xenos XIF emitter.
 *
 * <p>This class outputs rendered XIF content
 *  to the <code>OutputStream</code> specified through
 * the <code>IEmitterService</code> class.
 */
public class XIFEmitter extends PageEmitter {
	/**
	 * render option: XifEmitterPageProvider
	 * <p>
	 * Page provider instance for an emitter to read pages
	 * from generated XifPages.
	 */
	public static final String XIF_EMITTER_PAGE_PROVIDER = "XifEmitterPageProvider"; //$NON-NLS-1$

	/**
	 * BIRT's PageEmitter calls this to get the render. Subclasses override it to supply their own
	 * render, as AFPEmitter does.
	 */
	@Override
	public PageDeviceRender createRender(IEmitterServices services)
			throws EngineException {
		return new XIFEmRender(services);
	}
}
