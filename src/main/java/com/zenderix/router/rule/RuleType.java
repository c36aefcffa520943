/*
 * navigate checks only for ACTIVITY, so every other value is invoked as a method.
 */
package com.zenderix.router.rule;

/**
 * ACTIVITY entries open their impClass screen; METHOD entries call the impClass method of the same
 * name and parameters.
 */
public enum RuleType {
    ACTIVITY, METHOD
}
