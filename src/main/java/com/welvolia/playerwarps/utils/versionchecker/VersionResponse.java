package com.welvolia.playerwarps.utils.versionchecker;

/**
 * Outcome of one update check; checkUpdate handles each of them.
 */
public enum VersionResponse {
    LATEST,
    FOUND_NEW,
    UNAVAILABLE
}
