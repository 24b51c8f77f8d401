package com.zenbefen.android.factory.util.statistics;

/**
 * The content types the statistics report.
 */
public enum CloudContentType {
    live
}
