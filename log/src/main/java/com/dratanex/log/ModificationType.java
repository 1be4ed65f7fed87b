/*
 * Declares an enum with no constants, so it has no instances.
 */
package com.dratanex.log;

public enum ModificationType {
	;
}
