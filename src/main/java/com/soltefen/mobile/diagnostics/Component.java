package com.soltefen.mobile.diagnostics;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class that the SDK creates once and keeps in its AgentContext.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Component {
}
