package com.telbetix.gui;

/**
 * Marker event with no data, fired to leave the application.
 */
public class ExitEvent {
}
