/*
 * Holds one toolbar entry's label, icon file name and badge value.
 */
package com.pellaza.smarthome;

class ToolBarItem {
	int badge;
	String fileName;
	String text;
}
