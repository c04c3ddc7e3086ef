/*
 * Holds one named server setting and records in id which constructor built it, so print can label
 * the line and show the matching value field.
 */
package main;

public class Property {
	String name;
	String value_string;
	int value_int;
	boolean value_bool;
	/**
	 * Tag set by the constructors: 0 no value, 1 string, 2 int, 3 boolean; the other value fields
	 * keep their defaults.
	 */
	int id;
	
	public Property(String name, String value) {
		id = 1;
		this.name = name;
		this.value_string = value;
	}
	
	public Property(String name, int value) {
		id = 2;
		this.name = name;
		this.value_int = value;
	}
	
	public Property(String name, boolean value) {
		id = 3;
		this.name = name;
		this.value_bool = value;
	}
	
	public Property(String name) {
		id = 0;
		this.name = name;
	}
	
	public void print() {
		if(id==0) {
			System.out.println("[NO VALUE] " + this.name);
		}
		else if(id==1) {
			System.out.println("[STRING] " + this.name + " = " + this.value_string);
		}
		else if(id==2) {
			System.out.println("[INTEGER] " + this.name + " = " + this.value_int);
		}
		else if(id==3) {
			System.out.println("[BOOLEAN] " + this.name + " = " + this.value_bool);
		}
		else {
			System.out.println("[ERROR] " + this.name + " - " + this.value_string+ " - " +this.value_int+ " - " +this.value_bool);
		}
	}
	
}
