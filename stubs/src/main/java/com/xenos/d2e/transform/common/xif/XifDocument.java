/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif;

import com.xenos.d2e.transform.common.xif.struct.PageTemplate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Begins a document; holds its outline and its structure templates, which may grow until the end
 * of the document.
 */
public class XifDocument extends XifBinder {

	private final String name;
	private final List<XifBookmark> bookmarks = new ArrayList<XifBookmark>();
	private final Map<String, PageTemplate> templates = new LinkedHashMap<String, PageTemplate>();

	public XifDocument(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addBookmark(XifBookmark bookmark) {
		bookmarks.add(bookmark);
	}

	public List<XifBookmark> getBookmarks() {
		return bookmarks;
	}

	/**
	 * @return the document's template of that name, made on first use
	 */
	public PageTemplate getTemplate(String templateName) {
		PageTemplate template = templates.get(templateName);
		if (template == null) {
			template = new PageTemplate(templateName);
			templates.put(templateName, template);
		}
		return template;
	}

	public Map<String, PageTemplate> getTemplates() {
		return templates;
	}
}
