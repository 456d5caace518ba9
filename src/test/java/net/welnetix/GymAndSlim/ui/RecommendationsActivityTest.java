/*
 * Builds the recommendations screen and checks its title and body. The body must contain a known
 * sentence and no "<", which shows its markup is rendered as styled text rather than displayed
 * raw.
 */
package net.welnetix.GymAndSlim.ui;

import static org.junit.Assert.*;

import android.widget.TextView;

import net.welnetix.GymAndSlim.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendationsActivityTest {

	@Test
	public void showsTheRecommendationsAsStyledText() {
		RecommendationsActivity activity = Robolectric.buildActivity(RecommendationsActivity.class).setup().get();
		assertEquals("Recomendaciones", ((TextView) activity.findViewById(R.id.titleScreen)).getText().toString());
		String text = ((TextView) activity.findViewById(R.id.textoRecomendacion)).getText().toString();
		assertTrue(text, text.contains("Bebe agua antes, durante y después del ejercicio."));
		assertFalse(text, text.contains("<"));
	}
}
