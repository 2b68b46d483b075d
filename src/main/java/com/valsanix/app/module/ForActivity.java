package com.valsanix.app.module;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Annotation to qualify activity-level injected objects.
 */
@Qualifier @Retention(RetentionPolicy.RUNTIME)
public @interface ForActivity {
}
