/*
 * Runs a full-screen camera screen that takes photos from the shutter button, the volume-up key or
 * a detected whistle, and records video from the button or, when enabled, a phone shake. Each
 * photo trigger goes through TakePictureAutoFocus, which either starts the one-second timeTask
 * countdown or calls autofocus directly. myAutoFocusCallback then takes the picture, and
 * jpegCallback writes the JPEG to the app's media folder or, for an ACTION_IMAGE_CAPTURE request,
 * returns it to the caller. Video goes through RecordVideo, which pauses whistle detection,
 * configures MediaRecorder in prepareVideoRecorder and swaps the controls. onResume opens the
 * camera saved in preferences and rebuilds zoom, picture and video sizes, flash, timer and whistle
 * threads; onPause stops recording and the countdown and releases the camera, audio threads,
 * player and shake sensor. The flags p_safeToTakePicture and m_isTimerRunning together keep a
 * second capture from starting while one is pending.
 */
package com.elnoro.whistlecamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.elnoro.whistlecamera.audio_decoder.DetectorThread;
import com.elnoro.whistlecamera.audio_decoder.OnSignalsDetectedListener;
import com.elnoro.whistlecamera.audio_decoder.RecorderThread;
import com.elnoro.whistlecamera.billing.UpgradeActivity;
import com.elnoro.whistlecamera.classes.ShakeEventListener;
import com.elnoro.whistlecamera.utils.files_util;
import com.elnoro.whistlecamera.utils.util_notifications;
import com.elnoro.whistlecamera.utils.util_screen;
import com.elnoro.whistlecamera.utils.util_sdk;
import com.elnoro.whistlecamera.utils.util_sharedprf;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnSignalsDetectedListener so the whistle DetectorThread can call onWhistleDetected,
 * and the seek-bar listener so the zoom bar drives camera zoom.
 */
public class MainActivity extends Activity implements OnSignalsDetectedListener, SeekBar.OnSeekBarChangeListener {
	
	/**
	 * Focus areas (getMaxNumFocusAreas, setFocusAreas) exist from API 14 on; below it,
	 * submitFocusAreaRect only moves the focus marker back to the screen center.
	 */
	private final static int cFullFocusSupportMinApi = Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	private Preview preview = null;
	private Camera mCamera;
	/**
	 * Static so GetCameraId can report it without an instance; 0 selects the back-camera branches
	 * throughout (timer memory, preference keys, focus marker drawing) and other values the
	 * front-camera ones.
	 */
	private static int m_camera_id;
	private ImageView mFlashButton = null;
	private Button mTakePictureButton = null;
	private ImageView mSwitchCameraButton = null;
	private SeekBar m_Zoombar;
	
	/**
	 * Center of the focus rectangle drawn by drawView, in screen pixels; starts at the screen
	 * center and moves to the last tap when focus areas are supported.
	 */
	private float mCurrentXFocus;
	private float mCurrentYFocus;
	
	private int mCurrentApiVersion;
	private int mScreenHeight;
	private int mScreenWidth;
	
	/**
	 * Time in milliseconds of the last accepted whistle, used to drop whistles less than a second
	 * apart.
	 */
	private long mLastTakePhoto = 0;
	
	/**
	 * Flash states are indices: setFlashParams(int) maps 0, 1 and 2 to the camera's auto, off and
	 * on modes, and the flash button steps through them modulo the length of R.array.FLASH_STATES;
	 * cNO_FLASH marks a device without flash.
	 */
	private final static int cFLASH_AUTO = 0;
	private final static int cFLASH_OFF = 1;
	private final static int cFLASH_ON = 2;
	private final static int cNO_FLASH = -1;
	
	/**
	 * Replaced in onCreate by the PRF_ST_FLASH preference and reapplied in onResume and after a
	 * camera switch.
	 */
	private int mFlashState = cFLASH_AUTO;
	private OrientationEventListener myOrientationEventListener;
	
	/**
	 * Last rounded device rotation applied to the camera; -1 never equals a computed rotation, so
	 * resetting it forces the next orientation event to apply rotation again.
	 */
	private int m_CurrentOrientation = -1; 
	/**
	 * False only between a tap-to-focus autofocus call and its callback, so focusing on a tap does
	 * not take a picture.
	 */
	private boolean m_TakePictureAfterFocus = true;
	/**
	 * Cleared when a photo capture starts and set again when the JPEG arrives or the capture is
	 * abandoned; while false, TakePictureAutoFocus and tap focus do nothing.
	 */
	public static boolean p_safeToTakePicture = true;
	
	private File m_last_image;
	private DrawView drawView;
	
	/**
	 * mTimeState indexes the cTIME_* choices and mTimeDelay is the matching delay in seconds;
	 * mTimeStateBackCamera keeps the back camera's choice in memory only, while the front camera's
	 * goes to PRF_TIME_FRONT.
	 */
	private int mTimeState = 0;
	private int mTimeDelay = 0;
	private int mTimeStateBackCamera = 0;
	
	private final static int cTIME_0 = 0;
	private final static int cTIME_3 = 1;
	private final static int cTIME_5 = 2;
	private final static int cTIME_10 = 3;
	
	private ImageView mWhistleImage;
	private LinearLayout mlyTime;
	private TextView mtxtTimeCount;
	/**
	 * m_Timer runs timeTask once a second; m_iCountTime counts its ticks and m_isTimerRunning
	 * stays true from the countdown start until it fires or is cancelled.
	 */
	private Timer m_Timer;
	private int m_iCountTime;
	private boolean m_isTimerRunning;
	
	private ImageView m_btnGalleryVideo;
	private ImageView mGalleryButton;
	
	private int m_CameraSwitch_rotation = 0;
	private ImageView mTimeButton;
	
	private Button m_bSettings;
	
	/**
	 * Plays the countdown sound; stopped and released by timeTask when the countdown ends or by
	 * onPause.
	 */
	private MediaPlayer m_mediaPlayer = null;
	
	//audio recorder
	private DetectorThread detectorThread;
	/**
	 * Both threads are created fresh by each WhistleDetector(true) call and set to null by
	 * WhistleDetector(false).
	 */
	private RecorderThread recorderThread;
	
	//video
	
	private ToggleButton mSwitchMediaButton;
	private ToggleButton mSwitchLightButton;
	
	/**
	 * Non-null only between prepareVideoRecorder and releaseMediaRecorder.
	 */
	private MediaRecorder mMediaRecorder = null;
	private ImageView mRecordInd;
	/**
	 * files_util.MEDIA_TYPE_IMAGE in photo mode, MEDIA_TYPE_VIDEO in video mode.
	 */
	private int mCaptureType = files_util.MEDIA_TYPE_IMAGE;
	/**
	 * True while MediaRecorder is running; RecordVideo toggles on it, and onPause and the back key
	 * stop recording through it.
	 */
	private Boolean m_isRecording = false;
	
	//sencor
	private SensorManager mSensorManager = null;
    /**
     * Created once by SetShake and afterwards only registered or unregistered with the
     * accelerometer.
     */
    private ShakeEventListener mSensorListener = null;
    
    /**
     * Video size chosen in CheckVideoSizes; while null, prepareVideoRecorder keeps the size from
     * the camcorder profile.
     */
    private Point m_VideoSize = null;
    
    /**
     * Display labels such as "4000 x 3000 (4:3)" in the same order as the camera's supported
     * sizes, so a list position matches the index kept in the resolution preferences; rebuilt by
     * CheckImageSizes and CheckVideoSizes.
     */
    public static List<String> p_asPicSizes = null;
    public static List<String> p_asVideoSizes = null;
    
    /**
     * Read again in onResume so an upgrade completed on another screen takes effect on return.
     */
    private Boolean m_isPro;
    
    //intent
    private Boolean m_bIsFromIntent = false;
    /**
     * m_bIsFromIntent is set for an ACTION_IMAGE_CAPTURE request; m_saveIntentUri is the caller's
     * EXTRA_OUTPUT target, or null when the photo should come back as an inline bitmap.
     */
    private Uri m_saveIntentUri = null;
    
