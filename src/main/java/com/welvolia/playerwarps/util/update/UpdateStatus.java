/*
 * Three possible outcomes of an update check, consumed by update-result callbacks.
 */
package com.welvolia.playerwarps.util.update;

public enum UpdateStatus {
    LATEST,
    FOUND_NEW,
    UNAVAILABLE
}
