package com.welvolia.playerwarps.util;

// The orders the warp list can be shown in (settings.order).
public enum SortOrder {
    WHEN_CREATED, ALPHABETICAL, VISITS, RATES
}
