/*
 * Lets the user restyle one photo, whose path arrives in the IMAGE_PATH extra, and save the result
 * as a new JPEG. Once the photo is loaded into m_BKitem, each change goes through UpdateOnItem.
 * Its background task runs setEffectOnItem twice: a CPU pass that bakes the chosen effect into a
 * bitmap, then a pass that builds a GPU filter group from the effect, the fix list and the
 * vignette settings. The tabs set m_BKitem's design type, and the shared list, slider and
 * plus/minus buttons store their values according to that type. Saving reloads the file, renders
 * the same pipeline offscreen, writes the JPEG, returns its path as the result and finishes, after
 * an interstitial ad unless the pro flag is set.
 */
package com.elnoro.whistlecamera.effects;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoro.elnoro_lib.views.HorVerListView;
import com.elnoro.whistlecamera.GalleryFileActivity;
import com.elnoro.whistlecamera.MyApplication;
import com.elnoro.whistlecamera.R;
import com.elnoro.whistlecamera.effects.GPUImageFilterTools.FilterAdjuster;
import com.elnoro.whistlecamera.effects.GPUImageFilterTools.FilterType;
import com.elnoro.whistlecamera.utils.files_util;
import com.elnoro.whistlecamera.utils.util_bitmap;
import com.elnoro.whistlecamera.utils.util_bitmap_effects;
import com.elnoro.whistlecamera.utils.util_general;
import com.elnoro.whistlecamera.utils.util_screen;
import com.elnoro.whistlecamera.utils.util_sdk;
import com.elnoro.whistlecamera.utils.util_sharedprf;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lightbox.android.photoprocessing.PhotoProcessing;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGroupView;

public class PhotoActivity extends Activity {

	public static String p_EFFECT_PRFX = "IMG_E_";
	/**
	 * Extra key used both to receive the source photo path in onCreate and to return the saved
	 * JPEG's path in the result intent.
	 */
	public final static String IMAGE_PATH = "image-path";
	/**
	 * Extra key; when it is true, a successful save also starts GalleryFileActivity after setting
	 * the result.
	 */
	public final static String IS_INTENT = "is-intent";
    public static final String ACTION_PICK = "luminous.ACTION_PICK";
    public static final String ACTION_MULTIPLE_PICK = "luminous.ACTION_MULTIPLE_PICK";
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo";
	
	
	/**
	 * Shared loader, used both to load the photo for editing in SetNewItem and to load it again at
	 * save time.
	 */
	protected ImageLoader m_imageLoader = ImageLoader.getInstance(); 
	
	
	
	/**
	 * GPU view that shows the working bitmap under the current filter group; asyncLoadingEffects
	 * sets its image and filters from a background thread.
	 */
	GPUImageGroupView photoSorterGP;
	List<PostItems_class> m_listPostitems = new ArrayList<PostItems_class>();
	/**
	 * Holds the loaded source bitmap plus the state all tabs share: the design type and the
	 * selected effect, fix, active fix preview and vignette positions.
	 */
	PostItems_class m_BKitem = new PostItems_class();
	/**
	 * Effect list; an item's index is the position setEffectOnItem branches on, so the order built
	 * in InitEffectItems must match those branches and the preview list.
	 */
	List<Photo_effect_Items_class> m_listPhotoEffectItems = new ArrayList<Photo_effect_Items_class>();
	/**
	 * Fix list; in the filter pass every enabled item, plus the one under preview, adds a filter.
	 */
	List<Photo_fix_Items_class> m_listPhotoFixItems = new ArrayList<Photo_fix_Items_class>();
	/**
	 * Vignette colours; index 0 stands for no vignette.
	 */
	List<Photo_vig_Items_class> m_listPhotoVigItems = new ArrayList<Photo_vig_Items_class>();
	
	
	Photo_effect_Items_adapter m_ItemsEffectAdapter;
	Photo_fix_Items_adapter m_ItemsFixAdapter;
	Photo_vig_Items_adapter m_ItemsVigAdapter;
    /**
     * One list view shared by the three tabs; SetEffect and the preview task swap its adapter.
     */
    private HorVerListView m_view_PostEffectsItems;
	
    private ImageView m_tbEffectBK;
    private ImageView m_tbFixBK;
    private ImageView m_tbVigBK;
    
    /**
     * Toggles whether the selected fix is kept; its icon shows save or reset to match the fix's
     * enabled state.
     */
    private ImageView m_btnSaveItem;
    
    private LinearLayout m_lyEffectVal;
    private LinearLayout m_lyEffect;
    private LinearLayout m_lyBottomPhotoTools;
    private LinearLayout m_lyBottomDesignPhotoTools;
    /**
     * Shared 0 to 100 slider; onProgressChanged stores its value into whatever the current design
     * type points at.
     */
    private SeekBar m_sbarEffectValue;

    /**
     * Vignette strength and colour read by setEffectOnItem; the strength starts at the slider
     * midpoint and the colour changes only when a vignette item above index 0 is clicked.
     */
    private int m_currentVigVal = 50;
    private int m_currentVigColor = Color.BLACK;
    
    /**
     * Path of the last saved JPEG, returned through IMAGE_PATH by saveTofile and myFinish.
     */
    private String m_photoFile = null;
    /**
     * Source photo path from the extras; when it is null, onCreate loads nothing.
     */
    private String m_photo_url = null;

    private Boolean m_bIsIntent = false;
    
    static final int ACTIVITY_REQUEST_CODE_GALLERY = 10; 
    static final int ACTIVITY_REQUEST_CODE_FB_ALBUM_IMAGE = 20; 
    static final int ACTIVITY_REQUEST_CODE_PATTERN = 30; 
    static final int ACTIVITY_REQUEST_CODE_CAMERA = 40; 
    static final int ACTIVITY_REQUEST_CODE_POST = 50; 
    
    static final int MODE_CROP = 0;
    static final int MODE_DESIGN = 1;
    
    private InterstitialAd interstitial;
    /**
     * Output of the CPU pass for the current effect; filter-only updates reuse it, so slider moves
     * skip that pass.
     */
    Bitmap m_CurrentBitmap;
    /**
     * Effect preview thumbnails, one per effect index, built by initEffectsPrv and cleared
     * whenever SetEffect runs.
     */
    List<Bitmap> m_FiltersPrv = new ArrayList<Bitmap>();
    
    
    /**
     * Set when the save load completes; myFinish reads it to choose RESULT_OK or RESULT_CANCELED.
     */
    private boolean m_IsDataChanged = false;
    
    /**
     * The single progress dialog; null whenever none is shown.
     */
    private Dialog mProgress;
    private DisplayImageOptions m_Disoptions;

    /**
     * Pro flag from shared preferences; when it is true, saving finishes without loading an ad.
     */
    private Boolean m_isPro = false;
    
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// get intent data
		Bundle extras = getIntent().getExtras();
        // Without extras the path stays null and the flag false, so no photo is loaded below.
        if(extras != null){
        	m_photo_url = extras.getString(IMAGE_PATH);
        	m_bIsIntent = extras.getBoolean(IS_INTENT);
        }

        // Read before any save can run, because setADS branches on it.
        m_isPro = util_sharedprf.GetBooleanSharedPreferences(PhotoActivity.this, getResources().getString(R.string.PRF_IS_PRO), false);
		
		
		setContentView(R.layout.activity_effects);
		
		getActionBar().setDisplayHomeAsUpEnabled(false);
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setIcon(R.drawable.ic_actionbar_back);
	    getActionBar().setTitle("");

	    m_lyBottomPhotoTools = (LinearLayout)this.findViewById(R.id.id_photo_bottom_tools_ly);
	    m_lyBottomPhotoTools.setVisibility(View.GONE);		
	    
	    // The design tools row starts hidden; SetEffect and the item handlers show it once an item
	    // with a slider is selected.
	    m_lyBottomDesignPhotoTools = (LinearLayout)this.findViewById(R.id.id_photo_bottom_design_tools_ly);
	    m_lyBottomDesignPhotoTools.setVisibility(View.GONE);	    
	    
