/*
 * Holds the state of one item in a post: its kind, source photo URL, original and cropped bitmaps,
 * frame position, colour and pattern, effect position, lock and hide flags, and two ids. Callers
 * write fields through plain setters and read them back. The only logic is in the bitmap methods:
 * getBitmap prefers the crop over the original, and setBitmap and deleteBitmap recycle the
 * original they replace or drop.
 */
package com.elnoro.whistlecamera;

import android.graphics.Bitmap;

public class PostItems_class {
	
	// item types
	public static final int TYPE_IMAGE = 0;
	public static final int TYPE_DRAW = 1;
	public static final int TYPE_TEXT = 2;
	public static final int TYPE_SYMBOL = 3;
	public static final int TYPE_MAP = 4;
    
	private String photo_url = null;
    private Bitmap bitmap = null;
    private Bitmap bitmap_crop = null;
    private int frame_pos = 0;
    /**
     * Opaque white in Android ARGB form, used until setFrameColor is called.
     */
    private int frame_color = 0xFFFFFFFF;
    private int frame_pattern = 0;
    private String frame_pattern_url = null;
    private int effect_pos = 0; // default effect position is zero
    private String sExtraId = "";
    
    /**
     * Starts at 0, which equals TYPE_IMAGE, so an item counts as an image until setType is called.
     */
    private int type = 0;
    
    private Boolean m_isLocked  = false;
    private Boolean m_isHide    = false;
    /**
     * Stays -1 until setItemId assigns an id.
     */
    private int     id          = -1;
    
    
    public void setItemId(int itemId)
    {
    	this.id = itemId;
    }
    
    public int getItemId()
    {
    	return this.id;
    }
    
    public void setExtraId(String sId)
    {
    	this.sExtraId = sId;
    }
    
    public String getExtraId()
    {
    	return this.sExtraId;
    }
    
    //set photo url
    public void setPhotoUrl(String url_)
    {
    	photo_url=url_;
    }
    //get photo url
    public String getPhotoUrl()
    {
    	return photo_url;
    }
    //set photo bitmap
    public void setBitmap(Bitmap bitmap_)
    {
    	// Recycles only the old original before replacing it; the crop bitmap is left untouched.
    	if(bitmap!=null)
    	{
    		bitmap.recycle();
    	}
    	bitmap = bitmap_;
    }
    //get photo bitmap
    public Bitmap getBitmap()
    {
    	// A non-null crop shadows the original, and setting the crop back to null makes getBitmap
    	// return the original again.
    	if(bitmap_crop == null )
    	{
    		return bitmap;
    	}
    	else
    	{
    		return bitmap_crop;
    	}
    }

    public void deleteBitmap()
    {
    	if(bitmap!=null)
    	{
    		bitmap.recycle();
    		// Nulled after recycling so neither getBitmap nor a later setBitmap reaches the
    		// recycled bitmap.
    		bitmap = null;
    	}
    }
    
    //set crop bitmap
    public void setBitmapCrop(Bitmap bitmap_crop_)
    {
    	bitmap_crop= bitmap_crop_;
    }
    //get crop bitmap
    public Bitmap getBitmapCrop()
    {
    	return bitmap_crop;
    }
    
    
    //set effect position
    public void setEffectPos(int pos)
    {
    	effect_pos=pos;
    }
    //get effect position
    public int getEffectPos()
    {
    	return effect_pos;
    }
    //set frame position
    public void setFramePos(int frame_pos_)
    {
    	frame_pos=frame_pos_;
    }
    //get frame position
    public int getFramePos()
    {
    	return frame_pos;
    }
    //set frame color
    public void setFrameColor(int frame_color_)
    {
    	frame_color=frame_color_;
    }
    //get frame color
    public int getFrameColor()
    {
    	return frame_color;
    }
    //set frame pattern
    public void setFramePattern(int resid, String url)
    {
    	// Both values are overwritten on every call, so a caller that wants to keep the old URL
    	// must pass it again.
    	frame_pattern=resid;
    	frame_pattern_url = url;
    }
    //get frame pattern
    public int getFramePattern()
    {
    	return frame_pattern;
    }
    public String getFramePatternUrl()
    {
    	return this.frame_pattern_url;
    }
    
    //set item type
    public void setType(int type_)
    {
    	type = type_;
    }
    //get item type
    public int getType()
    {
    	return type;
    }
    
    public void setLocked(Boolean isLocked)
    {
    	// A null argument is stored as is and handed back by isLocked.
    	this.m_isLocked = isLocked;
    }
    
    public Boolean isLocked()
    {
    	return this.m_isLocked;
    }
    
    public void setHide(Boolean isHide)
    {
    	this.m_isHide = isHide;
    }
    
    public Boolean isHide()
    {
    	return this.m_isHide;
    }
}
