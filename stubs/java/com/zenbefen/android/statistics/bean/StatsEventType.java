/*
 * Stand-in for the statistics service's event types: the one event the app reports by type.
 */
package com.zenbefen.android.statistics.bean;

public enum StatsEventType {
    comment
}
