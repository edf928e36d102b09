/*
 * Supplies words and syllables for play: words are stored with hyphens between syllables, the set
 * of distinct syllables is derived from them, and both words and hidden-option names are handed
 * out in shuffled order. The shuffled lists live in static fields and are rebuilt when empty, so
 * getNextWord draws from a shuffled cycle of WORDS. randomizeSyllabes builds the answer choices
 * for one syllable slot of a word.
 */
package com.ixneria.engine.alpha;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Syllables assortment, words list.
 *
 */
public class GameMechanism {
	private static final String TAG="GameMechanism";
	
		public static final String SOUND_DROPPED_CORRECT="dropped_correct";
		public static final String SOUND_DROPPED_WRONG="dropped_wrong";
		public static final String SOUND_CAGE_OPEN="cage_open";
		public static final String SOUND_GAME_SUCCESS="game_success";
		
        /**
         * Hyphens mark syllable boundaries; initializeSyllables and GameUniverse.setCurrentWord
         * split on them.
         */
        public static String[] WORDS={
        		"lem-ons","pup-py","straw-ber-ry","dol-ly","but-ter-fly","par-rot",
        		"bi-cy-cle","bal-loon","kit-ten","mon-key","po-ny","tu-lip",
        		"foot-ball","sun-flow-er","ko-ala","cray-ons","gi-raffe","ze-bra",
        		"duck-ling","fac-to-ry","gui-tar","air-plane","mo-tor-car","sail-boat",
        		"rain-bow","hour-glass","mi-cro-phone","lol-li-pop","shov-el","sea-gull",
        		"chick-en","glass-es","hip-po","nee-dle","ti-ger"
		};
		
		public static String[] SYLLABES=null;
		
		private static String[] HIDDEN_OPTIONS={
				"krowa","kaczka","mis","panda","pingwin","smok",
				"lisek","wiewiorka","swinka","bobr","slon","renifer"          
		};
        
        private static Random randomGenerator=new Random();
        
        private static ArrayList<String> randomWords=null;
        private static ArrayList<String> randomHidden=null;
        
    	
        
        /**
         * The index picks a position in a shuffled copy of HIDDEN_OPTIONS that is built once and
         * never shrunk here, so the same index keeps returning the same name; valid indices are 0
         * to 11.
         */
        public static String getAnimal(int cage) {
        	if (randomHidden==null||randomHidden.size()==0) randomHidden=getRandomWordSequence(HIDDEN_OPTIONS);
			return randomHidden.get(cage);
        }
        
        public static void initializeSyllables() {
        	Set<String> initialSyllablesSet=new HashSet<String>();
        	StringTokenizer tokens;
        	for (String word:WORDS) {
        		tokens=new StringTokenizer(word, "-");
        		while (tokens.hasMoreElements()) {
        			initialSyllablesSet.add(tokens.nextToken());
        		}
        	}
        	
        	
        	// The set drops syllables shared by several words, and the array order follows HashSet
        	// iteration, not WORDS order.
        	SYLLABES=initialSyllablesSet.toArray(new String[initialSyllablesSet.size()]);
        }
        
        
        
        
        /**
         * Shuffles by giving each entry a distinct random key in [0, 10*n), redrawing on
         * collision, then reading entries out in ascending key order; for the 35 words keys come
         * from 0-349.
         */
        private static ArrayList<String> getRandomWordSequence(String[] baseArray) {
        	ArrayList<String> result=new ArrayList<String>();
        	HashMap<Integer, String> sortMap=new HashMap<Integer, String>();
        	
        	Integer random;
        	int maxSequence=baseArray.length*10;
        	for (String word:baseArray) {
        		do {
        			random=randomGenerator.nextInt(maxSequence);
        		} while (sortMap.get(random)!=null);
        		sortMap.put(random,word);
        	}
        	
    		ArrayList<Integer> sortKeys=new ArrayList<Integer>();
    		sortKeys.addAll(sortMap.keySet());
    		Integer[] sortKeysArray=sortKeys.toArray(new Integer[]{});
    		Arrays.sort(sortKeysArray);
    		for (int a=0;a<sortKeysArray.length;a++) {
    			result.add(sortMap.get(sortKeysArray[a]));
    		}
    		
    		
    		
        	return result;
        }
        
        public static String getNextWord(String current) {
        	if (randomWords==null||randomWords.size()==0) randomWords=getRandomWordSequence(WORDS);
        	
    		String newWord;
    		// Takes from the front and discards a word equal to current, then takes the next; the
    		// list is rebuilt the moment it empties, so get(0) always has an element.
    		do {
	    		newWord=randomWords.get(0);
	    		randomWords.remove(0);
	    		if (randomWords.size()==0) randomWords=getRandomWordSequence(WORDS);
    		} while(newWord.equals(current));
    		
			return newWord;
        }
        
        /**
         * Returns the live list rather than a copy, so changes made by the caller affect later
         * getNextWord calls.
         */
        public static ArrayList<String> getRandomWords() {
        	if (randomWords==null) randomWords=getRandomWordSequence(WORDS);
        	return randomWords;
        }
        
        
        public static ArrayList<String> randomizeSyllabes(int number, ArrayList<String> avoidSyllabes, int currentSyllabe) {
        	if (SYLLABES==null||SYLLABES.length==0) initializeSyllables();
        	
        	ArrayList<String> result=new ArrayList<String>();
        	
        	String randomizedSyllabe;
        	int randomPos;
        	while(result.size()<number) {
        		randomPos=randomGenerator.nextInt(SYLLABES.length);
        		randomizedSyllabe=SYLLABES[randomPos];
        		if (!result.contains(randomizedSyllabe)&&!avoidSyllabes.contains(randomizedSyllabe)) {
        			result.add(randomizedSyllabe);
        		}
        	}
        	
        	//add correct one
        	randomPos=randomGenerator.nextInt(result.size());
        	// Decoys are distinct and never come from the word itself; then one random slot is
        	// overwritten with the correct syllable. For "kit-ten" at index 1 with number 3, three
        	// decoys are drawn and one becomes "ten", so exactly one choice is right.
        	result.set(randomPos,avoidSyllabes.get(currentSyllabe));
        	
        	return result;
        }
        
        

}
