/*
 * Checked exception type with no extra state; callers must catch or declare it.
 */
package com.dratanex.log.api.utils;

public class IDAlreadyRegistredException extends Throwable {

	private static final long serialVersionUID = 6528657723846417686L;

}
