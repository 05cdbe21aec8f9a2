/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif;

/**
 * An element that a link can be attached to.
 */
public interface ILinkSource {

	void setLink(XifLink link);
}
