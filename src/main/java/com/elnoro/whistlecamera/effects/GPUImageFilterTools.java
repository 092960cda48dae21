/*
 * Maps each FilterType to a new GPUImage filter and lets a caller tune it afterwards through
 * FilterAdjuster. The result of createFilterForType is wrapped in a FilterAdjuster, whose adjust
 * and SetColor change that filter in place. The adjuster picks the parameter from the filter's
 * runtime class, not from the FilterType. So RED, GREEN and BLUE, which give the same RGB filter,
 * differ only in the channel later passed to SetColor.
 */
package com.elnoro.whistlecamera.effects;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.elnoro.whistlecamera.R;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class GPUImageFilterTools {

	/**
	 * The switch in createFilterForType matches these constants by name, so their order does not
	 * decide which filter a type makes.
	 */
	public enum FilterType {
		SHARPEN, BRIGHTNESS, CONTRAST, EXPOSURE, RED, GREEN, BLUE, SATURATION, EMBOSS, GAMMA,
		HIGHLIGHT_SHADOW, WHITE_BALANCE, SEPIA, HUE, LOOKUP_AMATORKA, BLEND_CHROMA_KEY, GRAYSCALE,
		SOBEL_EDGE_DETECTION, INVERT, VIGNETTE
	}

	/**
	 * RED, GREEN and BLUE all give one RGB filter; its channels are set through
	 * FilterAdjuster.SetColor.
	 */
	public static GPUImageFilter createFilterForType(Context context, FilterType type) {
		// Every case builds a new instance, so filters from separate calls never share parameters.
		switch (type) {
		case SHARPEN:
			return new GPUImageSharpenFilter();
		case BRIGHTNESS:
			return new GPUImageBrightnessFilter();
		case CONTRAST:
			return new GPUImageContrastFilter();
		case EXPOSURE:
			return new GPUImageExposureFilter();
		case RED:
		case GREEN:
		case BLUE:
			return new GPUImageRGBFilter();
		case SATURATION:
			return new GPUImageSaturationFilter();
		case EMBOSS:
			return new GPUImageEmbossFilter();
		case GAMMA:
			return new GPUImageGammaFilter();
		case HIGHLIGHT_SHADOW:
			return new GPUImageHighlightShadowFilter();
		case WHITE_BALANCE:
			return new GPUImageWhiteBalanceFilter();
		case SEPIA:
			return new GPUImageSepiaFilter();
		case HUE:
			return new GPUImageHueFilter();
		case LOOKUP_AMATORKA:
			// The lookup filter reads its colours from a second input image, and this table is
			// decoded from the drawable resources on each call.
			GPUImageLookupFilter lookup = new GPUImageLookupFilter();
			lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_table));
			return lookup;
		case BLEND_CHROMA_KEY:
			GPUImageChromaKeyBlendFilter chroma = new GPUImageChromaKeyBlendFilter();
			// The chroma-key blend shows this decoded background wherever the camera image matches
			// the key colour.
			chroma.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.chroma_key_background));
			return chroma;
		case GRAYSCALE:
			return new GPUImageGrayscaleFilter();
		case SOBEL_EDGE_DETECTION:
			return new GPUImageSobelEdgeDetection();
		case INVERT:
			return new GPUImageColorInvertFilter();
		case VIGNETTE:
			return new GPUImageVignetteFilter();
		// Each present constant has its own case, so only a constant added without one reaches
		// here. It then gets the base filter, which passes the image through unchanged.
		default:
			return new GPUImageFilter();
		}
	}

	/**
	 * Sets the wrapped filter's own parameter. Filters without one (grayscale, invert, lookup, RGB,
	 * the plain filter) ignore adjust.
	 */
	public static class FilterAdjuster {

		/**
		 * Held as the base type; both methods test its class on every call and change it in place.
		 */
		private final GPUImageFilter m_filter;

		public FilterAdjuster(GPUImageFilter filter) {
			m_filter = filter;
		}

		/**
		 * Only the first matching class is used, and the value reaches its setter as is, except
		 * for the vignette, so callers pass each filter's own scale. Highlight-shadow sets only
		 * shadows and white balance only tint.
		 */
		public void adjust(float value) {
			// Vignette example: a value of 50 gives a start of 0.75 × (1 − 0.5) = 0.375, and a
			// value above 100 gives a start below zero.
			if (m_filter instanceof GPUImageSharpenFilter) {
				((GPUImageSharpenFilter) m_filter).setSharpness(value);
			} else if (m_filter instanceof GPUImageBrightnessFilter) {
				((GPUImageBrightnessFilter) m_filter).setBrightness(value);
			} else if (m_filter instanceof GPUImageContrastFilter) {
				((GPUImageContrastFilter) m_filter).setContrast(value);
			} else if (m_filter instanceof GPUImageExposureFilter) {
				((GPUImageExposureFilter) m_filter).setExposure(value);
			} else if (m_filter instanceof GPUImageSaturationFilter) {
				((GPUImageSaturationFilter) m_filter).setSaturation(value);
			} else if (m_filter instanceof GPUImageEmbossFilter) {
				((GPUImageEmbossFilter) m_filter).setIntensity(value);
			} else if (m_filter instanceof GPUImageGammaFilter) {
				((GPUImageGammaFilter) m_filter).setGamma(value);
			} else if (m_filter instanceof GPUImageHighlightShadowFilter) {
				((GPUImageHighlightShadowFilter) m_filter).setShadows(value);
			} else if (m_filter instanceof GPUImageWhiteBalanceFilter) {
				((GPUImageWhiteBalanceFilter) m_filter).setTint(value);
			} else if (m_filter instanceof GPUImageSepiaFilter) {
				((GPUImageSepiaFilter) m_filter).setIntensity(value);
			} else if (m_filter instanceof GPUImageHueFilter) {
				((GPUImageHueFilter) m_filter).setHue(value);
			} else if (m_filter instanceof GPUImageChromaKeyBlendFilter) {
				((GPUImageChromaKeyBlendFilter) m_filter).setThresholdSensitivity(value);
			} else if (m_filter instanceof GPUImageSobelEdgeDetection) {
				((GPUImageSobelEdgeDetection) m_filter).setLineSize(value);
			} else if (m_filter instanceof GPUImageVignetteFilter) {
				// Strength on the 0..100 slider scale: 0 starts the shade at the edge (0.75), 100
				// at the centre.
				((GPUImageVignetteFilter) m_filter).setVignetteStart(0.75f * (1.0f - value / 100.0f));
			}
		}

		/**
		 * RGB filter: channel 0, 1 or 2 (red, green, blue) gets the value. Vignette filter: the
		 * first argument is the shade colour and the value is unused.
		 */
		public void SetColor(int color, float value) {
			// An RGB filter ignores a channel number other than 0, 1 or 2, and other filter types
			// ignore the call. In the vignette branch alpha is dropped, so Color.RED becomes {1,
			// 0, 0}.
			if (m_filter instanceof GPUImageRGBFilter) {
				// The value goes to the channel unscaled: SetColor(1, 1.5f) sets green to 1.5 and
				// leaves red and blue as they were.
				if (color == 0) {
					((GPUImageRGBFilter) m_filter).setRed(value);
				} else if (color == 1) {
					((GPUImageRGBFilter) m_filter).setGreen(value);
				} else if (color == 2) {
					((GPUImageRGBFilter) m_filter).setBlue(value);
				}
			} else if (m_filter instanceof GPUImageVignetteFilter) {
				((GPUImageVignetteFilter) m_filter).setVignetteColor(new float[] {
						Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f });
			}
		}
	}
}
