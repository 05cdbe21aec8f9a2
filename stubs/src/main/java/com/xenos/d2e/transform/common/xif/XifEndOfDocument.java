/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e.transform.common.xif;

/**
 * Ends the document that the last XifDocument began.
 */
public class XifEndOfDocument extends XifBinder {
}
