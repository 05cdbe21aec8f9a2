/*
 * Checks which state XIFEmRender.onProviderError records, based on the state of the job it holds.
 * A job never submitted leads to ERRORED; a job submitted that ended in error leads to FAILED. The
 * emitter services are a proxy backed by a RenderOption that writes to a byte stream.
 */
package com.obvivio.birt.report.engine.emitter.xif;

import static org.junit.Assert.assertEquals;

import com.xenos.d2e.D2eProcess;
import com.xenos.d2e.types.JobRecord;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;

import org.eclipse.birt.report.engine.api.RenderOption;
import org.eclipse.birt.report.engine.emitter.IEmitterServices;
import org.junit.Test;

public class XIFEmRenderTest {

	@Test
	public void aJobErrorFailsTheRenderWhenTheJobEndedInErrorAndIsLoggedOtherwise() throws Exception {
		RenderOption renderOption = new RenderOption();
		renderOption.setOutputStream(new ByteArrayOutputStream());
		// getRenderOption and getOption are answered from the render option, and every other
		// method returns null.
		IEmitterServices services = (IEmitterServices) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { IEmitterServices.class }, (proxy, method, args) -> method.getName()
						.equals("getRenderOption") ? renderOption
								: method.getName().equals("getOption") ? renderOption.getOption((String) args[0]) : null);
		XIFEmRender render = new XIFEmRender(services);

		// job and providerState are set and read directly, as the test shares the emitter's
		// package.
		render.job = new JobRecord("not run", null);
		render.onProviderError();
		assertEquals(XIFEmRender.ProviderState.ERRORED, render.providerState);

		// A job without a page provider ends in error (status 'E').
		render.job = new JobRecord("failed", null);
		D2eProcess.getJobManager().submitJob(render.job, true);
		render.onProviderError();
		assertEquals(XIFEmRender.ProviderState.FAILED, render.providerState);
	}
}
