/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif;

/**
 * A named page of content that form references place on other pages.
 */
public class XifForm {

	private final String name;
	private final XifPage page;

	public XifForm(String name, XifPage page) {
		this.name = name;
		this.page = page;
	}

	public String getName() {
		return name;
	}

	public XifPage getPage() {
		return page;
	}
}
