/*
 * Makes this emitter create the AFP render instead of the XIF one, so reports go through the AFP
 * project and its render options.
 */
package com.obvivio.birt.report.engine.emitter.xif.afp;

import com.obvivio.birt.report.engine.emitter.xif.XIFEmitter;

import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.emitter.IEmitterServices;
import org.eclipse.birt.report.engine.layout.emitter.PageDeviceRender;

public class AFPEmitter extends XIFEmitter {

	@Override
	public PageDeviceRender createRender(IEmitterServices services)
			throws EngineException {
		return new AFPEmRender(services);
	}
}
