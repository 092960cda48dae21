/*
 * Holds one effect's name, its drawable id and an integer slider value, and maps that value
 * linearly onto a float range between a min and a max.
 */
package com.elnoro.whistlecamera.effects;

public class Photo_effect_Items_class {
	private int effect_value = 0;
	private float effect_max_value = 0;
	private float effect_min_value = 0;
	/**
	 * -1 means no drawable has been set.
	 */
	private int drawable_id = -1;
	private String name = "";

	public void setDrawable_id(int resId) {
		this.drawable_id = resId;
	}
	
	public int getDrawable_id() {
		return this.drawable_id;
	}
	
	public void seteffectValue(int effectValue) {
		this.effect_value = effectValue;
	}

	public int geteffectValue() {
		return this.effect_value;
	}
	
	public void seteffectMaxValue(float effectMaxValue) {
		this.effect_max_value = effectMaxValue;
	}

	public float geteffectMaxValue() {
		return this.effect_max_value;
	}
	
	public void seteffectMinValue(float effectMinValue) {
		this.effect_min_value = effectMinValue;
	}

	public float geteffectMinValue() {
		return this.effect_min_value;
	}

	public void setName(String val) {
		this.name = val;
	}

	public String getName() {
		return this.name;
	}
	public float range()
	{
		// The int value is promoted to float, so the result is not truncated; for example, value
		// 50 with min -1 and max 1 gives 50*2/100 + (-1) = 0.
		return ((    effect_value * (effect_max_value - effect_min_value) / 100) + (effect_min_value) );
	}
}
