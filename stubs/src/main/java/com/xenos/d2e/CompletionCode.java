/*
 * Stand-in for Xenos D2e, which no registry serves: not the real product. See README.md.
 */
package com.xenos.d2e;

public enum CompletionCode {
	TASK_SUCCESSFUL, TASK_SUCCESSFUL_WITH_WARNINGS, TASK_FAILED
}
