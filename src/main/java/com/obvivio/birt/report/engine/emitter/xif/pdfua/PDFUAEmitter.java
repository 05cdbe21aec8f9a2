/*
 * Hooks the PDF/UA renderer into the XIF emitter: createRender returns a new PDFUAEmRender for the
 * given services, and that renderer drives the page device, the markup session and bookmark
 * handling.
 */
package com.obvivio.birt.report.engine.emitter.xif.pdfua;

import com.obvivio.birt.report.engine.emitter.xif.XIFEmitter;

import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.emitter.IEmitterServices;
import org.eclipse.birt.report.engine.layout.emitter.PageDeviceRender;

/*************************************************************************************
 * PDFUA emitter
 * 
 *************************************************************************************/


public class PDFUAEmitter extends XIFEmitter {
	@Override
	public PageDeviceRender createRender( IEmitterServices services )
			throws EngineException {
		return new PDFUAEmRender(services);
	}
}
