package com.soltefen.mobile.diagnostics;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a type or member as SDK-internal: not part of the public facade.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface ApiInternal {
}
