package com.torvalin.spinthewheel;

/**
 * Marks the intro header row at the top of Home's list.
 */
public class IntroHeaderItem {
}
