package com.zenderix.router;

/**
 * A bundle's route contract: each method an entry, annotated with its RouterImp and RouterType.
 */
public interface RouterService {
}
