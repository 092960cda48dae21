/*
 * Turns accelerometer readings into OnShakeListener callbacks in one of two modes, set by the
 * constructor or SetFlipState. Flip mode watches only the sign of z against a stored reference and
 * reports onShake(true) or onShake(false). Shake mode counts strong changes in the summed axes and
 * reports onShake() when enough come quickly enough. Set the listener before events arrive, since
 * both modes call it without a null check.
 */
package com.elnoro.whistlecamera.classes;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

//Detects basic shake events, or flips of the device when flip mode is on
public class ShakeEventListener implements SensorEventListener
{

   private float lastX = 0;
   private float lastY = 0;
   private float lastZ = 0;

   private OnShakeListener mShakeListener;
   private long  mLastDirectionChangeTime;
   private long  mFirstDirectionChangeTime = 0;
   private int mDirectionChangeCount = 0;

   /**
    * Together these require five strong readings, each under 300 ms after the last counted one,
    * with the fifth under 1000 ms after the first.
    */
   private static final int  MAX_PAUSE_BETWEEN_DIRECTION_CHANGE = 300; // in milliseconds
   private static final int  MIN_FORCE = 10;
   private static final int  MIN_DIRECTION_CHANGE = 5;
   private static final int  MAX_TOTAL_DURATION_OF_SHAKE = 1000;
   boolean m_isFlip = false;
   private float mGZ = 0;
   private int mEventCountSinceGZChanged = 0;
   private static final int MAX_COUNT_GZ_CHANGE = 1;

   public interface OnShakeListener
   {
     
      void onShake();
   
      void onShake(Boolean isUp);
   }
   
   
   public ShakeEventListener(boolean flip)
   {
	   m_isFlip = flip;
   }
   
   public void setOnShakeListener( OnShakeListener listener )
   {
      this.mShakeListener = listener;
   }

   public void SetFlipState(Boolean flip)
   {
	   m_isFlip = flip;
   }
   
   @Override
   public void onSensorChanged( SensorEvent event )
   {
      float x = event.values[0];
      float y = event.values[1];
      float z = event.values[2];
      
      if (m_isFlip)
      {
    	  
    	  // A zero reference means no reading has been stored yet, so the first reading becomes
    	  // the reference.
    	  if (mGZ==0)
    	  {
    		  mGZ = z;
    	  }
    	  else if (mGZ * z < 0)
    	  {
    		  //Event changed direction, count event.
    		  mEventCountSinceGZChanged++;
    		  if (mEventCountSinceGZChanged == MAX_COUNT_GZ_CHANGE)
    		  {
    			  //happenend X times, ensure about it
    			  mGZ = z;
    			  mEventCountSinceGZChanged = 0;
    			  // The split is at -5, not 0: a reference of 9.8 followed by z = -3 still reports
    			  // true, while z = -9 reports false.
    			  if (z>= -5)
    			  {
    				  mShakeListener.onShake(true);
    			  }
    			  else if (z<-5)
    			  {
    				  mShakeListener.onShake(false);
    			  }
    		  }
    	  }
    	  else if (mEventCountSinceGZChanged > 0)
    	  {
    		  //counter was reseted - Z dont move same direction it was before
    		  mGZ = z;
			  mEventCountSinceGZChanged = 0;
    	  }
      }
      else
      {
	
	      // Opposite changes on two axes cancel each other out. After a reset the stored values
	      // are zero, so the force is just the absolute sum of the reading.
	      float force = Math.abs(x + y + z - lastX - lastY - lastZ);
	      
	      if ( force > MIN_FORCE)
	      {
	         long now = System.currentTimeMillis();
	
	         // First Time
	         if (mFirstDirectionChangeTime == 0)
	         {
	            mFirstDirectionChangeTime = now;
	            mLastDirectionChangeTime = now;
	         }
	
	         long lastChangeWasAgo = now - mLastDirectionChangeTime;
	
	         if ( lastChangeWasAgo < MAX_PAUSE_BETWEEN_DIRECTION_CHANGE )
	         {
	            mLastDirectionChangeTime = now;
	            mDirectionChangeCount ++;
	            
	            //Set new Values
	            lastX = x;
	            lastY = y;
	            lastZ = z;
	
	            if ( mDirectionChangeCount >= MIN_DIRECTION_CHANGE )
	            {
	               // If the count is reached but the span is 1000 ms or more, nothing resets here,
	               // and counting goes on until a pause of 300 ms or more resets it.
	               long totalDuration = now - mFirstDirectionChangeTime;
	               
	               //This will confirm shake and do some action
	               if ( totalDuration<MAX_TOTAL_DURATION_OF_SHAKE)
	               {
	                  //Call Action and Reset
	                  mShakeListener.onShake();
	                  resetShakeParameters();
	               }
	            }
	         }
	         else
	         {
	            // A reading that comes too late is not counted, and the next strong reading starts
	            // a new sequence.
	            resetShakeParameters();
	         }
	  }
    }
   }

   /**
    * Resets the shake parameters to their default values.
    */
   private void resetShakeParameters()
   {
      mFirstDirectionChangeTime = 0;
      mDirectionChangeCount = 0;
      mLastDirectionChangeTime = 0;
      lastX = 0;
      lastY = 0;
      lastZ = 0;
   }

   @Override
   public void onAccuracyChanged(Sensor sensor, int accuracy)
   {
   }
   
}
