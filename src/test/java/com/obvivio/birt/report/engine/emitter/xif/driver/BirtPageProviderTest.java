/*
 * Feeds pages to a BirtPageProvider through its queue and checks the order of binders from
 * nextBinder: the XIF document, each queued page in turn, the end of document, then an end-of-file
 * page the provider makes itself, then null from then on.
 */
package com.obvivio.birt.report.engine.emitter.xif.driver;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xenos.d2e.api.parser.CallbackParser;
import com.xenos.d2e.transform.common.xif.XifPage;

import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;

public class BirtPageProviderTest {

	@Test
	public void bindersAreTheDocumentThePagesInOrderTheEndOfDocumentAndOneEndOfFilePage() throws Exception {
		LinkedBlockingQueue<XifPage> queue = new LinkedBlockingQueue<XifPage>();
		BirtPageProvider provider = new BirtPageProvider(queue);
		CallbackParser parser = new CallbackParser(Collections.<String> emptySet());
		// The provider is initialised with the parser before any nextBinder call.
		provider.init(parser);
		XifPage first = new XifPage(), second = new XifPage(), lastPage = new XifPage();
		// The page marked end of file is not returned itself; it ends the page sequence. The page
		// queued after it is never returned.
		lastPage.setEndOfFile(true);
		queue.add(first);
		queue.add(second);
		queue.add(lastPage);
		queue.add(new XifPage());

		assertSame(provider.getXifDocument(), provider.nextBinder(parser));
		assertSame(first, provider.nextBinder(parser));
		assertSame(second, provider.nextBinder(parser));
		assertSame(provider.getXifEndOfDocument(), provider.nextBinder(parser));
		XifPage endOfFile = (XifPage) provider.nextBinder(parser);
		assertTrue(endOfFile.isEndOfFile());
		// The end-of-file page returned is a different object from the queued one.
		assertNotSame(lastPage, endOfFile);
		// Nothing after the end, not even a page still queued.
		assertNull(provider.nextBinder(parser));
		assertNull(provider.nextBinder(parser));
	}
}
