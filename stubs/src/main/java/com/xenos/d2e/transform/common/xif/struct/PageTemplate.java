/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif.struct;

import java.awt.Rectangle;

/**
 * A named structure tree that starts with a root container; containers are opened under the active
 * one and closed back to their parent.
 */
public class PageTemplate {

	private final TemplateContainer root;
	private TemplateContainer active;

	public PageTemplate(String name) {
		root = new TemplateContainer(new Rectangle(), name, ElementRoleEnum.DOCUMENT);
		active = root;
	}

	public TemplateContainer getRoot() {
		return root;
	}

	public TemplateContainer getActiveContainer() {
		return active;
	}

	/**
	 * Opens a child of the active container and makes it active; tables, rows and cells get table
	 * properties.
	 */
	public void pushContainer(Rectangle area, String name, ElementRoleEnum role, int containerType) {
		TemplateContainer child = (role == ElementRoleEnum.TABLE || role == ElementRoleEnum.TR
				|| role == ElementRoleEnum.TH || role == ElementRoleEnum.TD)
						? new TemplateContainer.TableElementContainer(area, name, role)
						: new TemplateContainer(area, name, role);
		child.parent = active;
		active.getChildren().add(child);
		active = child;
	}

	/**
	 * Closes the active container; the root stays open.
	 */
	public void popContainer() {
		if (active.parent != null) {
			active = active.parent;
		}
	}

	/**
	 * Closes every open container back to the root.
	 */
	public void park() {
		active = root;
	}

	public boolean hasContainer(String name) {
		return contains(root, name);
	}

	private static boolean contains(TemplateContainer container, String name) {
		if (name.equals(container.getName())) {
			return true;
		}
		for (Object child : container.getChildren()) {
			if (contains((TemplateContainer) child, name)) {
				return true;
			}
		}
		return false;
	}
}