	    // Display options for the editing load in SetNewItem; saveTofile replaces them with its
	    // own before reloading.
	    SetImageOption();
	    
	    
	    // Only the effect adapter is attached now; the fix and vignette adapters are created here
	    // and attached when their tab is chosen.
	    m_ItemsEffectAdapter = new Photo_effect_Items_adapter(this, R.layout.item_post_effect, m_listPhotoEffectItems);
		m_view_PostEffectsItems = (HorVerListView) this.findViewById(R.id.id_post_effects_items);
		m_view_PostEffectsItems.setAdapter(m_ItemsEffectAdapter);
		m_view_PostEffectsItems.setOnItemClickListener(grid_func_effect_selection);
		
		m_lyEffect = (LinearLayout)this.findViewById(R.id.id_post_effect_ly);
		m_lyEffectVal = (LinearLayout)this.findViewById(R.id.id_photo_effect_val_ly);
		m_sbarEffectValue = (SeekBar)this.findViewById(R.id.id_post_effect_value);
		m_sbarEffectValue.setOnSeekBarChangeListener(btn_func_effect_value_click);
		
		m_ItemsFixAdapter = new Photo_fix_Items_adapter(this, R.layout.item_post_effect_small, m_listPhotoFixItems);
		m_ItemsVigAdapter = new Photo_vig_Items_adapter(this, R.layout.item_post_effect_small, m_listPhotoVigItems);
	    
		// The lists are filled after the adapters exist, because InitEffectItems and InitFixItems
		// mark the selected item on them.
		InitEffectItems();	
		InitFixItems();
		InitVigItems();

