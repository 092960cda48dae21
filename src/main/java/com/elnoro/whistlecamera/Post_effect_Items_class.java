/*
 * Holds one adjustable effect: a display name, a drawable id, an integer slider value, and a min
 * and max that range() uses to map that value to a float.
 */
package com.elnoro.whistlecamera;

public class Post_effect_Items_class {
	
	private int effect_value=0;
	private float effect_max_value=0;
	private float effect_min_value=0;
	private int drawable_id=-1;
	private String name="";
	public void setDrawable_id(int id)
	{
		drawable_id=id;
	}
	public int getDrawable_id()
	{
		return drawable_id;
	}
	public void seteffectValue(int value)
	{
		effect_value=value;
	}
	public int geteffectValue()
	{
		return effect_value;
	}
	
	public void seteffectMaxValue(float value)
	{
		effect_max_value=value;
	}
	public float geteffectMaxValue()
	{
		return effect_max_value;
	}
	public void seteffectMinValue(float min_value)
	{
		effect_min_value=min_value;
	}
	public float geteffectMinValue()
	{
		return effect_min_value;
	}
	public void setName(String name_)
	{
		name=name_;
	}
	public String getName()
	{
		return name;
	}
	public float range()
	{
		// Treats the value as a percentage of max and then adds min, so max acts as a span rather
		// than an upper bound. For example, max 2, min -1 and value 50 give 2*50/100 - 1 = 0, and
		// value 100 gives 1.
		return ((effect_max_value*effect_value)/(float)100+effect_min_value);
	}
	
}
