/*
 * Tests ServerProperties, which parses the file into Property objects tagged by id, where 1 is
 * string, 2 integer, 3 boolean and any other id no value, as typed decodes them. One test prints a
 * Property of each kind and compares the captured console output. Another points the file at a
 * missing path, and the test thread answers the error dialog while read waits in a thread of its
 * own.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.Test;

/**
 * Reads the server.properties in the tests' working folder.
 */
public class ServerPropertiesTest {
	@Test
	public void readTypesEachValue() {
		ServerProperties.read();
		// Only exact lowercase true and false become booleans; True, 1.5 and 12345678901, which is
		// beyond the int limit of 2147483647, stay strings.
		assertEquals("string A Minecraft Server", typed("motd"));
		assertEquals("int 20", typed("max-players"));
		assertEquals("boolean false", typed("online-mode"));
		assertEquals("boolean true", typed("pvp"));
		assertEquals("string True", typed("hardcore"));
		assertEquals("string 1.5", typed("ratio"));
		assertEquals("string 12345678901", typed("seed"));
		assertEquals("string b", typed("a"));
		assertEquals("no value", typed("resource-pack"));
	}

	@Test
	public void printWritesALineForEachKindOfValue() {
		PrintStream standardOut = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			new Property("a").print();
			new Property("b", "x").print();
			new Property("c", 5).print();
			new Property("d", true).print();
		} finally {
			System.setOut(standardOut);
		}
		// The trailing empty string makes join end with a line separator, matching the last
		// println.
		assertEquals(String.join(System.lineSeparator(), "[NO VALUE] a", "[STRING] b = x", "[INTEGER] c = 5",
				"[BOOLEAN] d = true", ""), console.toString());
	}

	@Test
	public void aMissingFileShowsAnErrorDialog() throws Exception {
		File present = ServerProperties.server_properties;
		ServerProperties.server_properties = new File("missing.properties");
		try {
			// read runs on its own thread because the error dialog blocks it until OK is pressed.
			Thread reader = new Thread(ServerProperties::read);
			reader.start();
			JDialog dialog = MainTest.dialog();
			JOptionPane message = MainTest.find(dialog, JOptionPane.class).get(0);
			assertTrue(message.getMessage().toString().contains("missing.properties\" konnte nicht gefunden werden"));
			MainTest.onEdt(MainTest.button(dialog, "OK")::doClick);
			reader.join(5000);
			assertFalse(reader.isAlive());
		} finally {
			// The field is static, so it is restored in finally for the other tests, which read
			// the real file.
			ServerProperties.server_properties = present;
		}
	}

	/**
	 * Returns null when no property has the name, which then fails the comparison.
	 */
	private static String typed(String name) {
		for (Property property : ServerProperties.getProperties())
			if (property.name.equals(name))
				return property.id == 1 ? "string " + property.value_string
						: property.id == 2 ? "int " + property.value_int
								: property.id == 3 ? "boolean " + property.value_bool : "no value";
		return null;
	}
}
