package com.ixneria.engine.alpha;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Holds main, not screen nor UI dependent values and variables of the 
 * game.
 *
 */
public class GameUniverse  {
	public static final int STATE_NORMAL=0;//everything normal
	public static final int STATE_UI_BLOCKED=1;

	/**
	 * -1 until the first CanvasView sets STATE_NORMAL and picks the first word.
	 */
	public static int state=-1;//indicates current state of ui, like whether buttons processed etc.

	//current word
	public static String currentWord;
	public static String[] currentWordSyllabes=null;
	public static ArrayList<String> currentWordSyllabesList;
	public static int currentSyllabe=0;//index of current syllabe - number from 0 to the length of list of syllabes in a current word
	public static ArrayList<String> randomizedSyllabes;

	public static int padlocksOpened=0;//number of wins (green padlocks)
	public static final int PADLOCKS_TO_FINISH=3;


	public static int levelsUnlocked=0;//number of unlocked levels (stages) - with three padlocks being open
	public static final int LEVELS=6;

	public static boolean lettersLowercase=true;//true - all letters will be lower case.

	/**
	 * "but-ter-fly" becomes but, ter, fly in both the array and the list. currentSyllabe is not
	 * reset here.
	 */
	public static void setCurrentWord(String word) {
		currentWord=word;
		StringTokenizer st=new StringTokenizer(currentWord,"-");
		currentWordSyllabes=new String[st.countTokens()];
		currentWordSyllabesList=new ArrayList<String>();
		int a=0;
		while (st.hasMoreTokens()) {
			currentWordSyllabes[a]=st.nextToken();
			currentWordSyllabesList.add(currentWordSyllabes[a]);
			a++;
		}
	}

}
