/*
 * Checks that GPUImageFilterTools builds a non-null filter for each FilterType and that the enum
 * holds 33 values. It then checks that a FilterAdjuster set to 100 gives the Emboss filter an
 * intensity of 4.0 and sets both Highlight Shadow values to 1.0.
 */
package sweet.selfie.camera.expert.selfiecity.camera.nineapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import sweet.selfie.camera.expert.selfiecity.camera.nineapps.GPUImageFilterTools.FilterAdjuster;
import sweet.selfie.camera.expert.selfiecity.camera.nineapps.GPUImageFilterTools.FilterType;

@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterToolsTest {

	@Test
	public void everyEffectMakesALibraryFilter_andFullAdjustmentSetsTheLastTwoEffects() {
		Context context = RuntimeEnvironment.getApplication();
		for (FilterType type : FilterType.values()) {
			// The type's name is the assertion message, so a failure names the effect whose filter
			// came back null.
			assertNotNull(type.name(), GPUImageFilterTools.createFilterForType(context, type));
		}
		// Adding or removing an effect changes this count and makes the test fail.
		assertEquals(33, FilterType.values().length);

		// the screens adjust Emboss and Highlight Shadow to 100 percent
		GPUImageFilter emboss = GPUImageFilterTools.createFilterForType(context, FilterType.EMBOSS);
		new FilterAdjuster(emboss).adjust(100);
		assertEquals(4.0f, ((GPUImageEmbossFilter) emboss).getIntensity(), 0f);
		GPUImageFilter highlightShadow = GPUImageFilterTools.createFilterForType(context, FilterType.HIGHLIGHT_SHADOW);
		new FilterAdjuster(highlightShadow).adjust(100);
		// Shadows and highlights are read from the fields mShadows and mHighlights through
		// reflection, so the test depends on those field names in the library.
		assertEquals(1.0f, (float) ReflectionHelpers.getField(highlightShadow, "mShadows"), 0f);
		assertEquals(1.0f, (float) ReflectionHelpers.getField(highlightShadow, "mHighlights"), 0f);
	}
}
