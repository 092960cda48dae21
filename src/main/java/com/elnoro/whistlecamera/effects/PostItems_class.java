/*
 * Holds the editing state of one item in a post. It keeps the item's source as a photo url, bitmap
 * and cropped bitmap, plus its frame colour and pattern. It also stores the chosen effect, fix and
 * vignette list positions and the last design tab used. It further records the item's kind, its
 * lock and hide flags, and an extra string id. Besides setters and getters, only deleteBitmap does
 * more: it releases the bitmap's pixel memory.
 */
package com.elnoro.whistlecamera.effects;

import android.graphics.Bitmap;

public class PostItems_class {
	
	
	/**
	 * Values for setDtype. last_design_type starts at DESIGN_TYPE_FRAME.
	 */
	public static final int DESIGN_TYPE_EFFECT = 0;
	public static final int DESIGN_TYPE_FIX = 1;
	public static final int DESIGN_TYPE_VIG = 2;
	public static final int DESIGN_TYPE_FRAME = 3;
	
	
	
	/**
	 * These are the values for setType; the type starts as TYPE_IMAGE.
	 */
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_DRAW = 1;
	public static final int TYPE_TEXT = 2;
	public static final int TYPE_SYMBOL = 3;
	public static final int TYPE_MAP = 4;
	private String photo_url = null;
	private Bitmap bitmap = null;
	private Bitmap bitmap_crop = null;;
	private int frame_pos = 0;
	/**
	 * Starts as opaque white.
	 */
	private int frame_color = 0xffffffff;
	private int frame_pattern = 0;
	private String frame_pattern_url = null;
	private int effect_pos = 0;
	private int fix_pos = 0;
	/**
	 * Starts at -1, outside the 0-based range the other position fields start in.
	 */
	private int active_fix_pos = -1;
	private int vig_pos = 0;
	private int vig_val = 0;
	private int last_design_type = DESIGN_TYPE_FRAME;
	private String sExtraId = "";
	private int type = TYPE_IMAGE;
	/**
	 * Stays -1 until setItemId is called.
	 */
	private int id = -1;
		
	
	public void setItemId(int val) {
		id = val;
	}
	public int getItemId() {
		return id;
	}
	
	public void deleteBitmap()
	{
		// Recycling frees the pixel memory, and clearing the field makes later calls do nothing
		// and makes getBitmap return null rather than a recycled bitmap. bitmap_crop is not
		// released here.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	public void setExtraId(String val)
	{
		this.sExtraId = val;
	}
	public String getExtraId()
	{
		return this.sExtraId;
	}
	
	public void setPhotoUrl(String val)
	{
		this.photo_url = val;
	}
	public String getPhotoUrl()
	{
		return this.photo_url;
	}
	
	public void setBitmap(Bitmap val)
	{
		this.bitmap = val;
	}
	public Bitmap getBitmap()
	{
		return this.bitmap;
	}
    
	public void setBitmapCrop(Bitmap val)
	{
		this.bitmap_crop = val;
	}
	public Bitmap getBitmapCrop()
	{
		return this.bitmap_crop;
	}
	
	
	public void setDtype(int val)
	{
		this.last_design_type = val;
	}
	public int getDtype()
	{
		return this.last_design_type;
	}
	
	
	public void setEffectPos(int val)
	{
		effect_pos = val;
	}
	public int getEffectPos()
	{
		return effect_pos;
	}
	
	public void setFramePos(int val)
	{
		this.frame_pos = val;
	}
	public int getFramePos()
	{
		return this.frame_pos;
	}
	
	public void setFrameColor(int val)
	{
		this.frame_color = val;
	}
	public int getFrameColor()
	{
		return this.frame_color;
	}
	
	public void setFramePattern(int pos, String url)
	{
		// The pattern position and its url are only set together, so they always come from the
		// same call.
		this.frame_pattern = pos;
		this.frame_pattern_url = url;
	}
	public int getFramePattern()
	{
		return this.frame_pattern;
	}
	public String getFramePatternUrl()
	{
		return this.frame_pattern_url;
	}
	
	
	public void setType(int val)
	{
		this.type = val;
	}
	public int getType()
	{
		return this.type;
	}
	/**
	 * A Boolean wrapper: after setLocked(null), isLocked returns null and unboxing it in a
	 * condition throws.
	 */
	private Boolean m_isLocked = false;
	public void setLocked(Boolean val)
	{
		this.m_isLocked = val;
	}
	public Boolean isLocked()
	{
		return this.m_isLocked;
	}
	
	private Boolean m_isHide = false;
	public void setHide(Boolean val)
	{
		this.m_isHide = val;
	}
	public Boolean isHide()
	{
		return this.m_isHide;
	}
	
	public int getVig_pos() {
		return vig_pos;
	}
	public void setVig_pos(int vig_pos) {
		this.vig_pos = vig_pos;
	}
	public int getVig_val() {
		return vig_val;
	}
	public void setVig_val(int vig_val) {
		this.vig_val = vig_val;
	}
	
	public int getFix_pos() {
		return fix_pos;
	}
	public void setFix_pos(int fix_pos) {
		this.fix_pos = fix_pos;
	};
	
	
	
	
	public int getActive_fix_pos() {
		return active_fix_pos;
	}
	public void setActive_fix_pos(int active_fix_pos) {
		this.active_fix_pos = active_fix_pos;
	};
	
}
