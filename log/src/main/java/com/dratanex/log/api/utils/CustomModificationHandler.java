/*
 * Class with no members beyond the implicit constructor.
 */
package com.dratanex.log.api.utils;

public class CustomModificationHandler {
	
}
