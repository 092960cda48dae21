/*
 * Holds one adjustment's name, filter type, enabled flag and an integer slider value mapped onto a
 * float min–max range. It also remembers the first slider value it receives as the default.
 */
package com.elnoro.whistlecamera.effects;

public class Photo_fix_Items_class {
	/**
	 * 1000 is a marker meaning no default has been recorded yet.
	 */
	private final int ERROR_VAL = 1000;
	private int default_value = ERROR_VAL;
	private int effect_value = 0;
	private float effect_max_value = 0;
	private float effect_min_value = 0;
	private String name = "";
	private GPUImageFilterTools.FilterType filter_type;
	private Boolean isFilterEnabled;

	public Photo_fix_Items_class()
	{
		// The flag starts false, so a new item shows as disabled until it is enabled.
		this.isFilterEnabled = false;
	}
	
	public void seteffectValue(int effectValue) {
		
		// Only the first call records the default; for example, seteffectValue(50) followed by
		// seteffectValue(80) leaves default 50 and value 80. If the first value passed is 1000,
		// the next call records the default instead.
		if (this.default_value == ERROR_VAL)
		{
			this.default_value  = effectValue;			
		}
		this.effect_value = effectValue;		
	}

	public int geteffectValue() {
		return this.effect_value;
	}

	public int getDefaultValue() {
		return this.default_value;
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
		// For example, value 25 with min 0 and max 2 gives 25*2/100 + 0 = 0.5.
		return ((    effect_value * (effect_max_value - effect_min_value) / 100) + (effect_min_value) );
	}


	public GPUImageFilterTools.FilterType getFilter_type() {
		return filter_type;
	}
	public void setFilter_type(GPUImageFilterTools.FilterType filter_type) {
		this.filter_type = filter_type;
	}

	public Boolean getIsFilterEnabled() {
		return isFilterEnabled;
	}
	public void setIsFilterEnabled(Boolean isFilterEnabled) {
		this.isFilterEnabled = isFilterEnabled;
	}
}
