/*
 * Two constants holding the integers 1 and 0 in result.
 */
package com.vellalix.common.agentbean;

/**
 * Yes and no as analytics sends them.
 */
public enum BooleanResult {
    SUCCESS(1), FALSE(0);

    public final int result;

    BooleanResult(int result) {
        this.result = result;
    }
}
