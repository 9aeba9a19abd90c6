package com.telbetix.gui;

/**
 * Marker event with no data, fired to close the dialog when a CLOSE happens inside it.
 */
public class DialogClosedEvent {
}
