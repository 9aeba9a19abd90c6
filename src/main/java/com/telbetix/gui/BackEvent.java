/*
 * Empty marker event the dynamism manager fires to go back.
 */
package com.telbetix.gui;

public class BackEvent {
}
