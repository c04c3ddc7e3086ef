/*
 * Parses server.properties in the working directory into a static list of typed Property objects.
 * The scanner is opened once when the class loads, so read consumes the file on its first call and
 * later calls add nothing; getProperties and print expose the list afterward.
 */
package main;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

import javax.swing.JOptionPane;

public class ServerProperties {

	static File server_properties = new File("server.properties");
	
	private static ArrayList<Property> properties = new ArrayList<Property>();
	private static Scanner scanner;
	private static String line;
	private static String name;
	private static String value;
	static {
		try {
			scanner = new Scanner(server_properties);
		} catch (FileNotFoundException e) {
			
		}
	}
	
	public static void read() {
		try {
			// Each failed check shows an error dialog and returns before any line is parsed.
			if(!server_properties.exists()) {
				JOptionPane.showMessageDialog(Main.frame, "\"" + server_properties.getAbsolutePath() + "\" konnte nicht gefunden werden.", "Fehler", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if(!server_properties.canRead()) {
				JOptionPane.showMessageDialog(Main.frame, "\"" + "server.properties kann nicht gelesen werden" + "\"", "Fehler", JOptionPane.ERROR_MESSAGE);
				return;
			}
			if(!server_properties.canWrite()) {
				JOptionPane.showMessageDialog(Main.frame, "\"" + "server.properties kann nicht geschrieben werden" + "\"", "Fehler", JOptionPane.ERROR_MESSAGE);
				return;
			}
			while(scanner.hasNextLine()) {
				line = scanner.nextLine();
				// Reset per line so a line without '=' does not reuse the previous value.
				value = null;
				if(line.split("=").length>0) {
					name = line.split("=")[0];
					// split drops trailing empty strings, so "level-seed=" yields only the name
					// and becomes a Property with no value.
					if(line.split("=").length>1) {
						value = line.split("=")[1];
					}
				}
				if(value!=null) {
					// Only exact lowercase true or false become booleans; otherwise "25565" parses
					// as an int and "20.5" falls back to a string.
					if(value.equals("true") || value.equals("false")) {
						properties.add(new Property(name, value.equals("true")));
					}
					else {
						try {
							properties.add(new Property(name, Integer.parseInt(value)));
						}
						catch(NumberFormatException e) {
							properties.add(new Property(name, value));
						}
					}
				}
				else {
					properties.add(new Property(name));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static ArrayList<Property> getProperties() {
		return properties;
	}
	public static void print() {
		for(Property property : properties) {
			property.print();
		}
	}
}
