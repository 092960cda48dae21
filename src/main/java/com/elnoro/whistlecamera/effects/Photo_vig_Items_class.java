/*
 * Holds a name and an int colour, which defaults to opaque white.
 */
package com.elnoro.whistlecamera.effects;

public class Photo_vig_Items_class {
	private int color = 0xffffffff;
	private String name = "";


	public void setColor(int val) {
		this.color = val;
	}
	public int getColor() {
		return this.color;
	}

	public void setName(String val) {
		this.name = val;
	}

	public String getName() {
		return this.name;
	}
}