		m_tbEffectBK = (ImageView)this.findViewById(R.id.id_post_effect_btn);
		m_lyEffect = (LinearLayout)this.findViewById(R.id.id_post_effect_ly);
		m_tbEffectBK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetEffect(PostItems_class.DESIGN_TYPE_EFFECT);
			}
		});
		
		m_tbFixBK = (ImageView)this.findViewById(R.id.id_photo_fix_btn);
		m_tbFixBK.setVisibility(View.VISIBLE);
		m_tbFixBK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetEffect(PostItems_class.DESIGN_TYPE_FIX);
			}
		});

		m_btnSaveItem = (ImageView)this.findViewById(R.id.id_photo_save_effect);
		m_btnSaveItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips the enabled state of the selected fix. Enabling keeps the current slider
				// value and switches to the reset icon; disabling puts the default value back on
				// both the item and the slider.
				int pos = m_BKitem.getFix_pos();
				Boolean state = m_listPhotoFixItems.get(pos).getIsFilterEnabled();
				m_listPhotoFixItems.get(pos).setIsFilterEnabled(!state);
				if (!state){
					m_btnSaveItem.setImageResource(R.drawable.post_item_reset_effects);
				}else{
					m_btnSaveItem.setImageResource(R.drawable.post_item_effect_save);
					int value = m_listPhotoFixItems.get(pos).getDefaultValue();
					m_listPhotoFixItems.get(pos).seteffectValue(value);
					m_sbarEffectValue.setProgress(value);
					// Hidden after setProgress, because in the fix tab the progress listener shows
					// the button again when the value changes.
					m_btnSaveItem.setVisibility(View.INVISIBLE);
				}

				// Filter-only refresh; the CPU pass output in m_CurrentBitmap is reused as it is.
				UpdateOnItem(false);
				// Redraws the fix list so the item's enabled state shows.
				m_ItemsFixAdapter.notifyDataSetInvalidated();
			}
		});		

		m_tbVigBK = (ImageView)this.findViewById(R.id.id_photo_vig_btn);
		m_tbVigBK.setVisibility(View.VISIBLE);
		m_tbVigBK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetEffect(PostItems_class.DESIGN_TYPE_VIG);
			}
		});
		
		final ImageView bEffectPlus = (ImageView)this.findViewById(R.id.id_photo_effect_plus);
		bEffectPlus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The plus and minus buttons move the slider one step each way.
				SetEffectStepVal(bEffectPlus, 1);
			}
		});

		final ImageView bEffectMinus = (ImageView)this.findViewById(R.id.id_photo_effect_minus);
		bEffectMinus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SetEffectStepVal(bEffectMinus, -1);
			}
		});

		photoSorterGP = (GPUImageGroupView)this.findViewById(R.id.id_photo_canvas);
		photoSorterGP.setVisibility(View.VISIBLE);
		// While a finger is down the unfiltered source bitmap becomes the view's background, and
		// up or cancel clears it. Every event is consumed, because onTouch returns true.
		photoSorterGP.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
					Drawable d = new BitmapDrawable(getResources(), m_BKitem.getBitmap());
					util_sdk.setBackground(photoSorterGP, d);
		            break;
		        case MotionEvent.ACTION_MOVE:
		            break;
		        case MotionEvent.ACTION_UP:
		        	util_sdk.setBackground(photoSorterGP, null);
		            break;
		        case MotionEvent.ACTION_CANCEL:
		        	util_sdk.setBackground(photoSorterGP, null);
		            break;
		    }
				// The touch is consumed here, so performClick is called by hand to keep click
				// handling and the lint contract for touch listeners.
				v.performClick();
				return true;
			}
		});
		
		
        // The load is asynchronous; when it completes, SetNewItem resets the design and opens the
        // effect tab.
        if (m_photo_url != null){
        	SetNewItem(m_photo_url,0);
        }

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_action_bar_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean bReturn = true;

		// Home asks for confirmation the same way Back does; the OK action starts the save.
		switch (item.getItemId()) {
	    	case android.R.id.home:
	    		EndMessage();
	    		break;
	        case R.id.action_ok:
				saveTofile();
	        	break;
	        default:
	        	bReturn =  super.onOptionsItemSelected(item);
	            break;
	    }

		return bReturn;

	}

	private void SetEffect(int type)
	{
		// fully transparent white
		m_tbVigBK.setBackgroundColor(0x00FFFFFF);
		m_tbEffectBK.setBackgroundColor(0x00FFFFFF);
		m_tbFixBK.setBackgroundColor(0x00FFFFFF);
		m_lyEffect.setVisibility(View.VISIBLE);
		// The type is set first because the seek bar listener and the item click handler route
		// values by it.
		m_BKitem.setDtype(type);
		// -1 means no fix is in preview, so only saved fixes apply. The fix type sets it again
		// in SetFixElement.
		m_BKitem.setActive_fix_pos(-1);
		// Previews are rebuilt each time a tab is chosen, so the effect thumbnails reflect the
		// current fixes and vignette.
		m_FiltersPrv.clear();
		m_btnSaveItem.setVisibility(View.GONE);
	
		// The effect tab builds its previews in the background; that task attaches the effect
		// adapter in its onPreExecute.
		if (type == PostItems_class.DESIGN_TYPE_EFFECT){
			m_tbEffectBK.setBackgroundResource(R.drawable.shape_with_under_line_orange);
			new asyncLoadingEffectsPrv().execute();	
		}else if (type == PostItems_class.DESIGN_TYPE_FIX){
			m_lyBottomDesignPhotoTools.setVisibility(View.VISIBLE);
			m_tbFixBK.setBackgroundResource(R.drawable.shape_with_under_line_orange);
			m_view_PostEffectsItems.setAdapter(m_ItemsFixAdapter);
			// Reopens the fix that was last selected. It passes false, so SetFixElement starts no
			// render itself, though its setProgress can still start one through the slider
			// listener.
			SetFixElement(m_BKitem.getFix_pos(), false);			
		}else if (type == PostItems_class.DESIGN_TYPE_VIG){
			m_tbVigBK.setBackgroundResource(R.drawable.shape_with_under_line_orange);
			m_view_PostEffectsItems.setAdapter(m_ItemsVigAdapter);
			m_ItemsVigAdapter.notifyDataSetInvalidated();
			util_general.setListView(m_view_PostEffectsItems,m_BKitem.getVig_pos());
			m_ItemsVigAdapter.setSelectedItem(m_BKitem.getVig_pos());
			m_ItemsVigAdapter.notifyDataSetInvalidated();
			// Vignette index 0 means none, so no slider is shown for it.
			if (m_BKitem.getVig_pos() == 0){
				m_lyBottomDesignPhotoTools.setVisibility(View.GONE);
			}else{
				m_lyBottomDesignPhotoTools.setVisibility(View.VISIBLE);
				m_sbarEffectValue.setProgress(m_currentVigVal);
			}
		}
	}

	private void SetEffectElement(int position, Boolean istoUpdate)
	{
		// Read before setProgress, because setProgress fires the listener, which writes the slider
		// value back into the effect at getEffectPos.
		int value = m_listPhotoEffectItems.get(position).geteffectValue();
		util_general.setListView(m_view_PostEffectsItems,position);
		m_ItemsEffectAdapter.setSelectedItem(position);
		m_ItemsEffectAdapter.notifyDataSetInvalidated();
		// NORMAL at index 0 has no slider.
		if (position == 0){
			m_lyBottomDesignPhotoTools.setVisibility(View.GONE);
		}else{
			m_lyBottomDesignPhotoTools.setVisibility(View.VISIBLE);
			m_sbarEffectValue.setProgress(value);
		}
		// A list click passes true for a full two-pass render; opening the tab passes false.
		if (istoUpdate){
			UpdateOnItem(true);
		}
	}
	
	private void SetFixElement(int position, Boolean istoUpdate)
	{
			// Selecting a fix both remembers it and marks it as the active preview, so
			// setEffectOnItem applies it before it is saved.
			m_BKitem.setFix_pos(position);
			m_BKitem.setActive_fix_pos(position);
			int value = 0;
			util_general.setListView(m_view_PostEffectsItems,position);
			m_ItemsFixAdapter.setSelectedItem(position);
			m_ItemsFixAdapter.notifyDataSetInvalidated();
			Boolean state    = m_listPhotoFixItems.get(position).getIsFilterEnabled();
			// A saved fix shows its stored value with the reset icon. An unsaved one starts again
			// from its default value, with the button hidden until the slider moves.
			if (state){
				value   = m_listPhotoFixItems.get(position).geteffectValue();
				m_btnSaveItem.setImageResource(R.drawable.post_item_reset_effects);
				m_sbarEffectValue.setProgress(value);
				m_btnSaveItem.setVisibility(View.VISIBLE);
			}else{
				value   = m_listPhotoFixItems.get(position).getDefaultValue();
				m_listPhotoFixItems.get(position).seteffectValue(value);
				m_btnSaveItem.setImageResource(R.drawable.post_item_effect_save);
				m_sbarEffectValue.setProgress(value);
				// Hidden after setProgress for the same reason as in the save button handler.
				m_btnSaveItem.setVisibility(View.INVISIBLE);
			}
			
			
			if (istoUpdate){
				UpdateOnItem(true);
			}
	}
	
	private void SetEffectStepVal(ImageView b, int dir)
	{
		// Steps the slider by dir, +1 or -1, clamped to 0 to 100; for example, 100 plus 1 stays
		// 100 and 0 minus 1 stays 0.
		int v = m_sbarEffectValue.getProgress();
		int val = v + dir;
		
		if (val > 100){
			val = 100;
		}else if (val < 0){
			val = 0;
		}
		// When the value changes, setProgress fires onProgressChanged first, which stores it and
		// starts a refresh; the steps below then store it and refresh once more.
		m_sbarEffectValue.setProgress(val);
		TextView tVal = (TextView) this.findViewById(R.id.id_photo_effect_val);
		// Only exactly 50 blanks the label here, after the listener blanked 49 to 51; a step to 51
		// therefore ends showing 51%.
		if (val != 50){
			tVal.setText(Integer.toString(val) + "%");		
		}else{
			tVal.setText("");		
		}
		
		// Hidden for every type, then shown again only for a fix, whose value now differs from
		// what was saved.
		m_btnSaveItem.setVisibility(View.GONE);
		
		if (m_BKitem.getDtype() == PostItems_class.DESIGN_TYPE_EFFECT){
			int position = m_BKitem.getEffectPos();
			m_listPhotoEffectItems.get(position).seteffectValue(val);
		}else if (m_BKitem.getDtype() == PostItems_class.DESIGN_TYPE_FIX){
			int position = m_BKitem.getFix_pos();
			m_listPhotoFixItems.get(position).seteffectValue(val);
			m_btnSaveItem.setVisibility(View.VISIBLE);
		}else if (m_BKitem.getDtype() == PostItems_class.DESIGN_TYPE_VIG){
			m_currentVigVal = val;
		}
		
		UpdateOnItem(false);
	}	

	private void InitEffectItems()
	{
		// NORMAL starts at -1 and gets no bounds; once a photo loads, ClearDesign sets every
		// effect value, this one included, to 50.
		Photo_effect_Items_class c = new Photo_effect_Items_class();
		c.seteffectValue(-1);
		c.setName("NORMAL");
		m_listPhotoEffectItems.add(c);
		
		
		// Each further effect gets a minimum, a maximum and a start value of 50; setEffectOnItem
		// reads the item through range() and geteffectValue().
		c = new Photo_effect_Items_class();
		c.seteffectMaxValue(1.5f);
		c.seteffectMinValue(0.5f);
		c.seteffectValue(50);
		c.setName("WILMA");
		m_listPhotoEffectItems.add(c);
		
		c = new Photo_effect_Items_class();
		c.seteffectMaxValue(1.1f);
		c.seteffectMinValue(0.1f);
		c.seteffectValue(50);
		c.setName("OLIVER");
		m_listPhotoEffectItems.add(c);

		c = new Photo_effect_Items_class();
		c.seteffectMaxValue(0.8f);
		c.seteffectMinValue(0f);
		c.seteffectValue(50);
		c.setName("GLORIA");
		m_listPhotoEffectItems.add(c);

		c = new Photo_effect_Items_class();
		c.seteffectMaxValue(1f);
		c.seteffectMinValue(0f);
		c.seteffectValue(50);
		c.setName("EMMA");
		m_listPhotoEffectItems.add(c);

		c = new Photo_effect_Items_class();
		c.seteffectMaxValue(-2f);
		c.seteffectMinValue(2f);
		c.seteffectValue(50);
		c.setName("HALEY");
		m_listPhotoEffectItems.add(c);

		c = new Photo_effect_Items_class();
		c.seteffectMaxValue(1f);
		c.seteffectMinValue(0f);
		c.seteffectValue(50);
		c.setName("LOUK");
		m_listPhotoEffectItems.add(c);

		c = new Photo_effect_Items_class();
		c.seteffectMaxValue(0.5f);
		c.seteffectMinValue(0f);
		c.seteffectValue(50);
		c.setName("LORA");
		m_listPhotoEffectItems.add(c);

		c = new Photo_effect_Items_class();
		c.seteffectMaxValue(1f);
		c.seteffectMinValue(0f);
		c.seteffectValue(50);
		c.setName("DANNY");
		m_listPhotoEffectItems.add(c);
		
		c = new Photo_effect_Items_class();
		c.seteffectMaxValue(130f);
		c.seteffectMinValue(90f);
		c.seteffectValue(50);
		c.setName("GEENA");
		m_listPhotoEffectItems.add(c);

		
		c = new Photo_effect_Items_class();
		c.seteffectMaxValue(60f);
		c.seteffectMinValue(0f);
		c.seteffectValue(50);
		c.setName("BELI");
		m_listPhotoEffectItems.add(c);

		c = new Photo_effect_Items_class();
		c.seteffectMaxValue(265f);
		c.seteffectMinValue(215f);
		c.seteffectValue(50);
		c.setName("ROB");
		m_listPhotoEffectItems.add(c);
		
		c = new Photo_effect_Items_class();
		c.seteffectMaxValue(360f);
		c.seteffectMinValue(-360f);
		c.seteffectValue(50);
		c.setName("OLIVIA");
		m_listPhotoEffectItems.add(c);

		
		c = new Photo_effect_Items_class();
		c.seteffectMaxValue(1f);
		c.seteffectMinValue(0f);
		c.seteffectValue(50);
		c.setName("GAVINO");
		m_listPhotoEffectItems.add(c);

		c = new Photo_effect_Items_class();
		c.seteffectMaxValue(189f);
		c.seteffectMinValue(187f);
		c.seteffectValue(50);
		c.setName("COLEEN");
		m_listPhotoEffectItems.add(c);

		c = new Photo_effect_Items_class();
		c.seteffectMaxValue(1f);
		c.seteffectMinValue(0f);
		c.seteffectValue(50);
		c.setName("WIBO");
		m_listPhotoEffectItems.add(c);
		
		c = new Photo_effect_Items_class();
		c.seteffectMaxValue(0f);
		c.seteffectMinValue(-2f);
		c.seteffectValue(50);
		c.setName("DORY");
		m_listPhotoEffectItems.add(c);

		// Effect 0 starts selected, as ClearDesign sets it again when a photo loads.
		m_BKitem.setEffectPos(0);
		m_ItemsEffectAdapter.setSelectedItem(0);
		m_view_PostEffectsItems.setSelection(0);
		m_ItemsEffectAdapter.notifyDataSetChanged();
	}

	private void InitFixItems()
	{
		// Most fixes start at value 50 with their own minimum and maximum; the three colour
		// channel fixes start at 0.
		Photo_fix_Items_class c = new Photo_fix_Items_class();
		c.seteffectValue(50);
		c.setName("SHARPEN");
		c.setFilter_type(FilterType.SHARPEN);
		c.seteffectMaxValue(4f);
		c.seteffectMinValue(-4f);
		m_listPhotoFixItems.add(c);

		c = new Photo_fix_Items_class();
		c.seteffectValue(50);
		c.setName("BRIGHTNESS");
		c.setFilter_type(FilterType.BRIGHTNESS);
		c.seteffectMaxValue(1f);
		c.seteffectMinValue(-1f);
		m_listPhotoFixItems.add(c);
		
		c = new Photo_fix_Items_class();
		c.seteffectValue(50);
		c.setName("CONTRAST");
		c.setFilter_type(FilterType.CONTRAST);
		c.seteffectMaxValue(2f);
		c.seteffectMinValue(0.0f);
		m_listPhotoFixItems.add(c);

		c = new Photo_fix_Items_class();
		c.seteffectValue(50);
		c.setName("EXPOSURE");
		c.setFilter_type(FilterType.EXPOSURE);
		c.seteffectMaxValue(3f);
		c.seteffectMinValue(-3f);
		m_listPhotoFixItems.add(c);

		// RED and GREEN have to stay before BLUE: setEffectOnItem builds the combined colour
		// filter only when its loop reaches BLUE, using the RED and GREEN values gathered earlier
		// in that loop.
		c = new Photo_fix_Items_class();
		c.seteffectValue(0);
		c.setName("RED");
		c.setFilter_type(FilterType.RED);
		c.seteffectMaxValue(2f);
		c.seteffectMinValue(1f);
		m_listPhotoFixItems.add(c);

		c = new Photo_fix_Items_class();
		c.seteffectValue(0);
		c.setName("GREEN");
		c.setFilter_type(FilterType.GREEN);
		c.seteffectMaxValue(2f);
		c.seteffectMinValue(1f);
		m_listPhotoFixItems.add(c);

		c = new Photo_fix_Items_class();
		c.seteffectValue(0);
		c.setName("BLUE");
		c.setFilter_type(FilterType.BLUE);
		c.seteffectMaxValue(2f);
		c.seteffectMinValue(1f);
		m_listPhotoFixItems.add(c);
		
		c = new Photo_fix_Items_class();
		c.seteffectValue(50);
		c.setName("SATURATION");
		c.setFilter_type(FilterType.SATURATION);
		c.seteffectMaxValue(2f);
		c.seteffectMinValue(0.0f);
		m_listPhotoFixItems.add(c);

		c = new Photo_fix_Items_class();
		c.seteffectValue(50);
		c.setName("EMBOSS");
		c.setFilter_type(FilterType.EMBOSS);
		c.seteffectMaxValue(2f);
		c.seteffectMinValue(-2f);
		m_listPhotoFixItems.add(c);
		
		c = new Photo_fix_Items_class();
		c.seteffectValue(50);
		c.setName("GAMMA");
		c.setFilter_type(FilterType.GAMMA);
		c.seteffectMaxValue(2f);
		c.seteffectMinValue(0.0f);
		m_listPhotoFixItems.add(c);
		
		c = new Photo_fix_Items_class();
		c.seteffectValue(50);
		c.setName("HIGHLIGHT_SHADOW");
		c.setFilter_type(FilterType.HIGHLIGHT_SHADOW);
		c.seteffectMaxValue(1.0f);
		c.seteffectMinValue(0.0f);
		m_listPhotoFixItems.add(c);
		
		c = new Photo_fix_Items_class();
		c.seteffectValue(50);
		c.setName("WHITE_BALANCE");
		c.setFilter_type(FilterType.WHITE_BALANCE);
		c.seteffectMaxValue(100.f);
		c.seteffectMinValue(-100.f);
		m_listPhotoFixItems.add(c);

		c = new Photo_fix_Items_class();
		c.seteffectValue(50);
		c.setName("SEPIA");
		c.setFilter_type(FilterType.SEPIA);
		c.seteffectMaxValue(2f);
		c.seteffectMinValue(-2f);
		m_listPhotoFixItems.add(c);
		
		c = new Photo_fix_Items_class();
		c.seteffectValue(50);
		c.setName("HUE");
		c.setFilter_type(FilterType.HUE);
		c.seteffectMaxValue(360f);
		c.seteffectMinValue(-360f);
		m_listPhotoFixItems.add(c);


		// Fix 0 starts selected; the fix adapter is only marked here, since it is attached later
		// by SetEffect.
		m_BKitem.setFix_pos(0);
		m_ItemsFixAdapter.setSelectedItem(0);
	}
	
	private void InitVigItems()
	{
		// Index 0 stores a drawable resource id, not a colour. setEffectOnItem adds a vignette
		// only for positions above 0, and m_currentVigColor is taken only from those, so this id
		// never reaches the filter.
		Photo_vig_Items_class c = new Photo_vig_Items_class();
		c.setName("NO COLOR");
		c.setColor(R.drawable.post_frame_btn_no_frame);
		m_listPhotoVigItems.add(c);
		
		c = new Photo_vig_Items_class();
		c.setName("BLACK");
		c.setColor(Color.BLACK);
		m_listPhotoVigItems.add(c);

		c = new Photo_vig_Items_class();
		c.setName("GRAY");
		c.setColor(Color.GRAY);
		m_listPhotoVigItems.add(c);

		c = new Photo_vig_Items_class();
		c.setName("BLUE");
		c.setColor(Color.BLUE);
		m_listPhotoVigItems.add(c);

		c = new Photo_vig_Items_class();
		c.setName("GREEN");
		c.setColor(Color.GREEN);
		m_listPhotoVigItems.add(c);

		c = new Photo_vig_Items_class();
		c.setName("RED");
		c.setColor(Color.RED);
		m_listPhotoVigItems.add(c);

		c = new Photo_vig_Items_class();
		c.setName("YELLOW");
		c.setColor(Color.YELLOW);
		m_listPhotoVigItems.add(c);

		c = new Photo_vig_Items_class();
		c.setName("CYAN");
		c.setColor(Color.CYAN);
		m_listPhotoVigItems.add(c);
		
		c = new Photo_vig_Items_class();
		c.setName("MAGENTA");
		c.setColor(Color.MAGENTA);
		m_listPhotoVigItems.add(c);
	}
	
	/**
	 * Routes a list click by the current design type: effects and fixes go through their
	 * Set…Element helpers, and vignette colours are handled inline.
	 */
	AdapterView.OnItemClickListener grid_func_effect_selection = new AdapterView.OnItemClickListener() {

	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	if (m_BKitem.getDtype() == PostItems_class.DESIGN_TYPE_EFFECT){
				// Stored before SetEffectElement, so that the slider listener and the render read
				// the newly chosen effect.
				m_BKitem.setEffectPos(position);
				SetEffectElement(position, true);
			}else if (m_BKitem.getDtype() == PostItems_class.DESIGN_TYPE_FIX){
				SetFixElement(position, true);
			}else if (m_BKitem.getDtype() == PostItems_class.DESIGN_TYPE_VIG){
				m_BKitem.setVig_pos(position);
				util_general.setListView(m_view_PostEffectsItems,position);
				m_ItemsVigAdapter.setSelectedItem(position);
				m_ItemsVigAdapter.notifyDataSetInvalidated();
				
				// Index 0 hides the slider; setEffectOnItem then skips the vignette on the render
				// below, which removes it.
				if (position == 0){
					m_lyBottomDesignPhotoTools.setVisibility(View.GONE);
				}else{
					m_currentVigColor = m_listPhotoVigItems.get(position).getColor();
					
					m_lyBottomDesignPhotoTools.setVisibility(View.VISIBLE);
					m_lyEffectVal.setVisibility(View.VISIBLE);
					
					// The slider returns to the remembered vignette strength, so switching colours
					// keeps the strength.
					m_sbarEffectValue.setProgress(m_currentVigVal);
					m_sbarEffectValue.setMax(100);
				}
				// Full two-pass render, so the CPU pass is redone even though only the vignette
				// changed.
				UpdateOnItem(true);
	    	}
	    }
	};

	/**
	 * Fires for user drags and for each setProgress call that changes the value, because fromUser
	 * is not checked; each call starts a filter-only render.
	 */
	SeekBar.OnSeekBarChangeListener btn_func_effect_value_click = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			TextView tVal = (TextView) findViewById(R.id.id_photo_effect_val);
			// values around the middle show no percentage
			if ((progress <= 51) && (progress >= 49)){
				tVal.setText("");
			}else{
				tVal.setText(Integer.toString(progress) + "%");
			}

			// Depending on the design type, the value goes to the selected effect, to the selected
			// fix (which also shows the save button), or to the vignette strength.
			if (m_BKitem.getDtype() == PostItems_class.DESIGN_TYPE_EFFECT){
				int position = m_BKitem.getEffectPos();
				m_listPhotoEffectItems.get(position).seteffectValue(seekBar.getProgress());
			}else if (m_BKitem.getDtype() == PostItems_class.DESIGN_TYPE_FIX){
				int position = m_BKitem.getFix_pos();
				m_listPhotoFixItems.get(position).seteffectValue(seekBar.getProgress());
				m_btnSaveItem.setVisibility(View.VISIBLE);
			}else if (m_BKitem.getDtype() == PostItems_class.DESIGN_TYPE_VIG){
				m_currentVigVal = seekBar.getProgress();
			}

			UpdateOnItem(false);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	/**
	 * true runs both passes behind a blocking dialog; false reuses m_CurrentBitmap and rebuilds
	 * only the filters.
	 */
	private void UpdateOnItem(Boolean isNewEffect) {
		new asyncLoadingEffects(isNewEffect).execute();
	}
	
	@SuppressWarnings("deprecation")
	private void initEffectsPrv(){
		Bitmap preview_bm = null;
		m_FiltersPrv.clear();
		Bitmap b_thumb = util_bitmap.BitmapToThumbnail(m_BKitem.getBitmap(), util_screen.dpToPx(70));
		// One GPUImageGroup is reused; each iteration sets its image and filter before reading
		// back the rendered bitmap.
		GPUImageGroup gpuImageV = new GPUImageGroup(this, null);
		
		
    	classEffect o;
    	for (int i=0;i<m_listPhotoEffectItems.size();i++){
    		o = setEffectOnItem(b_thumb,true,i);
    		preview_bm = o.bitmap;
    		o = setEffectOnItem(preview_bm,false,i);
    		// The filter pass returns a bitmap only for positions 0 and 9 to 12; otherwise the CPU
    		// pass's bitmap is the one filtered.
    		if (o.bitmap != null){gpuImageV.setImage(o.bitmap);}else{gpuImageV.setImage(preview_bm);}
    		if (o.filters != null){gpuImageV.setGroupFilter(o.filters);}
    		m_FiltersPrv.add(gpuImageV.getBitmapWithFilterApplied());
    	}
	}

	/**
	 * Returns null for any index not yet built, for example while the preview task runs after
	 * SetEffect cleared the list.
	 */
	public Bitmap pGetEffectPrv(int pos) {
		return m_FiltersPrv.size() > pos ? m_FiltersPrv.get(pos) : null;
	}
	
	
	/**
	 * With isNewEffect true, returns only a bitmap: the chosen effect baked in by PhotoProcessing,
	 * sometimes followed by a vignette. With false, returns filters for the effect, then for each
	 * enabled or previewed fix, then the vignette, plus a bitmap only for positions 0 and 9 to 12.
	 * A pos of -1 selects the current effect position.
	 */
	private  classEffect setEffectOnItem(Bitmap b, Boolean isNewEffect, int pos)	{
	    Bitmap bmOverlay = null;
    	classEffect res = new classEffect();
    	List<GPUImageFilter> mFilters = new ArrayList<GPUImageFilter>();
    	int position = pos == -1 ? m_BKitem.getEffectPos() : pos;
	    Photo_effect_Items_class o =  m_listPhotoEffectItems.get(position);
	    Bitmap mOrigBitmap = b;
	    // fvalue is the item's range() result and value its raw stored slider value; the branches
	    // differ in which of the two they pass to adjust.
	    float fvalue = o.range();
	    int    value =  o.geteffectValue();
    	
	    
	    // NORMAL returns its input unchanged in both passes and adds no effect filter.
	    if (position == 0){
    		bmOverlay = b;
    	}

	    if (position == 1){
			if (isNewEffect){
	    		bmOverlay = PhotoProcessing.filterPhoto(mOrigBitmap, 4, false);	
			}else{
				GPUImageFilter gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.GAMMA);
				FilterAdjuster filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(fvalue);
			    mFilters.add(gp_filter);
			}
		}else if (position == 2){
			if (isNewEffect){
	    		bmOverlay = PhotoProcessing.filterPhoto(mOrigBitmap, 3, false);
	    		bmOverlay =  util_bitmap_effects.vignette(bmOverlay,Color.BLACK, 0.8f);
			}else{
				GPUImageFilter gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.SEPIA);
				FilterAdjuster filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(0.5f);
			    mFilters.add(gp_filter);

			    gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.CONTRAST);
				filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(value);
			    mFilters.add(gp_filter);
			}
		}else if (position == 3){
			if (isNewEffect){
	    		bmOverlay = PhotoProcessing.filterPhoto(mOrigBitmap, 3, false);
	    		bmOverlay = PhotoProcessing.filterPhoto(bmOverlay, 11, false);	    		
	    		bmOverlay =  util_bitmap_effects.vignette(bmOverlay,Color.BLACK, 0.8f);
			}else{
				GPUImageFilter gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.EXPOSURE);
				FilterAdjuster filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(fvalue);
			    mFilters.add(gp_filter);
			}
		}else if (position == 4){
			if (isNewEffect){
	    		bmOverlay = PhotoProcessing.filterPhoto(mOrigBitmap, 1, false);
	    		bmOverlay = PhotoProcessing.filterPhoto(bmOverlay, 10, false);	    		
	    		bmOverlay =  util_bitmap_effects.vignette(bmOverlay,Color.BLACK, 0.8f);
			}else{
				GPUImageFilter gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.EXPOSURE);
				FilterAdjuster filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(fvalue);
			    mFilters.add(gp_filter);
			}				
		}else if (position == 5){
			if (isNewEffect){
	    		bmOverlay = PhotoProcessing.filterPhoto(mOrigBitmap, 1, false);
			}else{
				GPUImageFilter gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.HIGHLIGHT_SHADOW);
				FilterAdjuster filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(value);
			    mFilters.add(gp_filter);

			    gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.GAMMA);
				filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(value);
			    mFilters.add(gp_filter);
			}				
		}else if (position == 6){
			if (isNewEffect){
	    		bmOverlay = PhotoProcessing.filterPhoto(mOrigBitmap, 5, false);
			}else{
				GPUImageFilter gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.LOOKUP_AMATORKA);
				FilterAdjuster filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(1.0f);
			    mFilters.add(gp_filter);

			    gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.EXPOSURE);
				filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(fvalue);
			    mFilters.add(gp_filter);
			}				
		}else if (position == 7){
			if (isNewEffect){
	    		bmOverlay = PhotoProcessing.filterPhoto(mOrigBitmap, 9, false);
	    		bmOverlay = PhotoProcessing.filterPhoto(bmOverlay, 11, false);	    		
	    		bmOverlay =  util_bitmap_effects.vignette(bmOverlay,Color.BLACK, 0.4f);
			}else{
				GPUImageFilter gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.WHITE_BALANCE);
				FilterAdjuster filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(value);
			    mFilters.add(gp_filter);
			}				
		}else if (position == 8){
			if (isNewEffect){
	    		bmOverlay = PhotoProcessing.filterPhoto(mOrigBitmap, 11, false);
			    bmOverlay =  util_bitmap_effects.vignette(bmOverlay,Color.BLACK, 0.7f);
			}else{
				GPUImageFilter gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.BLEND_CHROMA_KEY);
				FilterAdjuster filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(value);
			    mFilters.add(gp_filter);

			    gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.EXPOSURE);
				filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(fvalue);
			    mFilters.add(gp_filter);
			}
		}else if ((position == 9)  || (position == 10)  || (position == 11)  || (position == 12) ){
			if (isNewEffect){
	    		bmOverlay = mOrigBitmap;
			}else{
	    		int width = mOrigBitmap.getWidth();
	    		int height = mOrigBitmap.getHeight();
	    		// Copies every pixel into an int array; a 1000 by 1000 bitmap needs one million
	    		// ints, about 4 MB.
	    		int[] src = new int[width *height];
	    		mOrigBitmap.getPixels(src, 0, width, 0, 0, width, height);

	    		double dBlue = 60;
	    		PhotoProcessing.filterSelectiveColor(src, width, height, fvalue, dBlue);
		    	bmOverlay = Bitmap.createBitmap(src, width, height, Bitmap.Config.ARGB_8888);

			    GPUImageFilter gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.EMBOSS);
				FilterAdjuster filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(0.3f);
			    mFilters.add(gp_filter);				
			}				
		}else if (position == 13){
			if (isNewEffect){
	    		bmOverlay = PhotoProcessing.filterPhoto(mOrigBitmap, 4, false);
			    bmOverlay = PhotoProcessing.filterPhoto(bmOverlay, 7, false);
			}else{
				GPUImageFilter gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.SATURATION);
				FilterAdjuster filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(value);
			    mFilters.add(gp_filter);
			}				
		}else if (position == 14){
			if (isNewEffect){
	    		bmOverlay = PhotoProcessing.filterPhoto(mOrigBitmap, 3, false);
			    bmOverlay = PhotoProcessing.filterPhoto(bmOverlay, 8, false);
			}else{
				GPUImageFilter gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.HUE);
				FilterAdjuster filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(188);
			    mFilters.add(gp_filter);


				gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.GAMMA);
				filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(value);
			    mFilters.add(gp_filter);
			}				
		}else if (position == 15){
			if (isNewEffect){
	    		bmOverlay = PhotoProcessing.filterPhoto(mOrigBitmap, 2, false);
			}else{
				GPUImageFilter gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.CONTRAST);
				FilterAdjuster filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(value);
			    mFilters.add(gp_filter);
			}				
		}else if (position == 16){
			if (isNewEffect){
	    		bmOverlay = mOrigBitmap;
			}else{
				GPUImageFilter gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.GRAYSCALE);
				FilterAdjuster filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(value);
			    mFilters.add(gp_filter);


				gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.SOBEL_EDGE_DETECTION);
				filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(value);
			    mFilters.add(gp_filter);

				gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.INVERT);
				filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(value);
			    mFilters.add(gp_filter);

			    gp_filter =  GPUImageFilterTools.createFilterForType(this, FilterType.EMBOSS);
				filterAdjuster = new FilterAdjuster(gp_filter);
			    filterAdjuster.adjust(fvalue);
			    mFilters.add(gp_filter);
			}				
		}

	    // Fixes apply only in the filter pass, after the effect's own filters.
	    if (!isNewEffect){

			float R = 1.0f;
			float G = 1.0f;
			float B = 1.0f;

			// A fix counts when it is saved as enabled or when it is the active preview index; the
			// -1 set by SetEffect matches none.
			for (int i=0;i<m_listPhotoFixItems.size();i++){
				// Colour channels start at 1.0 and are only collected here; the single colour
				// filter is built when the loop reaches BLUE.
				if (m_listPhotoFixItems.get(i).getFilter_type() == FilterType.RED){
					if (m_listPhotoFixItems.get(i).getIsFilterEnabled() || m_BKitem.getActive_fix_pos() == i ){
						R = m_listPhotoFixItems.get(i).range();	
					}
				}else if (m_listPhotoFixItems.get(i).getFilter_type() == FilterType.GREEN){
					if (m_listPhotoFixItems.get(i).getIsFilterEnabled() || m_BKitem.getActive_fix_pos() == i){
						G = m_listPhotoFixItems.get(i).range();
					}
				}else if (m_listPhotoFixItems.get(i).getFilter_type() == FilterType.BLUE){
					if (m_listPhotoFixItems.get(i).getIsFilterEnabled() || m_BKitem.getActive_fix_pos() == i){
						B = m_listPhotoFixItems.get(i).range();
					}
					
					// Skipped when all three channels stay at 1.0, for example when none of them
					// is enabled or under preview.
					if ( (R != 1.0f) || (G != 1.0f) || (B != 1.0f) ){
						// Created with BLUE's filter type and then given all three channel values,
						// with SetColor indexes 0, 1 and 2 taking R, G and B.
						GPUImageFilter gp_filter = GPUImageFilterTools.createFilterForType(this, m_listPhotoFixItems.get(i).getFilter_type());
						FilterAdjuster filterAdjuster = new FilterAdjuster(gp_filter);
						filterAdjuster.SetColor(0, R);
						filterAdjuster.SetColor(1, G);
						filterAdjuster.SetColor(2, B);
						filterAdjuster.adjust(1.0f);
						mFilters.add(gp_filter);					
					}
				}else{
					if (m_listPhotoFixItems.get(i).getIsFilterEnabled() || m_BKitem.getActive_fix_pos() == i){
						GPUImageFilter gp_filter = GPUImageFilterTools.createFilterForType(this, m_listPhotoFixItems.get(i).getFilter_type());
						FilterAdjuster filterAdjuster = new FilterAdjuster(gp_filter);
						filterAdjuster.adjust(m_listPhotoFixItems.get(i).range());
		    			mFilters.add(gp_filter);
					}
				}
			}
		}

		


	    // The vignette filter is added last, after the effect and fix filters.
	    if (!isNewEffect){
			if (m_BKitem.getVig_pos() > 0 ){
				GPUImageFilter gp_filter = GPUImageFilterTools.createFilterForType(this, FilterType.VIGNETTE);
	            FilterAdjuster filterAdjuster = new FilterAdjuster(gp_filter);
	            filterAdjuster.adjust(m_currentVigVal);
	    		// In this call SetColor takes the colour int and 0.0f, unlike the channel calls
	    		// above.
	    		filterAdjuster.SetColor(m_currentVigColor,0.0f);
	            mFilters.add(gp_filter);
			}
		}

		// An identity filter keeps the group from being empty when nothing applies, such as NORMAL
		// with no fixes and no vignette.
		if (mFilters.size() == 0){
			mFilters.add(new GPUImageFilter());
		}	

		res.bitmap = bmOverlay;
		// filters is always a group on return; bitmap may be null.
		res.filters = new GPUImageFilterGroup(mFilters);

		return res;
	}
	

	/**
	 * Ends the activity after a save. Pro users finish at once. Others wait for an interstitial
	 * load, and both its loaded and failed paths close the progress dialog and finish.
	 */
	private void setADS() {
        if (m_isPro == true)
        {
       	 hideDialog();
       	 myFinish();
        }
        else
        {
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.admob_Interstitial_id));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {
					displayInterstitial();
				}
	
				public void onAdFailedToLoad(int errorCode) {
					hideDialog();
					myFinish();
				}
			});
        }
	}
	
	/**
	 * Called from onAdLoaded; it shows the ad and finishes only if the ad reports loaded, with
	 * finish running right after show.
	 */
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			hideDialog();
			interstitial.show();
			myFinish();
		}
		
	}

	
	/**
	 * Result of one setEffectOnItem pass.
	 */
	private static class classEffect{
		GPUImageFilterGroup filters = null;
		Bitmap bitmap = null;
	}
	
	/**
	 * Renders the full-size photo into photoSorterGP off the UI thread; bIsNeweffect chooses both
	 * passes or a filter-only pass.
	 */
	class asyncLoadingEffects extends AsyncTask<String, String, String>
	{
		Boolean bIsNeweffect = false;
		
		public asyncLoadingEffects(Boolean isNeweffect)
		{
			bIsNeweffect = isNeweffect;
		}
		
		protected void onPreExecute()
	    {
			if (bIsNeweffect){
	        	// Only the two-pass render blocks with a dialog, since slider moves start a
	        	// filter-only task for each change.
	        	showDialog("Processing...", false);
		    }
	    	super.onPreExecute();
	    }
	 
	    protected String doInBackground(String... args)
	    {
	    	if (bIsNeweffect){
		    	classEffect o = setEffectOnItem(m_BKitem.getBitmap(), true, -1);
		    	Bitmap b = o.bitmap;
		    	o = setEffectOnItem(b, false, -1);
		    	// The old image is removed before the new one is set.
		    	photoSorterGP.deleteImage();
		    	if (o.bitmap != null){ 
		    		photoSorterGP.setImage(o.bitmap);
		    	}else{
		    		photoSorterGP.setImage(b);
		    	}
		    	// Kept for later filter-only passes, which start from this bitmap.
		    	m_CurrentBitmap = b;
		    	photoSorterGP.setFilters(o.filters); 
	    	}else{
	    		classEffect o = setEffectOnItem(m_CurrentBitmap, false, -1);
		    	// Without a returned bitmap, the image already in the view stays and only its
		    	// filters change.
		    	if (o.bitmap != null){ 
		    		photoSorterGP.setImage(o.bitmap);
		    	}
		    	photoSorterGP.setFilters(o.filters); 
	    	}

	    	return "";
	    }

	    protected void onPostExecute(String sResult)
	    {
	    	// Closes whatever progress dialog is showing, including one another task opened.
	    	hideDialog();
	    }
	}
	
	/**
	 * Runs when the effect tab opens. onPreExecute attaches the effect adapter and reselects the
	 * current effect on the UI thread, doInBackground builds the previews, and onPostExecute
	 * redraws the list with them.
	 */
	class asyncLoadingEffectsPrv extends AsyncTask<String, String, String>
	{
		Boolean bIsNeweffect = false;
		
		protected void onPreExecute()
	    {
			m_view_PostEffectsItems.setAdapter(m_ItemsEffectAdapter);			
			// false starts no render here, though setProgress may start a filter-only one through
			// the slider listener.
			SetEffectElement(m_BKitem.getEffectPos(), false);

	        showDialog("Processing...", false);
	    	super.onPreExecute();
	    }
	 
	    protected String doInBackground(String... args)
	    {
			initEffectsPrv();
		    return "";
	    }

	    protected void onPostExecute(String sResult)
	    {
	    	m_ItemsEffectAdapter.notifyDataSetInvalidated();
	    	hideDialog();
	    }
	}

    /**
     * Reloads the source file through the image loader at a bounded size, renders the current
     * design onto it and writes a JPEG. If either side is 1024 or more, both become 1024, and then
     * each is capped by the screen; a 3000 by 2000 photo on a 1080 by 1920 screen gets a maximum
     * of 1024 by 1024.
     */
    private void saveTofile() {
    	
    	int[] FileSize = files_util.getIMGSize(m_photo_url);
		Point screen_size= util_screen.GetScreenSize(this);
		ImageView v = new  ImageView(PhotoActivity.this);
		
		if ( (FileSize[0] >= 1024) || (FileSize[1] >= 1024) )
		{
			FileSize[0] = 1024;
			FileSize[1] = 1024;
		}
		

		
		if (FileSize[0] > screen_size.x)
			v.setMaxWidth(screen_size.x);
		else
			v.setMaxWidth(FileSize[0]);

		if (FileSize[1] > screen_size.y)
			v.setMaxHeight(screen_size.y);
		else
			v.setMaxHeight(FileSize[1]);
		
		// Options built with the second flag true, unlike the false used by SetImageOption for
		// editing.
		m_Disoptions = MyApplication.initImageLoaderDisplayOptions(true, true);
		final LinearLayout photo_ly = (LinearLayout)this.findViewById(R.id.id_photo_work_area);
        // The loader needs a view in the layout to load into; this one is added to the work area.
        photo_ly.addView(v);
        m_imageLoader.displayImage("file://" + m_photo_url, v, m_Disoptions, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				showDialog(GetConstantString(R.string.EF_PROG_SAVE), true);
			}
        	
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				hideDialog();
			}
        	
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Marked before writing, so myFinish reports RESULT_OK from here on.
                m_IsDataChanged = true;
                
                // Replaces the bitmap loaded for editing with this load, so that the render below
                // and any later render use it.
                m_BKitem.setBitmap(loadedImage);

            	
            	// The same two passes as on screen, rendered offscreen at the loaded bitmap's
            	// size.
            	Bitmap target =  SetEffectOnImage(m_BKitem.getEffectPos()); 
            	File m_last_image = files_util.getOutputMediaFile(PhotoActivity.this, files_util.MEDIA_TYPE_IMAGE);
    			try {
					FileOutputStream out = new FileOutputStream(m_last_image);
					try {
						// JPEG at quality 100; the stream is closed even if compress or flush
						// throws.
						target.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
					} finally {
						out.close();
					}

					// Registers the new file with the media store: through the helper from KitKat
					// on, through the scan broadcast before that.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						files_util.scanFile(PhotoActivity.this, m_last_image.getAbsolutePath(), false);
					}else
					{
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(m_last_image)));
					}

					
					Intent intent = new Intent();
					m_photoFile = m_last_image.getAbsolutePath();
					intent.putExtra(IMAGE_PATH, m_photoFile);
					// The result is set here, and myFinish sets it again with the same path before
					// finishing.
					setResult(Activity.RESULT_OK, intent);
					
					// setADS finishes the activity, after an ad unless the pro flag is set.
					setADS();
					
					if (m_bIsIntent){
						Intent i = new Intent(PhotoActivity.this, GalleryFileActivity.class);
						startActivity(i);
					}
					

				} catch (FileNotFoundException e) {
					// On a write error the dialog closes and the activity stays open for another
					// try.
					e.printStackTrace();
					hideDialog();
				} catch (IOException e) {
					e.printStackTrace();
					hideDialog();
				}				
			}
        	
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				hideDialog();
			}
        });	    
    }

	

	/**
	 * Runs both passes for effect pos on m_BKitem's bitmap and returns the GPU-rendered result, an
	 * offscreen form of the two-pass path in asyncLoadingEffects.
	 */
	private Bitmap SetEffectOnImage(int pos) {
		GPUImageGroup gpuImageV = new GPUImageGroup(this, null);
		classEffect o = setEffectOnItem(m_BKitem.getBitmap(),true, pos);
    	Bitmap b = o.bitmap;
    	o = setEffectOnItem(b, false,pos);
    	if (o.bitmap != null){gpuImageV.setImage(o.bitmap);}else{gpuImageV.setImage(b);}
    	if (o.filters != null){gpuImageV.setGroupFilter(o.filters);}
    	return gpuImageV.getBitmapWithFilterApplied();
	}
	
	
	/**
	 * Loads m_photo_url into a temporary view capped at MAX_IMG_SIZE. On success, it keeps the
	 * bitmap, fits the canvas and the work area to the screen and resets the design.
	 */
	private void SetNewItem(String photo, int iType)
	{
		ImageView v = new  ImageView(PhotoActivity.this);
		v.setMaxHeight(MyApplication.MAX_IMG_SIZE);
		v.setMaxWidth(MyApplication.MAX_IMG_SIZE);
		final LinearLayout photo_ly = (LinearLayout)this.findViewById(R.id.id_photo_work_area);
        photo_ly.addView(v);
        m_imageLoader.displayImage("file://" + m_photo_url, v, m_Disoptions, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				showDialog(GetConstantString(R.string.EF_PROG_LOAD), true);
			}
        	
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				hideDialog();
			}
        	
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				hideDialog();
				Point p = util_screen.GetScreenSize(PhotoActivity.this);
				// Fits the bitmap into the screen while keeping its aspect ratio; see getScaleSize
				// for worked numbers.
				int[] size = getScaleSize(loadedImage.getWidth(), loadedImage.getHeight(), p.x, p.y, 0);
                m_BKitem.setBitmap(loadedImage);

                // The canvas is 6 dp smaller than the work area in each direction.
                photoSorterGP.getLayoutParams().width  = size[0] - util_screen.dpToPx(6);
                photoSorterGP.getLayoutParams().height = size[1] - util_screen.dpToPx(6);
                
                final LinearLayout photo_ly = (LinearLayout)findViewById(R.id.id_photo_work_area);
                photo_ly.getLayoutParams().width  = size[0];
                photo_ly.getLayoutParams().height = size[1];
                
                // ClearDesign starts a full render, and SetEffect then starts the preview task for
                // the effect tab.
                ClearDesign();
                SetEffect(PostItems_class.DESIGN_TYPE_EFFECT);
			}
        	
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				hideDialog();
			}
        });
	}
	
	private void SetImageOption(){
		m_Disoptions = MyApplication.initImageLoaderDisplayOptions(true, false);
	}

	
	/**
	 * Puts the design back to its start: effect 0, fix 0, no active fix preview, every effect
	 * value at 50. It then starts a full two-pass render of the photo.
	 */
	private void ClearDesign()
	{
		util_general.setListView(m_view_PostEffectsItems,0);

		m_BKitem.setEffectPos(0);
		m_BKitem.setFramePos(0);
		m_BKitem.setVig_val(50);
		m_BKitem.setFix_pos(0);
		m_BKitem.setActive_fix_pos(-1);
		
		m_ItemsEffectAdapter.setSelectedItem(0);
		m_ItemsEffectAdapter.notifyDataSetInvalidated();
		m_lyBottomDesignPhotoTools.setVisibility(View.GONE);
		
		for (int i=0;i<m_listPhotoEffectItems.size();i++){
			m_listPhotoEffectItems.get(i).seteffectValue(50);
		}
		UpdateOnItem(true);
	}	
	
	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation instead of leaving.
		boolean bReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			EndMessage();
			bReturn = true;
		}
		else {
			bReturn = super.onKeyDown(keyCode, event);
		}
		
		return bReturn;
	}
	
	/**
	 * RESULT_OK, with the saved file's path, only after a save has set m_IsDataChanged; any other
	 * exit reports RESULT_CANCELED.
	 */
	private void myFinish(){
		Intent intent = new Intent();
		if (m_IsDataChanged)
			setResult(Activity.RESULT_OK, intent.putExtra(IMAGE_PATH, m_photoFile));
		else
			setResult(Activity.RESULT_CANCELED, intent);
			
		finish();
	}

	/**
	 * Confirmation before leaving. Yes finishes with the result myFinish chooses; No only closes
	 * the dialog.
	 */
	private void EndMessage(){
		String sTitle = GetConstantString(R.string.EFFECT_END_MSG_T);
		String sMessage = GetConstantString(R.string.EFFECT_END_MSG_D);

    	
		new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
	        .setIcon(null)
	        .setTitle(sTitle)
	        .setMessage(sMessage)
	        .setPositiveButton(GetConstantString(R.string.BTN_YES), new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which){
				myFinish();
	            }
	        })
	        .setNegativeButton(GetConstantString(R.string.BTN_NO), new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which){
	            }
	        })
	        .show();
	}	
	
	private String GetConstantString(int s){
		return getResources().getString(s);
	}
	
	
	/**
	 * Does nothing while a dialog is already showing, so the first message stays until hideDialog
	 * runs.
	 */
	private void showDialog(String msg, Boolean isCancelable){
		if (mProgress == null) {
			mProgress = ProgressDialog.show(this, "", msg, true);
			mProgress.show();
			mProgress.setCancelable(isCancelable);
		}
	}
	
	/**
	 * Clearing the field lets the next showDialog create a new dialog.
	 */
	private void hideDialog(){
		if (mProgress != null) {
			mProgress.dismiss();
			mProgress = null;
		}
	}	
	
	/**
	 * Scales width by height to fit inside the output size while keeping its aspect ratio: first
	 * to the output width, and if that makes it too tall, to the output height instead. Both
	 * branches run the same steps, so small images are scaled up as well as large ones scaled
	 * down.
	 */
	private int[] getScaleSize(int width, int height, int mOutputWidth, int mOutputHeight, int scaleType) {
		float newWidth = mOutputWidth;
		float newHeight = mOutputHeight;

	    float widthRatio =  (float)mOutputWidth / width;
	    float heightRatio =  (float)mOutputHeight / height;

	    // For 2000 by 1000 into 1080 by 1920, the width ratio 0.54 gives 1080 by 540, which fits.
	    // For 1000 by 3000, the width ratio 1.08 gives a height of 3240, too tall, so the height
	    // ratio 0.64 gives 640 by 1920.
	    if (widthRatio >= 1){
	    	newWidth = width * widthRatio ;
	    	newHeight = height * widthRatio;
	    	if (newHeight > mOutputHeight){
		    	newWidth = width * heightRatio ;
		    	newHeight = height * heightRatio;
	    	}
	    }
	    else if (widthRatio < 1){
	    	newWidth = width * widthRatio ;
	    	newHeight = height * widthRatio;
	    	if (newHeight > mOutputHeight){
		    	newWidth = width * heightRatio ;
		    	newHeight = height * heightRatio;
	    	}
	    }
		// Rounded to whole pixels for the layout params set in SetNewItem.
		return new int[]{ Math.round(newWidth), Math.round(newHeight)} ;
	}	
	
	
}
