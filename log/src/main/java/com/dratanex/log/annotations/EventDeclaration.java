/*
 * Lets types carry a Low, Normal or High priority, with Normal as the default.
 */
package com.dratanex.log.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface EventDeclaration {
	public enum Priority{
		Low,Normal,High;
	}
	Priority priority() default Priority.Normal; 
}
