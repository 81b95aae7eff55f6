package com.torvalin.spinthewheel;

/**
 * Marks the empty-state row shown on Home when no wheel is saved.
 */
public class EmptyStateItem {
}
