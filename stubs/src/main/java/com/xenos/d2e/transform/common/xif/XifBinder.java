/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif;

/**
 * One unit a page provider hands to the job: a document, a page or the end of the document.
 */
public abstract class XifBinder {
}
