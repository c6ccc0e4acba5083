/*
 * A stand-in for the Alvevex Bluetooth thermal printer API (Bluetooth_Printer_3inch_ThermalAPI),
 * not the real library. The printer's own font commands are not known here, so the text to send
 * is returned as given.
 */
package com.alvevex.thermalAPI;

public class Bluetooth_Printer_3inch_ThermalAPI {

	public String font_Courier_52(String text) {
		return text;
	}
}
