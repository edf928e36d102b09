/*
 * Checks game rules that need no running screen: the order of words from getNextWord, the three
 * syllable choices, word splitting, overlap tests and depth sorting for drawing. The word and
 * syllable tests set the static GameUniverse state they read before reading it.
 */
package com.ixneria.learnsyllables.en;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.ixneria.engine.alpha.GameMechanism;
import com.ixneria.engine.alpha.GameUniverse;
import com.ixneria.engine.alpha.ObjectDataBean;
import com.ixneria.engine.alpha.PhysicsHelper;
import com.ixneria.util.QuickSort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The rules the game rests on: words, syllable choices, overlaps, drawing order. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	@Test
	public void eachWordComesOncePerPassAndNeverTwiceInARow() {
		Set<String> pass = new HashSet<String>();
		String word = "";
		for (int i = 0; i < GameMechanism.WORDS.length; i++) {
			word = GameMechanism.getNextWord(word);
			pass.add(word);
		}
		// A full pass of WORDS.length calls yields that many distinct words, so no word repeats
		// within a pass.
		assertEquals(GameMechanism.WORDS.length, pass.size());
		// These 500 calls cross many pass boundaries, and consecutive words must differ even where
		// one pass ends and the next begins.
		for (int i = 0; i < 500; i++) {
			String next = GameMechanism.getNextWord(word);
			assertNotEquals(word, next);
			word = next;
		}
	}

	@Test
	public void theThreeChoicesAreDistinctAndHoldTheRightSyllableOnce() {
		for (String word : GameMechanism.WORDS) {
			GameUniverse.setCurrentWord(word);
			for (int syllable = 0; syllable < GameUniverse.currentWordSyllabes.length; syllable++) {
				// Asks for three choices at every syllable position of every word.
				ArrayList<String> choices = GameMechanism.randomizeSyllabes(3, GameUniverse.currentWordSyllabesList, syllable);
				assertEquals(3, new HashSet<String>(choices).size());
				for (String choice : choices) {
					// A choice may be a syllable of the current word only if it is the right one,
					// so the two wrong choices come from outside the word.
					assertEquals(choice.equals(GameUniverse.currentWordSyllabes[syllable]),
							GameUniverse.currentWordSyllabesList.contains(choice));
				}
				// Together with the distinct count, this leaves exactly one right choice among the
				// three.
				assertTrue(choices.contains(GameUniverse.currentWordSyllabes[syllable]));
			}
		}
	}

	@Test
	public void aWordSplitsIntoItsSyllablesAndKeepsTheSyllableIndex() {
		// Set before the split, to show that setCurrentWord leaves the syllable index as it was.
		GameUniverse.currentSyllabe = 2;
		GameUniverse.setCurrentWord("straw-ber-ry");
		assertArrayEquals(new String[] {"straw", "ber", "ry"}, GameUniverse.currentWordSyllabes);
		assertEquals(Arrays.asList("straw", "ber", "ry"), GameUniverse.currentWordSyllabesList);
		assertEquals(2, GameUniverse.currentSyllabe);
	}

	@Test
	public void objectsOverlapOnlyPastASharedEdgeAndTheShrunkenRectangleNeedsMore() {
		ObjectDataBean box = object(0, 0);
		// The test objects are 100 wide, so at x 100 they only share an edge, while at 99,99 they
		// overlap by one unit each way.
		assertFalse(PhysicsHelper.overlap(box, object(100, 0)));
		assertTrue(PhysicsHelper.overlap(box, object(99, 99)));
		// With the factor 0.8, the objects must overlap by more than 20 units: 80 apart is not
		// enough, but 79 is.
		assertFalse(PhysicsHelper.overlap(box, object(80, 0), 0.8f));
		assertTrue(PhysicsHelper.overlap(box, object(79, 0), 0.8f));
	}

	@Test
	public void objectsAreSortedByDepthForDrawing() {
		ArrayList<ObjectDataBean> objects = new ArrayList<ObjectDataBean>();
		// The depths include duplicates, zero and the largest value, and the list is shuffled so
		// the sort starts from no particular order.
		float[] depths = {1000, 100, 150, 0, 150, 200, 120, 175, 100, 1000, 0};
		for (float depth : depths) {
			ObjectDataBean object = object(0, 0);
			object.posZ = depth;
			objects.add(object);
		}
		Collections.shuffle(objects);
		ObjectDataBean[] sorted = new QuickSort().sort(objects.toArray(new ObjectDataBean[0]));
		float[] sortedDepths = new float[sorted.length];
		for (int i = 0; i < sorted.length; i++) {
			sortedDepths[i] = sorted[i].posZ;
		}
		Arrays.sort(depths);
		assertArrayEquals(depths, sortedDepths, 0f);
		// An empty array comes back empty, and a null array comes back null rather than throwing.
		assertEquals(0, new QuickSort().sort(new ObjectDataBean[0]).length);
		assertNull(new QuickSort().sort(null));
	}

	/**
	 * Places a test object at x, y with a 100 by 100 bitmap; the overlap limits above depend on
	 * that extent.
	 */
	private static ObjectDataBean object(float x, float y) {
		return new ObjectDataBean("object", x, y, 0, 0, false, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), null);
	}
}
