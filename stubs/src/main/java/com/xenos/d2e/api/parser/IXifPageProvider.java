/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.api.parser;

import com.xenos.d2e.transform.common.xif.XifBinder;

/**
 * Feeds a callback job: init and start, then binders until null, then stop.
 */
public interface IXifPageProvider {

	void init(ICallbackParser callbackParser) throws Exception;

	void start(ICallbackParser callbackParser) throws Exception;

	XifBinder nextBinder(ICallbackParser callbackParser) throws Exception;

	void stop(ICallbackParser callbackParser) throws Exception;
}
