package com.obvivio.birt.report.engine.emitter.xif.driver;

/**
 * Allow other classes to take actions when Xenos state changes
 * 
 */
public interface IXenosStateListener {
	/**
	 * this will be called by a provider when its init() method is called
	 * @param provider
	 */
	void onProviderInit(BirtPageProvider provider);
	/**
	 * this will be called by a provider when its start() method is called
	 * @param provider
	 */
	void onProviderStart(BirtPageProvider provider);
	/**
	 * this will be called by a provider when its stop() method is called
	 * @param provider
	 */
	void onProviderStop(BirtPageProvider provider);
	/**
	 * this will be called when a job finished with an error state.
	 */
	void onProviderError();
}