	// Called when the activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launcher start while this task already holds other activities finishes this instance
		// at once, so no second camera screen is stacked on the existing task.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String intentAction = intent.getAction();
			if (intent.hasCategory("android.intent.category.LAUNCHER")
					&& intentAction != null
					&& intentAction
					.equals("android.intent.action.MAIN")) {
				finish();
				return;
			}
		}
		//image get
		Intent intent = getIntent();
		// A capture request from another app hides settings, the mode switch and the gallery, and
		// makes jpegCallback hand the photo to the caller instead of saving it to the gallery
		// folder.
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())){
			m_saveIntentUri = (Uri)intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			m_bIsFromIntent = true;
		}
		
		// Hide the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		m_isPro = util_sharedprf.GetBooleanSharedPreferences(this,
				getResources().getString(R.string.PRF_IS_PRO), false);
		
		// The window features above must be set before content is attached, since
		// requestWindowFeature fails after setContentView.
		setContentView(R.layout.main);
		
		// Compared with cFullFocusSupportMinApi in submitFocusAreaRect.
		mCurrentApiVersion = Build.VERSION.SDK_INT;
		mWhistleImage = (ImageView)findViewById(R.id.id_img_whistle);
		mWhistleImage.setVisibility(View.GONE);
		mRecordInd = (ImageView)findViewById(R.id.id_img_rec);
		mRecordInd.setVisibility(View.GONE);
		
		mtxtTimeCount = (TextView)findViewById(R.id.id_txt_time_count);
		// The countdown text starts rotated to fit the layout; OrientationChanged rotates it again
		// as the device turns.
		util_sdk.SetRotation(mtxtTimeCount,270);
		mlyTime = (LinearLayout)findViewById(R.id.id_lay_time);
		mlyTime.setVisibility(View.GONE);
		
		m_bSettings = (Button)findViewById(R.id.id_btn_settings);
		
		m_bSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this,SettingsActivity.class);
				try
				{
					startActivity(i);
				}catch(Exception ex)
				{
					Toast.makeText(MainActivity.this, "Settings activity error", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		if (m_bIsFromIntent)
		{
			m_bSettings.setVisibility(View.INVISIBLE);
		}
		
		mTakePictureButton = (Button) findViewById(R.id.takePicture);
		mTakePictureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In photo mode the shutter goes through TakePictureAutoFocus; in video mode it
				// counts down only when a delay is set and nothing is recording, and otherwise
				// starts or stops recording at once.
				if (mCaptureType == files_util.MEDIA_TYPE_IMAGE)
					TakePictureAutoFocus(mTimeDelay, false);
				else if (!m_isTimerRunning)
				{
					// A press during the countdown is ignored.
					//check time
					if (mTimeDelay > 0 && !m_isRecording)
					{
						boolean bVal = util_sharedprf.GetBooleanSharedPreferences(MainActivity.this,
								GetConstantString(R.string.PRF_TURN_OFF_COUNTDOWN_SOUND), false);
						if (!bVal)
						{
							m_mediaPlayer = MediaPlayer.create(MainActivity.this, R.raw.wait);
						    m_mediaPlayer.start();
						}
						mlyTime.setVisibility(View.VISIBLE);
						mtxtTimeCount.setText(Integer.toString(mTimeDelay));
						m_iCountTime = 0;
						m_isTimerRunning = true;
						m_Timer = new Timer();
						// Scheduling at the current Date makes the first tick run immediately and
						// each later one 1000 ms apart.
						m_Timer.schedule(new timeTask(), new Date(), 1000);
					}else
						RecordVideo();
				}
			}
		});

		mSwitchMediaButton = (ToggleButton) findViewById(R.id.id_type_switch);
		mSwitchMediaButton.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
            	// Users without m_isPro are sent to UpgradeActivity and the toggle is unchecked
            	// again, so video mode is entered only when m_isPro is set.
            	if (mSwitchMediaButton.isChecked())
            	{
            		if (!m_isPro){
            			mSwitchMediaButton.setChecked(false);
            			Intent i = new Intent(MainActivity.this,UpgradeActivity.class);
            					startActivity(i);
            		}else
            		{
	            		mCaptureType=files_util.MEDIA_TYPE_VIDEO;
	            		mTakePictureButton.setBackgroundResource(R.drawable.ic_video_record);
						mFlashButton.setVisibility(View.GONE);
            		}    	         	
            	}
            	else
            	{
            		// Back in photo mode the flash button returns only on a device with a flash.
            		mCaptureType=files_util.MEDIA_TYPE_IMAGE;
            		mTakePictureButton.setBackgroundResource(R.drawable.camera_selector);
            		if (CameraUtils.checkCameraFlash(MainActivity.this))
            			mFlashButton.setVisibility(View.VISIBLE);
            	}	
            }
        });
		if (m_bIsFromIntent)
		{
			mSwitchMediaButton.setVisibility(View.INVISIBLE);
		}
			
		mSwitchLightButton = (ToggleButton) findViewById(R.id.id_switch_light);
        // Off path of setFlashParams(Boolean) reapplies the stored photo flash mode, so turning
        // the torch off restores auto, off or on.
        mSwitchLightButton.setSoundEffectsEnabled(false);
        mSwitchLightButton.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
            	setFlashParams(mSwitchLightButton.isChecked());
            }
        });
		mFlashButton = (ImageView) findViewById(R.id.id_btn_flash);
		mFlashButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next flash index, wrapping to 0 after the last entry of R.array.FLASH_STATES;
				// setFlashParams may still fall back to off if the mode is unsupported.
				mFlashState = (mFlashState + 1)	% getResources().getStringArray(R.array.FLASH_STATES).length;
				setFlashParams(mFlashState);
			}
		});
		
		// Without a camera flash both flash controls are hidden and mFlashState becomes cNO_FLASH,
		// which setFlashParams(int) handles without touching the camera.
		if (!CameraUtils.checkCameraFlash(this)) {
			mFlashButton.setVisibility(View.GONE);
			mSwitchLightButton.setVisibility(View.GONE);
			mFlashState = cNO_FLASH;
		}else
		{
			// The saved index is the one setFlashParams(int) stored after any fallback to off.
			int iVal = util_sharedprf.GetIntSharedPreferences(this,
					GetConstantString(R.string.PRF_ST_FLASH), cFLASH_AUTO);
			mFlashState = iVal;
		}
			
		mTimeButton = (ImageView)findViewById(R.id.id_btn_time);
		mTimeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps through the timer choices and wraps after the last entry of
				// R.array.TIME_STATES; setTime turns the index into seconds.
				mTimeState = (mTimeState + 1)	% getResources().getStringArray(R.array.TIME_STATES).length;
				setTime(mTimeState);
			}
		});
		mSwitchCameraButton = (ImageView) findViewById(R.id.switchCamera);
		mSwitchCameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					SwitchCamera();
				}catch (Exception e)
				{	
				}
			}
		});
		// With a single camera the switch button is hidden and disabled, as SwitchCamera would
		// only reopen the same one.
		if (Camera.getNumberOfCameras() == 1) {
			mSwitchCameraButton.setVisibility(View.GONE);
			mSwitchCameraButton.setEnabled(false);
			mSwitchCameraButton.setClickable(false);
		}
		
		m_btnGalleryVideo = (ImageView)findViewById(R.id.id_btn_gallery_video);
		util_sdk.SetRotation(m_btnGalleryVideo, 90);
		
		mGalleryButton = (ImageView) findViewById(R.id.id_btn_gallery);
		mGalleryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Intent i = new Intent(MainActivity.this,GalleryFileActivity.class);
                startActivity(i);
			}
		});
		if (m_bIsFromIntent)
		{
			findViewById(R.id.id_gallery_button_ly).setVisibility(View.INVISIBLE);
		}
		
		// zoom bar
		m_Zoombar = (SeekBar) findViewById(R.id.id_zoom_bar);

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		// Height and width are swapped when needed so mScreenWidth is always the longer side
		// whatever the current orientation; for example 1080x1920 metrics give width 1920 and
		// height 1080.
		mScreenHeight = displaymetrics.heightPixels;
		mScreenWidth = displaymetrics.widthPixels;
		// find the rotation
		if (mScreenHeight > mScreenWidth) {
			mScreenHeight = displaymetrics.widthPixels;
			mScreenWidth = displaymetrics.heightPixels;
		}
		
		// The focus marker starts at the screen center; with 1920x1080 this is (960, 540).
		mCurrentXFocus = mScreenWidth / 2;
		mCurrentYFocus = mScreenHeight / 2;
		
		drawView = (DrawView) findViewById(R.id.drawView);
		drawView.setmScreenHeight(mScreenHeight);
		drawView.setmScreenWidth(mScreenWidth);
		
		// Only builds the preview surface here; the camera itself is opened in onResume through
		// resetCam.
		InitCamera();

		// Every orientation reading goes to OrientationChanged; the listener is enabled only where
		// the device can report orientation.
		myOrientationEventListener  = new OrientationEventListener(MainActivity.this,SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                OrientationChanged(orientation);
            }
		};
		if(myOrientationEventListener.canDetectOrientation())
        {
			myOrientationEventListener.enable();
        }
		
		// First launch only: the flag is cleared before StartActivity opens, so that screen
		// appears once.
		boolean bFirst = util_sharedprf.GetBooleanSharedPreferences(this,
				getResources().getString(R.string.PRF_FIRST_TIME), true);
		
		if (bFirst)
		{
			util_sharedprf.SetBooleanSharedPreferences(this,
					getResources().getString(R.string.PRF_FIRST_TIME), false);
			Intent i = new Intent(this,StartActivity.class);
			startActivity(i);
			
		}
		
		util_notifications.showGeneralNotification(this);
	}
	//shake
	private void SetShake(Boolean on_off)
	{
		// Shake-to-record is never used for a capture request and only when PRF_IS_SHAKE is on;
		// with the preference off, even the off call returns without unregistering.
		if (!m_bIsFromIntent)
		{
			Boolean isShakeEn = util_sharedprf.GetBooleanSharedPreferences(this,
					getResources().getString(R.string.PRF_IS_SHAKE), false);
			
			if (isShakeEn)
			{
				if (on_off)
				{
					// The listener is built once and reused on later resumes, so registering again
					// does not create a second one.
					if (mSensorListener == null)
					{
						//setup video sencor
						mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
						mSensorListener = new ShakeEventListener(false);
						mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
			      			public void onShake(Boolean isUp)
			      			{
			      			}
						    // A shake forces video mode and starts recording; a shake during
						    // recording does nothing, so shaking cannot stop a recording.
						    public void onShake()
						    {
						    	if (!m_isRecording)
						    	{
						    		mCaptureType = files_util.MEDIA_TYPE_VIDEO;
						    		mSwitchMediaButton.setChecked(true);
						    		RecordVideo();
						    	}
					    	}
						});
					}
					if (mSensorManager != null)
					{						
						// Registered at UI rate on the default accelerometer; onPause unregisters
						// it through SetShake(false).
						mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
					}
				}else {
					if (mSensorManager != null)
						mSensorManager.unregisterListener(mSensorListener);
				}
			}
		}
	}
	// video
	private void RecordVideo() {
		// Stop path: stop() throws a RuntimeException when nothing valid was recorded, and the
		// catch then discards the output file.
		if (m_isRecording) {
			try
			{
				// stop recording and release camera
				mMediaRecorder.stop(); // stop the recording
				releaseMediaRecorder(true); // release the MediaRecorder object
			}catch(RuntimeException e)
			{
				// stop failed, nothing valid was recorded
				//delete file
				m_last_image.delete() ;
				// Clearing m_last_image before releaseMediaRecorder keeps the deleted file from
				// being scanned or shown as the gallery thumbnail.
				m_last_image = null;
			    releaseMediaRecorder();
			}
			m_isRecording = false;
			// Whistle detection restarts only once the recording has ended.
			WhistleDetector(true);
			mRecordInd.setVisibility(View.GONE);
			
			m_bSettings.setVisibility(View.VISIBLE);
			// The flash button comes back only when the torch switch is visible, which is only on
			// a camera with torch support.
			if (mSwitchLightButton.isShown())
				mFlashButton.setVisibility(View.VISIBLE);
			
			mSwitchCameraButton.setVisibility(View.VISIBLE);
			findViewById(R.id.id_gallery_button_ly).setVisibility(View.VISIBLE);
			mTimeButton.setVisibility(View.VISIBLE);
			mSwitchMediaButton.setVisibility(View.VISIBLE);
			mTakePictureButton.setBackgroundResource(R.drawable.ic_video_record);
			
		} else {
			// Whistle detection stops before the recorder is prepared and restarts when recording
			// stops or the recorder can't be prepared.
			WhistleDetector(false);
			if (prepareVideoRecorder()) {
				// Camera is available and unlocked, MediaRecorder is
				// prepared,
				// now you can start recording
				mMediaRecorder.start();
				m_isRecording = true;
			} else {
				// prepare didn't work, release the camera and stay ready to record
				releaseMediaRecorder();
				WhistleDetector(true);
				return;
			}
			// Hides controls that should not change during a recording (settings, flash, camera
			// switch, gallery, timer and the mode switch), and the shutter shows a stop icon.
			mRecordInd.setVisibility(View.VISIBLE);
			m_bSettings.setVisibility(View.GONE);
			mFlashButton.setVisibility(View.GONE);
			mSwitchCameraButton.setVisibility(View.INVISIBLE);
			findViewById(R.id.id_gallery_button_ly).setVisibility(View.INVISIBLE);
			mTimeButton.setVisibility(View.INVISIBLE);
			mSwitchMediaButton.setVisibility(View.INVISIBLE);
			mTakePictureButton.setBackgroundResource(R.drawable.ic_video_stop);
		}
    }
	// The onTouchEvent will be invoked for every event that
	// takes place on the screen like pressing and releasing
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only ACTION_DOWN is handled: it starts tap-to-focus at the touch point, sized by the
		// touch ellipse, and any camera error is ignored. Returning true consumes every touch
		// event.
		switch (event.getAction()) {
			// When the user presses down on the screen
			case MotionEvent.ACTION_DOWN: {
				try {
					submitFocusAreaRect(event.getX(), event.getY(), event.getTouchMajor(), event.getTouchMinor());
				} catch (Exception e) {
	
				}
				break;
			}
		}
		
		return true;
	}
	
	/**
	 * The bar runs opposite to zoom: progress at the maximum means zoom 0, so with max 30 and
	 * progress 10 the zoom is 20. Parameters the camera rejects are ignored.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,	boolean fromUser) {	
		Camera.Parameters p = mCamera.getParameters();
		p.setZoom(p.getMaxZoom()-progress);
		try
		{
			mCamera.setParameters(p);
		}catch (Exception ex)
		{	
		}
	}
	
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * The secondary progress marks the position where the user last released the bar.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		m_Zoombar.setSecondaryProgress(seekBar.getProgress());
	}
	private void ShowShakeMessage()
	{
		// The prompt appears at most once: PRF_IS_SHAKE_MSG is cleared before the dialog is built,
		// whichever button is pressed.
		Boolean isMsg = util_sharedprf.GetBooleanSharedPreferences(this,
				GetConstantString(R.string.PRF_IS_SHAKE_MSG), true);
		
		if (isMsg)
		{
			util_sharedprf.SetBooleanSharedPreferences(this,
					GetConstantString(R.string.PRF_IS_SHAKE_MSG), false);
			
			String sTitle = GetConstantString(R.string.UPGRADE_SHAKE_T);
			String sMessage = GetConstantString(R.string.UPGRADE_SHAKE_D);
			
			new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT)
			.setIcon(R.drawable.ic_shake)
			.setTitle(sTitle)
			.setMessage(sMessage)
			.setPositiveButton(GetConstantString(R.string.UPGRADE_SHAKE_B_E), new DialogInterface.OnClickListener() {
			    // Accepting saves the preference and registers the shake listener right away,
			    // without waiting for the next resume.
			    public void onClick(DialogInterface dialog, int which) {
			        //save to settings
			    	util_sharedprf.SetBooleanSharedPreferences(MainActivity.this,
			    			GetConstantString(R.string.PRF_IS_SHAKE), true);
			    	SetShake(true);
			    }

			})
			.setNegativeButton(GetConstantString(R.string.UPGRADE_SHAKE_B_D), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	util_sharedprf.SetBooleanSharedPreferences(MainActivity.this,
			    			GetConstantString(R.string.PRF_IS_SHAKE), false);
			    }
			})
			.show();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read so a purchase made while paused unlocks video mode and the shake prompt.
		m_isPro = util_sharedprf.GetBooleanSharedPreferences(this,
				getResources().getString(R.string.PRF_IS_PRO), false);
		
		try
		{
			mlyTime.setVisibility(View.GONE);
			mWhistleImage.setVisibility(View.GONE);
			
			// The camera index comes from PRF_CAMERA_TYPE, written by SwitchCamera; the timer
			// choice follows it, with cTIME_3 as the front camera's default.
			m_camera_id = util_sharedprf.GetIntSharedPreferences(this,
							GetConstantString(R.string.PRF_CAMERA_TYPE), 0);
			if (m_camera_id == 0)
				mTimeState = mTimeStateBackCamera;
			else
				mTimeState = util_sharedprf.GetIntSharedPreferences(this,
					GetConstantString(R.string.PRF_TIME_FRONT), cTIME_3);
			// Order matters: resetCam opens mCamera, which CheckZoom, CheckImageSizes,
			// CheckVideoSizes and setFlashParams all read.
			resetCam(m_camera_id);
			setTime(mTimeState);
			CheckZoom();
			CheckImageSizes();
			CheckVideoSizes();
			WhistleDetector(true);
			
			// The first entry of the media folder listing becomes the gallery thumbnail; when the
			// listing is null, the button shows a placeholder and is disabled.
			File[] m_saFiles = files_util.getFilesFromFolder(files_util.GetFolder(this));
			if (m_saFiles != null) {
				SetLastBitmap(m_saFiles[0].getAbsolutePath());
			}else
			{
				mGalleryButton.setImageDrawable(getResources().getDrawable(R.drawable.no_photo));
				mGalleryButton.setEnabled(false);
			}
			
			//switch
			setFlashParams(mFlashState);
			if (CameraUtils.getIsTORCH_Supported(mCamera)) {
				mSwitchLightButton.setVisibility(View.VISIBLE);	
			}else
			{
				mSwitchLightButton.setVisibility(View.GONE);
			}
		}
		catch(Exception ex)
		{
			// Any failure in the setup above, including a camera that could not be opened, shows
			// NoCameraAlert with the exception message.
			NoCameraAlert(ex.getMessage());
		}
		
		// The shake prompt is offered only to users with m_isPro set.
		if (m_isPro)
			ShowShakeMessage();
		
		SetShake(true);
		
		// Each resume returns to photo mode with the torch switch off, whatever mode was active
		// before pausing.
		mCaptureType = files_util.MEDIA_TYPE_IMAGE;
		mSwitchLightButton.setChecked(false);
		mTakePictureButton.setBackgroundResource(R.drawable.camera_selector);
		if (CameraUtils.checkCameraFlash(this)) {
			mFlashButton.setVisibility(View.VISIBLE);	
		}
		mSwitchMediaButton.setChecked(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// stop video if is on
		if (m_isRecording)
			RecordVideo();
		
		// A countdown or autofocus cut short takes no photo and leaves the shutter free.
		if (m_Timer != null)
			m_Timer.cancel();
		m_isTimerRunning = false;
		p_safeToTakePicture = true;
		
		// The camera is released on every pause and reopened by resetCam in onResume.
		releaseCamera();
		
		// Stops both audio threads; onResume starts new ones.
		WhistleDetector(false);
		
		// Stop or release errors are ignored so the reference is always cleared.
		if (m_mediaPlayer != null)
		{
			try {
				m_mediaPlayer.stop();
				m_mediaPlayer.release();
			}catch (Exception ex)
			{		
			}
			m_mediaPlayer = null;
		}
		SetShake(false);
	}
	@Override
	protected void onDestroy() {
		
		try
		{
			// Cache-clearing errors are ignored so teardown still disables the orientation
			// listener and removes the notification.
			MyApplication.ClearCache();
		}catch (Exception ex)
		{	
		}
		
		myOrientationEventListener.disable();
		
		util_notifications.RemoveNotification(this);
		
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean res = false;
		
		// Volume up works as a shutter with the current timer delay; back while recording stops
		// the recording and keeps the screen open; other keys get default handling.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP ){
			TakePictureAutoFocus(mTimeDelay, false);
			res = true;
		}else if ( keyCode == KeyEvent.KEYCODE_BACK && m_isRecording) {
			RecordVideo();
			res = true;
		}else{
			res = super.onKeyDown(keyCode,event);
		}
		
		
		return res;
	}	

	/**
	 * An image loads as it is; any other type gets a video thumbnail.
	 */
	private void SetLastBitmap(String sUrl) {
		// The thumbnail is capped at 100x100 and the button enabled again, since onResume disables
		// it when the folder listing is null.
		int type = files_util.GetFileMediaType(sUrl);
		DisplayImageOptions m_Disoptions = MyApplication.initImageLoaderDisplayOptions(true,false);
		mGalleryButton.setMaxWidth(100);
		mGalleryButton.setMaxHeight(100);
		mGalleryButton.setEnabled(true);
		
		ImageLoader m_imageLoader = ImageLoader.getInstance();
    	
		if (type == files_util.MEDIA_TYPE_IMAGE)
		{
			m_btnGalleryVideo.setVisibility(View.INVISIBLE);
			
			m_imageLoader.displayImage("file://" + sUrl,
					mGalleryButton, m_Disoptions,new ImageLoadingListener() {
						     
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							
						}
						 
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							
						}
						 
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							
						}
						 
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							
						}
					});
		}else
		{
			// Any non-image path is treated as a video and its thumbnail built on a background
			// task.
			new asyncLoadingVideoThumbnail(mGalleryButton,sUrl).execute();
		}	
	}
	private void NoCameraAlert(String sMessage) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String errMsg = null;
		// With zero cameras a fixed message is shown; otherwise the exception text is appended.
		// The dialog cannot be cancelled and its button does nothing else.
		if (Camera.getNumberOfCameras() == 0) {
			errMsg = "Camera is not available";
		} else {
			errMsg = "There was an error: " + sMessage;
		}
		builder.setMessage(errMsg).setCancelable(false)
				.setNeutralButton("Ok.", new 
		DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				}
		});
		AlertDialog error = builder.create();
		error.show();
	}
	private void InitCamera() {
		
		// The Preview wraps the layout's SurfaceView, fills the frame and keeps the screen on
		// while visible.
		preview = new Preview(this, (SurfaceView) findViewById(R.id.id_preview));
		preview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));

		FrameLayout previewFrame = (FrameLayout) findViewById(R.id.frameLayout);
		previewFrame.addView(preview);
		preview.setKeepScreenOn(true);
	}
	
	private void CheckZoom() {
		Camera.Parameters cameraParameters= mCamera.getParameters();
		if(cameraParameters.isZoomSupported())
		{
			// Max and start progress are both getMaxZoom, which onProgressChanged maps to zoom 0,
			// so every camera opens unzoomed.
			m_Zoombar.setOnSeekBarChangeListener(this);
			m_Zoombar.setMax(cameraParameters.getMaxZoom());
			m_Zoombar.setProgress(cameraParameters.getMaxZoom());
			m_Zoombar.setVisibility(View.VISIBLE);
		}else
			m_Zoombar.setVisibility(View.GONE);
	}
	private void CheckImageSizes() {
		
		Camera.Parameters cameraParameters= mCamera.getParameters();
		List<Size> sizes = cameraParameters.getSupportedPictureSizes();
		
		if (sizes != null)
		{
			try {
				int idx;
				// Each camera keeps its own index into getSupportedPictureSizes; -1 means none
				// chosen yet, so the largest size is picked and saved.
				if (m_camera_id == 0) {
					idx = util_sharedprf
							.GetIntSharedPreferences(this, getResources()
									.getString(R.string.PRF_IMAGE_RES_BACK),
									-1);
					if (idx == -1) {
						idx = CheckImageSizesMax(sizes);
						util_sharedprf.SetIntSharedPreferences(this,
								getResources().getString(
										R.string.PRF_IMAGE_RES_BACK), idx);
					}
				} else {
					idx = util_sharedprf
							.GetIntSharedPreferences(this, getResources()
									.getString(R.string.PRF_IMAGE_RES_FRONT),
									-1);
					if (idx == -1) {
						idx = CheckImageSizesMax(sizes);
						util_sharedprf.SetIntSharedPreferences(this,
								getResources().getString(
										R.string.PRF_IMAGE_RES_FRONT), idx);
					}
				}
				// Any other negative stored value falls back to the first listed size.
				if (idx < 0)
					idx = 0;
				cameraParameters.setPictureSize(sizes.get(idx).width,
															sizes.get(idx).height);
				mCamera.setParameters(cameraParameters);
				
				// Labels are rebuilt for the current camera; an exception anywhere above is
				// swallowed and leaves the previous labels.
				p_asPicSizes = new ArrayList<String>(sizes.size());
				
				for (int i = 0; i < sizes.size(); i++)		
				{
					int width = sizes.get(i).width;
					int height = sizes.get(i).height;
					// A 1920x1080 size gives a GCD of 120 and the ratio 16:9; the GCD is 0 only
					// for a 0x0 size, which would otherwise divide by zero.
					int gcd = findGCD(width, height);
					if (gcd == 0)
						gcd = 1;
					p_asPicSizes.add(Integer.toString(width) + " x " + Integer.toString(height) + "\t("
							+ Integer.toString(width / gcd) + ":" + Integer.toString(height / gcd) + ")");
				}
			}
			catch(Exception ex)
			{	
			}
		}
		
		
	}
	/**
	 * Euclid's algorithm by recursion: findGCD(1920, 1080) calls (1080, 840), (840, 240), (240,
	 * 120), (120, 0) and returns 120.
	 */
	private int findGCD (int number1, int number2) {
		if (number2 == 0) {
			return number1;
		}
		return findGCD(number2, number1%number2);
	}
	/**
	 * Returns the index of the size with the largest pixel area, the first one on ties, and 0 for
	 * an empty list; for [640x480, 1920x1080, 1280x720] it returns 1.
	 */
	private int CheckImageSizesMax(List<Size> sizes) {

		Size s;	
		int max = 0;
		int index = 0;
		for (int i = 0; i < sizes.size(); i++) {
			s = sizes.get(i);
			int size = s.height * s.width;
			if (size > max) {
				index = i;
				max = size;
			}
		}
		return index;
	}
	
	private void CheckVideoSizes() {
		Camera.Parameters cameraParameters= mCamera.getParameters();
		Point p = util_screen.GetScreenSize(this);
		// getSupportedVideoSizes returns null when video uses the preview sizes, so those are used
		// instead; with neither list, nothing is changed.
		List<Size> sizes = cameraParameters.getSupportedVideoSizes();
		List<Size> a_sizes = new ArrayList<Size>();
		if (sizes == null)
		{
			sizes = cameraParameters.getSupportedPreviewSizes();
			if (sizes == null)
				return;
		}
			
		
		// The preferred preview size for video, or one built from the screen point, is the upper
		// bound; if the preferred size exceeds (p.y, p.x) in either dimension, it is replaced by
		// that pair.
		Size VideoSize = cameraParameters.getPreferredPreviewSizeForVideo();
		if (VideoSize == null)
			VideoSize = mCamera.new Size(p.y, p.x);
		else
		{
			if (VideoSize.width > p.y || VideoSize.height > p.x )
			{
				VideoSize.width  = p.y;
				VideoSize.height = p.x;
			}
		}
		
		
		// Keeps only sizes within the bound in both dimensions; a 1280x720 bound keeps 640x480 and
		// 1280x720 but drops 1920x1080.
		for (int i = 0; i < sizes.size(); i++)
		{
			if ((sizes.get(i).width <= VideoSize.width) && (sizes.get(i).height <= VideoSize.height))
			{
				a_sizes.add(sizes.get(i));
			}
		}
		// The supported list is replaced in place by the filtered sizes, so the stored index and
		// the labels both refer to the filtered order.
		sizes.clear();
		sizes.addAll(a_sizes);
		
		try
		{
			int idx;
			// Same per-camera index rule as for pictures, under the video resolution keys.
			if (m_camera_id == 0)
			{
				idx = util_sharedprf.GetIntSharedPreferences(this,
						getResources().getString(R.string.PRF_VIDEO_RES_BACK), -1);
				if (idx == -1){
					idx = CheckImageSizesMax(sizes);
					util_sharedprf.SetIntSharedPreferences(this,
							getResources().getString(R.string.PRF_VIDEO_RES_BACK),idx);
				}
			}else
			{
				idx = util_sharedprf.GetIntSharedPreferences(this,
						getResources().getString(R.string.PRF_VIDEO_RES_FRONT), -1);
				if (idx == -1){
					idx = CheckImageSizesMax(sizes);
					util_sharedprf.SetIntSharedPreferences(this,
							getResources().getString(R.string.PRF_VIDEO_RES_FRONT),idx);
				}
			}
			if (idx < 0)
				idx = 0;
			// A stored index past the end of the filtered list, or an empty list, throws here, and
			// the catch leaves m_VideoSize and p_asVideoSizes as before.
			Size videoSize = sizes.get(idx);
			m_VideoSize = new Point();
			m_VideoSize.x = videoSize.width;
			m_VideoSize.y = videoSize.height;
			
			p_asVideoSizes = new ArrayList<String>(sizes.size());
			
			for (int i = 0; i < sizes.size(); i++)		
			{
				int width = sizes.get(i).width;
				int height = sizes.get(i).height;
				int gcd = findGCD(width, height);
				if (gcd == 0)
					gcd = 1;
				p_asVideoSizes.add(Integer.toString(width) + " x " + Integer.toString(height) + "\t("
						+ Integer.toString(width / gcd) + ":" + Integer.toString(height / gcd) + ")");
			}
		}
		catch(Exception ex)
		{
		}	
	}
	
	private void TakePictureAutoFocus(int time, boolean isWhistle) {
		// Does nothing while a capture is pending or a countdown runs, so repeated triggers cannot
		// stack shots.
		if (p_safeToTakePicture && !m_isTimerRunning) {			
			try {
				if (isWhistle)
					mWhistleImage.setVisibility(View.VISIBLE);
				// Only the back camera with autofocus draws the green marker at the current focus
				// point.
				if (m_camera_id == 0
						&& CameraUtils.checkCameraAutoFocus(this)) {
					drawView.drawFocusRectangle(Color.GREEN, 2,
							(int) mCurrentXFocus, (int) mCurrentYFocus);
					drawView.setInvalidate();
				}
				
				// Set before the countdown or autofocus starts. It is cleared in jpegCallback, in
				// the takePicture failure path, in SwitchCamera, in onPause and in the catch below.
				p_safeToTakePicture = false;
				// A positive delay starts the same countdown as video mode and timeTask calls
				// autofocus when it ends; zero starts autofocus at once, and myAutoFocusCallback
				// takes the picture.
				if (time > 0)
				{
					boolean bVal = util_sharedprf.GetBooleanSharedPreferences(this,
							GetConstantString(R.string.PRF_TURN_OFF_COUNTDOWN_SOUND), false);
					if (!bVal)
					{
						m_mediaPlayer = MediaPlayer.create(this, R.raw.wait);
					    m_mediaPlayer.start();
					}
					
					mlyTime.setVisibility(View.VISIBLE);
					mtxtTimeCount.setText(Integer.toString(mTimeDelay));
					m_iCountTime = 0;
					m_isTimerRunning = true;
					m_Timer = new Timer();
					m_Timer.schedule(new timeTask(), new Date(), 1000);
					
				}else
					mCamera.autoFocus(myAutoFocusCallback);
				
			} catch (Exception e) {
				// Any failure undoes the icons, marker and flags so the shutter works again.
				mWhistleImage.setVisibility(View.GONE);
				mlyTime.setVisibility(View.GONE);
				m_isTimerRunning = false;
				p_safeToTakePicture = true;
				drawView.drawFocusRectangle(Color.TRANSPARENT, 2,
						(int) mCurrentXFocus, (int) mCurrentYFocus);
				drawView.setInvalidate();
			}
		}
	}
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {

		public void onShutter() {
		}
	};
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(final byte[] data,final Camera camera) {
		}
	};
	/**
	 * Runs both for captures and for tap focus; hides the countdown and whistle icons either way.
	 */
	Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean bFocussed, Camera camera) {
			
			mlyTime.setVisibility(View.GONE);
			mWhistleImage.setVisibility(View.GONE);
			if (m_TakePictureAfterFocus) {
				try {
					// If takePicture throws, the shutter is freed here; otherwise jpegCallback
					// frees it.
					mCamera.takePicture(shutterCallback, null, jpegCallback);
				} catch (Exception e) {
					p_safeToTakePicture = true;
				}
			}
			// Reset after every callback, so only the one autofocus started by a tap skips the
			// capture.
			m_TakePictureAfterFocus = true;
			if (m_camera_id == 0  && CameraUtils.checkCameraAutoFocus(MainActivity.this))
			{
				// On the back camera a successful focus clears the marker and a failed one turns
				// it red.
				if (bFocussed)
					drawView.drawFocusRectangle(Color.TRANSPARENT, 2,
							(int) mCurrentXFocus, (int) mCurrentYFocus);
				else
					drawView.drawFocusRectangle(Color.RED, 2,
							(int) mCurrentXFocus, (int) mCurrentYFocus);
				drawView.setInvalidate();
			}
		}
	};
	
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(final byte[] data,final Camera camera) {
			if (data != null) {
				// The shutter is freed as soon as JPEG data arrives, before the file is written.
				p_safeToTakePicture = true;			
				OutputStream outStream = null;
				try {
					preview.refresh();
					  
					  // A new output file is requested for every shot, including in the
					  // capture-request path.
					  m_last_image =  files_util.getOutputMediaFile(MainActivity.this,files_util.MEDIA_TYPE_IMAGE);
					  
					  if (m_bIsFromIntent)
					  {
						  if (m_saveIntentUri != null)
						  {
							    // A file inside this app's own data folder is refused like a target that
							    // can't be opened, so a caller can't overwrite the app's private files.
							    if ("file".equals(m_saveIntentUri.getScheme()) && new File(m_saveIntentUri.getPath()).getCanonicalPath()
							    		.startsWith(new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator))
							    	throw new FileNotFoundException(m_saveIntentUri.toString());
							    // The caller's URI is written through the content resolver, so
							    // both file and content URIs are accepted.
							    outStream = getContentResolver().openOutputStream(m_saveIntentUri);
							    outStream.write(data);
							    outStream.close();
						  
							  setResult(RESULT_OK);
						    } else {
						      // Without EXTRA_OUTPUT the whole JPEG is decoded and returned as a
						      // Bitmap in the data extra.
						      Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						      setResult(RESULT_OK, new Intent("inline-data").putExtra("data", bitmap));
						    }
						  
						    // A capture request ends after one photo and returns to the caller.
						    finish();  
						  
					  }else{
						  
						// Write to SD Card
						  outStream = new FileOutputStream(m_last_image.getAbsolutePath());
						  outStream.write(data);	 
						  outStream.close();
					  
						  // The scanner broadcast adds the new file to the system media store, and
						  // the gallery thumbnail is updated.
						  sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(m_last_image)));
						  SetLastBitmap(m_last_image.getAbsolutePath());
					  }
				} catch (FileNotFoundException e) {
					// Write errors are only logged; no file is kept for the gallery, and in the
					// capture-request path the screen stays open without a result.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Closes a stream that a failed write left open.
					try {
						if (outStream != null)
							outStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
	};

	@Override
	public void onWhistleDetected() {
		
		// Whistles within 1000 ms of the last accepted one are dropped: after one at 10 000 ms,
		// one at 10 500 ms is ignored and one at 11 001 ms is taken. The capture is posted to the
		// UI thread.
		Long cTime = System.currentTimeMillis();
		long delta = (cTime - mLastTakePhoto);
		
		if (delta > 1000){
			mLastTakePhoto = cTime;
			runOnUiThread(new Runnable(){
	            public void run()
	            {
	            	TakePictureAutoFocus(mTimeDelay,true);
	            }   
	     	});
		}	
	}
	private void OrientationChanged(int orientation)
	{
		// Readings are ignored while no camera is open or the orientation is unknown.
		if (mCamera != null && orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {

            // Rounds to the nearest multiple of 90 with integer division: 100 gives 90, 44 gives 0
            // and 350 gives 360.
            int nRotation = (orientation + 45) / 90 * 90;
            // Parameters are updated only when the rounded value changes, not on every sensor
            // reading.
            if (m_CurrentOrientation != nRotation) {

                m_CurrentOrientation = nRotation;
                Camera.Parameters p;
               
                try {
                    // Get the camera parameters
                    p = mCamera.getParameters();
                } catch (Exception e) {
                    // The camera has probably just been released, ignore.
                    return;
                }
                
                // Get the rotation angle of the camera based in the direction it is facing
                int rotation = 0;
                Camera.CameraInfo info = new android.hardware.
                                Camera.CameraInfo();
                android.hardware.Camera.getCameraInfo(m_camera_id, info);
                        
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    // Front facing camera
                    // Since we are currently at the given height, we want to reverse that amount
                    // around the y axis.  We add 360 (a full rotation) to ensure the value is not negative,
                    // and then mod it with 360 to ensure the value does not exceed a full rotation.
                    rotation = (info.orientation - nRotation + 360) % 360;

	                // For a front sensor at 270 and nRotation 90, rotation is 180 and the buttons
	                // turn to 270.
	                util_sdk.SetRotation(mTakePictureButton, 90 + rotation);
	                util_sdk.SetRotation(mFlashButton, 90 + rotation);
	                util_sdk.SetRotation(mSwitchCameraButton, 90 + rotation);
	                util_sdk.SetRotation(mTimeButton, 90 + rotation);
	                util_sdk.SetRotation(mtxtTimeCount, rotation-270-90 );
	                util_sdk.SetRotation(mGalleryButton, rotation - m_CameraSwitch_rotation);

                } else {
                    // Back-facing camera
                    // We rotate the desired amount around the y axis
                    rotation = (info.orientation + nRotation) % 360;
                    
                    // For a back sensor at 90 and nRotation 90, rotation is 180 and the buttons
                    // turn by -90.
                    util_sdk.SetRotation(mTakePictureButton,90 - rotation);
                    util_sdk.SetRotation(mFlashButton, 90 - rotation);
                    util_sdk.SetRotation(mSwitchCameraButton,90 - rotation);
                    util_sdk.SetRotation(mTimeButton,	90 - rotation);
                    util_sdk.SetRotation(mtxtTimeCount,270 - rotation + 90 );
                    util_sdk.SetRotation(mGalleryButton, m_CameraSwitch_rotation - rotation);

                }
                // Sets the rotation for captured pictures only; the preview is not turned by this
                // call.
                p.setRotation(rotation);
                 
                try {
                    // Set the camera parameters with the new rotation
                    mCamera.setParameters(p);
                } catch (Exception e) {
                }

            }
        } 
	}

	private void releaseCamera() {
		if (mCamera != null) {
			// The preview stops before release, and mCamera is nulled so later null checks see no
			// camera.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
	private void resetCam(int index) {
		// Opens the camera at the given index and hands it to the preview; -1 makes the next
		// orientation event reapply rotation.
		mCamera = CameraUtils.getCameraInstance(index);
		preview.setCamera(mCamera);
		m_CurrentOrientation = -1;
	}
	public void SwitchCamera() {
		// Cycles from the saved index; with two cameras, index 1 becomes (1 + 1) % 2 = 0.
		int index = util_sharedprf.GetIntSharedPreferences(this,
						GetConstantString(R.string.PRF_CAMERA_TYPE), 0);
		index = (index + 1) % Camera.getNumberOfCameras();
		//close current and open the new one
		mCamera.stopPreview();
		// The old camera is detached from the preview before it is released, then the new one is
		// opened.
		preview.setCamera(null);
		mCamera.release();
		
		resetCam(index);
		preview.refresh();
		preview.SetPreviewSize(true);
		
		// The new index is saved so onResume reopens the same camera.
		util_sharedprf.SetIntSharedPreferences(this,
				GetConstantString(R.string.PRF_CAMERA_TYPE), index);
		
		m_camera_id = index;
		
		if (m_camera_id == 0)
			mTimeState = mTimeStateBackCamera;
		else
			mTimeState = util_sharedprf.GetIntSharedPreferences(this,
					GetConstantString(R.string.PRF_TIME_FRONT), cTIME_3);
			
		setTime(mTimeState);
		
		// Zoom, flash, picture and video sizes are read again because each camera has its own
		// parameters.
		CheckZoom();
		setFlashParams(mFlashState);
		CheckImageSizes();
		CheckVideoSizes();
		if (CameraUtils.getIsTORCH_Supported(mCamera)) {
			mSwitchLightButton.setVisibility(View.VISIBLE);
		}else
		{
			mSwitchLightButton.setVisibility(View.GONE);
		}
		mSwitchLightButton.setChecked(false);
		
		
		// The focus marker is cleared and any pending capture abandoned, freeing the shutter.
		drawView.drawFocusRectangle(Color.TRANSPARENT, 2,
				(int) mCurrentXFocus, (int) mCurrentYFocus);
		drawView.invalidate();
		p_safeToTakePicture = true;
		}
	
	/**
	 * Torch on sets FLASH_MODE_TORCH and the torch icon; torch off sets FLASH_MODE_OFF, shows the
	 * flash button unless recording, and then restores the chosen photo mode. Errors are
	 * swallowed.
	 */
	private void setFlashParams(Boolean on_off) {
		if (mCamera != null) {
			try {
				if (on_off) {
					Camera.Parameters p = mCamera.getParameters();
					p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);		
					mCamera.setParameters(p);
					mFlashButton.setImageResource(R.drawable.ic_flash_on	);
					mFlashButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_t_on));
				} else {
					Camera.Parameters p = mCamera.getParameters();
					p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(p);
					mFlashButton.setImageResource(R.drawable.ic_flash_off);
					
					if (!m_isRecording)
						mFlashButton.setVisibility(View.VISIBLE);
					
					setFlashParams(mFlashState);
				}
			} catch (Exception e) {
			}
		}
	}
	private void setFlashParams(int FlashIdx) {
		// cNO_FLASH hides both flash controls and never reads camera parameters.
		if (FlashIdx == cNO_FLASH) {
			mFlashButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_off));
			mFlashButton.setVisibility(View.GONE);
			mSwitchLightButton.setVisibility(View.GONE);
		} else {
			Camera.Parameters p = mCamera.getParameters();
			List<String> flashModes = p.getSupportedFlashModes();
			
			if (flashModes == null) {
				mFlashButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_off));
				mFlashButton.setVisibility(View.GONE);
				mSwitchLightButton.setVisibility(View.GONE);
			} else {
				// One supported mode or fewer leaves nothing to switch, so both flash controls are
				// hidden.
				if (flashModes.size() <= 1)
				{
					mFlashButton.setVisibility(View.GONE);
					mSwitchLightButton.setVisibility(View.GONE);
				}else{
					mFlashButton.setVisibility(View.VISIBLE);
					mSwitchLightButton.setVisibility(View.VISIBLE);
				}
				// fall back to off when auto or on is not supported
				if (!flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO) && (FlashIdx == cFLASH_AUTO)) 
					FlashIdx++;
				else if (!flashModes.contains(Camera.Parameters.FLASH_MODE_ON) &&  (FlashIdx == cFLASH_ON))
					FlashIdx = cFLASH_OFF;
				
				// A camera listing off and on but not auto turns index 0 into 1, so flash off is
				// set and 1 is saved; mFlashState keeps the requested index.
				if (FlashIdx == cFLASH_AUTO)
				{
					p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
					mFlashButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_auto));
				}
				else if (FlashIdx == cFLASH_ON)
				{
					p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
					mFlashButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_on	));
				}
				else if (FlashIdx == cFLASH_OFF)
				{
					p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					mFlashButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_off));
				}
				// The preference is saved only when the camera accepts the parameters.
				try {
					mCamera.setParameters(p);
					
					util_sharedprf.SetIntSharedPreferences(this,
							GetConstantString(R.string.PRF_ST_FLASH), FlashIdx);
				} catch (Exception e) {}
			}
		}
	}
	private void setTime(int time) {

		// Maps cTIME_0 to cTIME_10 to 0, 3, 5 and 10 seconds; any other index leaves mTimeDelay
		// unchanged but is still stored.
		if (time == cTIME_0) {
			mTimeDelay = 0;
			mTimeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_time0));
		} else if (time == cTIME_3) {
			mTimeDelay = 3;
			mTimeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_time3));
		} else if (time == cTIME_5) {
			mTimeDelay = 5;
			mTimeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_time5));
		}
		if (time == cTIME_10) {
			mTimeDelay = 10;
			mTimeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_time10));
		}
		
		// The back camera's choice is kept only in memory; the front camera's is saved to
		// PRF_TIME_FRONT.
		if (m_camera_id == 0)
			//for camera0 we save time to temp
			mTimeStateBackCamera = time;
		else
			util_sharedprf.SetIntSharedPreferences(this,
					GetConstantString(R.string.PRF_TIME_FRONT), time);
	}
	// focus 
	private void submitFocusAreaRect(final float x, final float y, float touchMajor, float touchMinor) {
		
		// Camera 1 is skipped. Taps during a countdown or a pending capture are ignored, so no
		// autofocus starts while a shot is pending.
		if (m_camera_id != 1 && !m_isTimerRunning && p_safeToTakePicture){
			
			Camera.Parameters cameraParameters = mCamera.getParameters();
			
			if (mCurrentApiVersion >= cFullFocusSupportMinApi) {
				
				// Focus areas are set only when the camera supports at least one; otherwise the
				// focus point stays where it was.
				if (cameraParameters.getMaxNumFocusAreas() > 0) {
					mCurrentXFocus = x;
					mCurrentYFocus = y;
					
					// Rectangle centred on the tap, sized by the touch ellipse's major and minor
					// axes.
					Rect touchRect = new Rect(
							(int)(x - touchMajor / 2), 
							(int)(y - touchMinor / 2),
							(int)(touchMajor / 2 + x),
							(int)(touchMinor / 2 + y));
							
					Rect focusArea = new Rect();
					// Maps screen pixels to the camera's -1000..1000 range; on a 1920-pixel-wide
					// preview, left 480 becomes 480 * 2000 / 1920 - 1000 = -500.
					focusArea.set(
						touchRect.left * 2000/preview.getWidth() - 1000, 
						touchRect.top * 2000/preview.getHeight() - 1000, 
						touchRect.right * 2000/preview.getWidth() - 1000, 
						touchRect.bottom * 2000/preview.getHeight() - 1000);
					// A touch near the edge is clipped to the allowed range.
					focusArea.intersect(-1000, -1000, 1000, 1000);
							
					ArrayList<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
					// A single area with weight 1000, the largest weight the camera API allows.
					focusAreas.add(new Camera.Area(focusArea, 1000));
					
					cameraParameters.setFocusAreas(focusAreas);
					try {
						mCamera.setParameters(cameraParameters);	
					} catch (Exception ex)
					{	
					}
					
				}
			} 
			else {
					// Below API 14 the marker returns to the screen center.
					mCurrentXFocus = mScreenWidth / 2;
					mCurrentYFocus = mScreenHeight / 2;
			}
			
			// Autofocus without capture: the flag makes myAutoFocusCallback skip takePicture for
			// this one call.
			if (CameraUtils.checkCameraAutoFocus(this)){
				m_TakePictureAfterFocus = false;
				mCamera.autoFocus(myAutoFocusCallback);
				drawView.drawFocusRectangle(Color.GREEN, 2, (int) mCurrentXFocus, (int) mCurrentYFocus);
				drawView.setInvalidate();
			}
		}	
	}	
	private void WhistleDetector(Boolean bState)
	{
		if (bState)
		{	
			
			// Sensitivity comes from PRF_WHISTLE_SENSE with SettingsActivity's level as default,
			// and the detector receives it plus one.
			int Val = util_sharedprf.GetIntSharedPreferences(this,
					GetConstantString(R.string.PRF_WHISTLE_SENSE),
					SettingsActivity.GetWhistleDetectorLevel());
			
			recorderThread = new RecorderThread(false);
			recorderThread.start();
		
			// The detector reads from the new recorder thread and reports whistles to this
			// activity through onWhistleDetected.
			detectorThread = new DetectorThread(recorderThread,Val+1);
			detectorThread.setOnSignalsDetectedListener(this);
			detectorThread.start();
		}else
		{
			// Stopping nulls both references so the next call with true starts fresh threads.
			if (recorderThread != null)
	        {
	            recorderThread.stopRecording();
	            recorderThread = null;
	        }
		        
	        if (detectorThread != null)
	        {
	        	detectorThread.stopDetection();
	            detectorThread = null;
	        }	   
		}     
	}
	// video record
	private boolean prepareVideoRecorder(){
	    mMediaRecorder = new MediaRecorder();
	    // Step 1: Unlock and set camera to MediaRecorder
	    mCamera.unlock();
	    // The camera must be unlocked before MediaRecorder can use it; releaseMediaRecorder locks
	    // it back.
	    mMediaRecorder.setCamera(mCamera);
	    // Step 2: Set sources
	    mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
	    // Sources are set before setProfile, as MediaRecorder requires; the profile then sets
	    // format, encoders and a default size.
	    mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
	    // Step 3: Set a CamcorderProfile
	    CamcorderProfile camcorder_profile = CamcorderProfile.get(m_camera_id, CamcorderProfile.QUALITY_HIGH);
	    mMediaRecorder.setProfile(camcorder_profile);
	    
	    if(m_VideoSize != null)
	    {
	    	// The size chosen in CheckVideoSizes overrides the profile's.
	    	mMediaRecorder.setVideoSize(m_VideoSize.x,m_VideoSize.y);
	    }
	    
	    // The output file is kept in m_last_image so RecordVideo can delete it and
	    // releaseMediaRecorder can scan it.
	    m_last_image =  files_util.getOutputMediaFile(MainActivity.this,files_util.MEDIA_TYPE_VIDEO);
	     
	    mMediaRecorder.setOutputFile(m_last_image.getAbsolutePath());
	    // Step 5: Set the preview output
	    mMediaRecorder.setPreviewDisplay(preview.getHolder().getSurface());
	    
	   	   
	    Camera.CameraInfo info = new Camera.CameraInfo();
	    // The orientation hint uses the sensor's mounting angle only, not the current device
	    // orientation.
	    Camera.getCameraInfo(m_camera_id, info);
	        
	    // Step 6: Set the Orientation
	    mMediaRecorder.setOrientationHint(info.orientation);
	    // Step 6: Prepare configured MediaRecorder
	    try {
	        // A failed prepare releases the recorder and relocks the camera, and RecordVideo then
	        // restarts whistle detection.
	        mMediaRecorder.prepare();
	    } catch (IllegalStateException e) {
	        releaseMediaRecorder();
	        return false;
	    } catch (IOException e) {
	        releaseMediaRecorder();
	        return false;
	    }
	    return true;
	}
	private void releaseMediaRecorder(){
		if (mMediaRecorder != null) {
	        mMediaRecorder.reset();   // clear recorder configuration
	        mMediaRecorder.release(); // release the recorder object
	        mMediaRecorder = null;
	        mCamera.lock();           // lock camera for later use
            
	        // When an output file is set, it is scanned into the media store and shown as the
	        // thumbnail; RecordVideo clears the file first when stop fails.
	        if (m_last_image != null){
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(m_last_image)));
				SetLastBitmap(m_last_image.getAbsolutePath());
            }
	    }
	}
	/**
	 * Releases as above, then, when isFileSaved is true and a file is set, scans it and sets the
	 * thumbnail once more.
	 */
	private void releaseMediaRecorder(Boolean isFileSaved){
		releaseMediaRecorder();
		
		if (m_last_image != null && isFileSaved){
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(m_last_image)));
			SetLastBitmap(m_last_image.getAbsolutePath());
		}
	}
	
	/**
	 * Builds a video thumbnail off the UI thread and shows it on the gallery button together with
	 * the video marker.
	 */
	class asyncLoadingVideoThumbnail extends AsyncTask<String, String, String> {
		
		ImageView image = null;
		String url;
		Bitmap b;
		
		public asyncLoadingVideoThumbnail(ImageView _image,String _url) {
			super();
			image = _image;
			url = _url;
		}
		protected void onPreExecute() {
			super.onPreExecute();
			
		}
		@Override
		protected String doInBackground(String... args) {
			// createVideoThumbnail returns null when no frame can be read, and the image view is
			// then cleared.
			b = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Video.Thumbnails.MICRO_KIND);
			return "";
		}
		@Override
		protected void onPostExecute(String sResult) {
			// Runs on the UI thread, so the views can be touched here.
			image.setImageBitmap(b);
			m_btnGalleryVideo.setVisibility(View.VISIBLE);
		}
	}
	
	public static int GetCameraId() {
		return m_camera_id;
	}
	/**
	 * Looks up a string resource, used for preference keys and dialog texts.
	 */
	private String GetConstantString(int s) {
		return getResources().getString(s);
	}
	/**
	 * Runs on the Timer's thread; UI changes are posted with runOnUiThread, and the final tick
	 * starts the capture.
	 */
	private class timeTask extends TimerTask
	{

		@Override
		public void run() {
				
			// Fires on the tick where the count reaches the delay: with a 3-second delay, ticks 0
			// to 2 update the text and tick 3, about 3 s after start, triggers the capture.
			if (m_iCountTime >= mTimeDelay){
				try {
					if (m_mediaPlayer !=null){
						m_mediaPlayer.stop();
						m_mediaPlayer.release();
						m_mediaPlayer = null;
					}
					runOnUiThread(new Runnable(){
			            public void run()
			            {
			            	mtxtTimeCount.setText(":)");
			            }   
			     	});
			
					// Cleared before autofocus starts, so a later trigger is limited only by
					// p_safeToTakePicture.
					m_isTimerRunning = false;
					if (mCaptureType == files_util.MEDIA_TYPE_IMAGE)
					{
						// Photo mode autofocuses, and myAutoFocusCallback takes the picture.
						mCamera.autoFocus(myAutoFocusCallback);
					
					}
					else
					{
						// Video mode hides the countdown and starts recording on the UI thread.
						runOnUiThread(new Runnable(){
				            public void run()
				            {
								mlyTime.setVisibility(View.GONE);   
				            	RecordVideo();
				            }   
				     	});
					}
					
					if (m_Timer != null)
						m_Timer.cancel();
					
				} catch (Exception e) {
					// Any failure stops the countdown so the shutter is not left blocked.
					m_isTimerRunning = false;
					if (m_Timer != null)
						m_Timer.cancel();
				}	
			}else{
				try {
					runOnUiThread(new Runnable(){
			            public void run()
			            {
			            	// Shows mTimeDelay + 1 - m_iCountTime; with a 3-second delay the ticks
			            	// show 4, 3 and 2.
			            	mtxtTimeCount.setText(Integer.toString(mTimeDelay + 1 - m_iCountTime));
			            }   
			     	});
				}
				catch (Exception e){
					m_isTimerRunning = false;
					if (m_Timer != null)
						m_Timer.cancel();
				}
			}
			// Counted after each branch, including the final one.
			m_iCountTime++;
		}
	}
}
