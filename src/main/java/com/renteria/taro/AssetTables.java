/*
 * Holds static lookup tables for a 78-card deck: image ids for both sides of each card, topic
 * images, fixed answer strings, and score and text tables read from two asset files. The static
 * initializers size every table, fill threeCardReadings and set emptySlot and cardBack. loadData
 * then writes the image ids and reads D.dat and T.dat in a fixed line order into the same arrays.
 * pickedCardImage and cardImage only index the image tables, so they return 0 until loadData has
 * run. Other classes read the package-private arrays directly.
 */
package com.renteria.taro;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import res.R;

/**
 * Abstract with only static members, so it cannot be instantiated directly and is used through the
 * class itself.
 */
public  abstract class AssetTables {
	
	/**
	 * 22 cards by 2 sides. Together with minorCardImages' 4 x 14 this gives 78 cards, the size of
	 * cardScores, keywords and cardDetails.
	 */
	private static int[][] majorCardImages = new int[22][2];
	/**
	 * Indexed as [suit 0..3][rank 0..13][side 0..1]. Every entry is 0 until loadData assigns it.
	 */
	private static int[][][] minorCardImages = new int[4][14][2];
	/**
	 * Four image ids, taken from the extra0..extra3 drawables by loadData.
	 */
	static int[] minorTopicImages = new int[4];
	/**
	 * Blank final: it must be assigned exactly once in a static initializer, which the second
	 * static block does.
	 */
	static final int cardBack;


	/**
	 * Two signed bytes per card, [78][2], read from D.dat with the stored offset removed.
	 */
	static byte[][] cardScores;
	
	/**
	 * koreanNames, luckyColors, luckyConstellations and englishNames hold 22 entries each, one
	 * line per entry from T.dat. englishNames comes first in the file, then koreanNames,
	 * luckyColors and luckyConstellations.
	 */
	static String[] koreanNames;
	static String[] luckyColors;
	static String[] luckyConstellations;
	static String[] englishNames;
	/**
	 * 78 entries filled in two separate runs of T.dat: entries 0..21 near the start and 22..77 at
	 * the end.
	 */
	static String[]  keywords;
	/**
	 * [22][8]: eight consecutive lines per major card.
	 */
	static String[][]  dailyDetails;
	/**
	 * Blank final, set by the second static block.
	 */
	static final int emptySlot;
	/**
	 * [22][8][6]. The file order differs from the index order, as loadData notes.
	 */
	static String[][][] majorReadings;
	static String[][][]  minorReadings;
	/**
	 * Six ids, slot0..slot5, set by loadData.
	 */
	static int[] majorTopicImages;
	/**
	 * 31 fixed strings. "YES !" sits at index 7 and "NO !" at index 27.
	 */
	static String[]  threeCardReadings;
	/**
	 * [22][2]: two lines per major card.
	 */
	static String[][]  dailySummaries;
	/**
	 * [78][2][6]: twelve lines per card, side by side.
	 */
	static String[][][]  cardDetails;

	/**
	 * Runs once at class initialization, after the field initializers above. loadData writes into
	 * these arrays without reallocating them, so each size here must match the bounds of its read
	 * loop.
	 */
	static
	{
		cardScores = new byte[78][2];
		englishNames = new String[22];
		koreanNames = new String[22];
		luckyColors = new String[22];
		luckyConstellations = new String[22];
		keywords = new String[78];
		dailyDetails = new String[22][8] ;
		majorReadings = new String[22][8][6];
		minorReadings = new String[10][2][4];
		dailySummaries = new String[22][2] ;
		cardDetails = new String[78][2][6];
		majorTopicImages = new int[6];



		// The only text defined in code. loadData never touches it, so it is usable before any
		// asset is read.
		threeCardReadings = new String[]
				{
						"확실히 성공합니다.",
						"성공적입니다.",
						"성공 가능성이 큽니다.",
						"성공에 가깝습니다.",
						"잘됩니다.",
						"확실하게 추진하세요.",
						"가능합니다. 힘을 내세요.",
						"YES !",
						"가능성이 큽니다. 성공이 눈앞입니다.",
						"실패할 확률이 낮습니다. 좀 더 노력하세요.",
						"최소한 실패는 안 합니다. 성공에 가깝습니다.",
						"지금 당장은 아니더라도 결국은 성공할 것입니다.",
						"거의 가능할 것 같습니다. 확신이 생깁니다.",
						"좋은 방향입니다. 밀고 나가세요.",
						"노력이 좀 더 필요합니다. 이루어질 것입니다.",
						"아직은 모릅니다. 하지만 희망을 가지세요.",
						"힘들지만 희망은 있습니다. 노력해 보세요.",
						"노력이 많이 필요합니다. 힘내세요.",
						"다른 방법을 찾아보는 것이 나을 거 같습니다.",
						"차선을 찾아보는 것이 더 나을 거 같습니다.",
						"최악은 아닙니다. 용기를 내세요.",
						"불확실합니다. 이럴 때일수록 좀 더 힘을 내 봅시다.",
						"좋은 방향이 아닙니다. 다른 방향을 생각해보세요.",
						"아직은 때가 아닙니다. 때를 기다려 보세요.",
						"가능성이 높지 않습니다. 노력을 좀 더 해보세요.",
						"가능성이 낮습니다. 하지만 포기하기엔 이릅니다.",
						"잘 안 됩니다. 다른 걸 생각 해보세요.",
						"NO !",
						"포기하는 편이 좋을 거 같습니다. 다른 방법을 생각해 보세요.",
						"불가능에 가깝습니다. 다른 쪽으로 생각해보세요.",
						"불가능하니 다른 계획이 필요합니다."};
	}

	// Cards below 22 come from the major table, the rest from the minor table in groups of 14.
	static int pickedCardImage(int index)
	{
		// side must be 0 or 1, and card must be 0..77. For example, card 37 gives (37-22)/14 = 1
		// and 15%14 = 1, so it reads minorCardImages[1][1][side].
		int card = GameState.pickedCards[index];
		int side = GameState.pickedReversed[index];
		return card < 22 ? majorCardImages[card][side] : minorCardImages[(card - 22) / 14][(card - 22) % 14][side];
	}

	/**
	 * suit 0 selects the major cards, where rank is 0..21. suit 1..4 select minor suit suit-1,
	 * where rank is 0..13. reversed is the side, 0 or 1.
	 */
	static int cardImage(int suit, int rank, int reversed)
	{
		// Nothing is clamped: suit above 4, or a rank or side past its table, throws
		// ArrayIndexOutOfBoundsException.
		return suit == 0?majorCardImages[rank][reversed]: minorCardImages[suit - 1][rank][reversed];		
	}
	
	/**
	 * Static initializers run in source order, so both finals are set after the block above and
	 * before any method of the class can run.
	 */
	static
	{
		emptySlot = R.drawable.segment_base;
		cardBack = R.drawable.segment_limit;
	}



	/**
	 * Needs MainActivity.currentActivity to be non-null, or getAssets() fails. Each call
	 * overwrites every table. A failed read leaves the remaining entries as they were: 0 or null
	 * on the first call.
	 */
	public static void loadData() {


		// All image ids are set before any asset is opened, so they are in place even if both file
		// reads fail.
		majorTopicImages[0] = R.drawable.slot0;
		majorTopicImages[1] = R.drawable.slot1;
		majorTopicImages[2] = R.drawable.slot2;
		majorTopicImages[3] = R.drawable.slot3;
		majorTopicImages[4] = R.drawable.slot4;
		majorTopicImages[5] =  R.drawable.slot5;
		majorCardImages[0][0] = R.drawable.major_card0;
		majorCardImages[0][1] = R.drawable.major_card0_alt;
		majorCardImages[1][0] = R.drawable.major_card1;
		majorCardImages[1][1] = R.drawable.major_card1_alt;
		majorCardImages[2][0] = R.drawable.major_card2;
		majorCardImages[2][1] = R.drawable.major_card2_alt;
		majorCardImages[3][0] = R.drawable.major_card3;
		majorCardImages[3][1] = R.drawable.major_card3_alt;
		majorCardImages[4][0] = R.drawable.major_card4;
		majorCardImages[4][1] = R.drawable.major_card4_alt;
		majorCardImages[5][0] = R.drawable.major_card5;
		majorCardImages[5][1] = R.drawable.major_card5_alt;
		majorCardImages[6][0] = R.drawable.major_card6;
		majorCardImages[6][1] = R.drawable.major_card6_alt;
		majorCardImages[7][0] = R.drawable.major_card7;
		majorCardImages[7][1] = R.drawable.major_card7_alt;
		majorCardImages[8][0] = R.drawable.major_card8;
		majorCardImages[8][1] = R.drawable.major_card8_alt;
		majorCardImages[9][0] = R.drawable.major_card9;
		majorCardImages[9][1] = R.drawable.major_card9_alt;
		majorCardImages[10][0] = R.drawable.major_card10;
		majorCardImages[10][1] = R.drawable.major_card10_alt;
		majorCardImages[11][0] = R.drawable.major_card11;
		majorCardImages[11][1] = R.drawable.major_card11_alt;
		majorCardImages[12][0] = R.drawable.major_card12;
		majorCardImages[12][1] = R.drawable.major_card12_alt;
		majorCardImages[13][0] = R.drawable.major_card13;
		majorCardImages[13][1] = R.drawable.major_card13_alt;
		majorCardImages[14][0] = R.drawable.major_card14;
		majorCardImages[14][1] = R.drawable.major_card14_alt;
		majorCardImages[15][0] = R.drawable.major_card15;
		majorCardImages[15][1] = R.drawable.major_card15_alt;
		majorCardImages[16][0] = R.drawable.major_card16;
		majorCardImages[16][1] = R.drawable.major_card16_alt;
		majorCardImages[17][0] = R.drawable.major_card17;
		majorCardImages[17][1] = R.drawable.major_card17_alt;
		majorCardImages[18][0] = R.drawable.major_card18;
		majorCardImages[18][1] = R.drawable.major_card18_alt;
		majorCardImages[19][0] = R.drawable.major_card19;
		majorCardImages[19][1] = R.drawable.major_card19_alt;
		majorCardImages[20][0] = R.drawable.major_card20;
		majorCardImages[20][1] = R.drawable.major_card20_alt;
		majorCardImages[21][0] = R.drawable.major_card21;
		majorCardImages[21][1] = R.drawable.major_card21_alt;
		minorTopicImages[0] = R.drawable.extra0;
		minorTopicImages[1] = R.drawable.extra1;
		minorTopicImages[2] = R.drawable.extra2;
		minorTopicImages[3] = R.drawable.extra3;
		// Each suit is filled upright side first ([..][0] for ranks 0..13), then reversed side
		// ([..][1]).
		minorCardImages[0][0][0] = R.drawable.suit0_card0;
		minorCardImages[0][1][0] = R.drawable.suit0_card1;
		minorCardImages[0][2][0] = R.drawable.suit0_card2;
		minorCardImages[0][3][0] = R.drawable.suit0_card3;
		minorCardImages[0][4][0] = R.drawable.suit0_card4;
		minorCardImages[0][5][0] = R.drawable.suit0_card5;
		minorCardImages[0][6][0] = R.drawable.suit0_card6;
		minorCardImages[0][7][0] = R.drawable.suit0_card7;
		minorCardImages[0][8][0] = R.drawable.suit0_card8;
		minorCardImages[0][9][0] = R.drawable.suit0_card9;
		minorCardImages[0][10][0] = R.drawable.suit0_card10;
		minorCardImages[0][11][0] = R.drawable.suit0_card11;
		minorCardImages[0][12][0] = R.drawable.suit0_card12;
		minorCardImages[0][13][0] =  R.drawable.suit0_card13;
		minorCardImages[0][0][1] = R.drawable.suit0_card0_alt;
		minorCardImages[0][1][1] = R.drawable.suit0_card1_alt;
		minorCardImages[0][2][1] = R.drawable.suit0_card2_alt;
		minorCardImages[0][3][1] = R.drawable.suit0_card3_alt;
		minorCardImages[0][4][1] = R.drawable.suit0_card4_alt;
		minorCardImages[0][5][1] = R.drawable.suit0_card5_alt;
		minorCardImages[0][6][1] = R.drawable.suit0_card6_alt;
		minorCardImages[0][7][1] = R.drawable.suit0_card7_alt;
		minorCardImages[0][8][1] = R.drawable.suit0_card8_alt;
		minorCardImages[0][9][1] = R.drawable.suit0_card9_alt;
		minorCardImages[0][10][1] = R.drawable.suit0_card10_alt;
		minorCardImages[0][11][1] = R.drawable.suit0_card11_alt;
		minorCardImages[0][12][1] = R.drawable.suit0_card12_alt;
		minorCardImages[0][13][1] = R.drawable.suit0_card13_alt;
		minorCardImages[1][0][0] = R.drawable.suit1_card0;
		minorCardImages[1][1][0] = R.drawable.suit1_card1;
		minorCardImages[1][2][0] =  R.drawable.suit1_card2;
		minorCardImages[1][3][0] = R.drawable.suit1_card3;
		minorCardImages[1][4][0] = R.drawable.suit1_card4;
		minorCardImages[1][5][0] = R.drawable.suit1_card5;
		minorCardImages[1][6][0] = R.drawable.suit1_card6;
		minorCardImages[1][7][0] = R.drawable.suit1_card7;
		minorCardImages[1][8][0] = R.drawable.suit1_card8;
		minorCardImages[1][9][0] = R.drawable.suit1_card9;
		minorCardImages[1][10][0] = R.drawable.suit1_card10;
		minorCardImages[1][11][0] = R.drawable.suit1_card11;
		minorCardImages[1][12][0] = R.drawable.suit1_card12;
		minorCardImages[1][13][0] = R.drawable.suit1_card13;
		minorCardImages[1][0][1] = R.drawable.suit1_card0_alt;
		minorCardImages[1][1][1] = R.drawable.suit1_card1_alt;
		minorCardImages[1][2][1] = R.drawable.suit1_card2_alt;
		minorCardImages[1][3][1] = R.drawable.suit1_card3_alt;
		minorCardImages[1][4][1] = R.drawable.suit1_card4_alt;
		minorCardImages[1][5][1] = R.drawable.suit1_card5_alt;
		minorCardImages[1][6][1] = R.drawable.suit1_card6_alt;
		minorCardImages[1][7][1] = R.drawable.suit1_card7_alt; 
		minorCardImages[1][8][1] = R.drawable.suit1_card8_alt;
		minorCardImages[1][9][1] = R.drawable.suit1_card9_alt;
		minorCardImages[1][10][1] = R.drawable.suit1_card10_alt;
		minorCardImages[1][11][1] =  R.drawable.suit1_card11_alt;
		minorCardImages[1][12][1] = R.drawable.suit1_card12_alt;
		minorCardImages[1][13][1] = R.drawable.suit1_card13_alt;
		minorCardImages[2][0][0] = R.drawable.suit2_card0;
		minorCardImages[2][1][0] = R.drawable.suit2_card1;
		minorCardImages[2][2][0] = R.drawable.suit2_card2;
		minorCardImages[2][3][0] = R.drawable.suit2_card3;
		minorCardImages[2][4][0] = R.drawable.suit2_card4;
		minorCardImages[2][5][0] = R.drawable.suit2_card5;
		minorCardImages[2][6][0] = R.drawable.suit2_card6;
		minorCardImages[2][7][0] = R.drawable.suit2_card7;
		minorCardImages[2][8][0] = R.drawable.suit2_card8;
		minorCardImages[2][9][0] = R.drawable.suit2_card9;
		minorCardImages[2][10][0] = R.drawable.suit2_card10;
		minorCardImages[2][11][0] = R.drawable.suit2_card11;
		minorCardImages[2][12][0] = R.drawable.suit2_card12;
		minorCardImages[2][13][0] = R.drawable.suit2_card13;
		minorCardImages[2][0][1] = R.drawable.suit2_card0_alt;
		minorCardImages[2][1][1] = R.drawable.suit2_card1_alt;
		minorCardImages[2][2][1] = R.drawable.suit2_card2_alt;
		minorCardImages[2][3][1] = R.drawable.suit2_card3_alt;
		minorCardImages[2][4][1] = R.drawable.suit2_card4_alt;
		minorCardImages[2][5][1] = R.drawable.suit2_card5_alt;
		minorCardImages[2][6][1] = R.drawable.suit2_card6_alt;
		minorCardImages[2][7][1] = R.drawable.suit2_card7_alt;
		minorCardImages[2][8][1] = R.drawable.suit2_card8_alt;
		minorCardImages[2][9][1] = R.drawable.suit2_card9_alt;
		minorCardImages[2][10][1] = R.drawable.suit2_card10_alt;
		minorCardImages[2][11][1] = R.drawable.suit2_card11_alt;
		minorCardImages[2][12][1] = R.drawable.suit2_card12_alt;
		minorCardImages[2][13][1] = R.drawable.suit2_card13_alt;
		minorCardImages[3][0][0] = R.drawable.suit3_card0;
		minorCardImages[3][1][0] = R.drawable.suit3_card1;
		minorCardImages[3][2][0] = R.drawable.suit3_card2;
		minorCardImages[3][3][0] = R.drawable.suit3_card3;
		minorCardImages[3][4][0] = R.drawable.suit3_card4;
		minorCardImages[3][5][0] = R.drawable.suit3_card5;
		minorCardImages[3][6][0] = R.drawable.suit3_card6;
		minorCardImages[3][7][0] = R.drawable.suit3_card7;
		minorCardImages[3][8][0] = R.drawable.suit3_card8;
		minorCardImages[3][9][0] = R.drawable.suit3_card9;
		minorCardImages[3][10][0] = R.drawable.suit3_card10;
		minorCardImages[3][11][0] = R.drawable.suit3_card11;
		minorCardImages[3][12][0] = R.drawable.suit3_card12;
		minorCardImages[3][13][0] = R.drawable.suit3_card13;
		minorCardImages[3][0][1] = R.drawable.suit3_card0_alt;
		minorCardImages[3][1][1] = R.drawable.suit3_card1_alt;
		minorCardImages[3][2][1] = R.drawable.suit3_card2_alt;
		minorCardImages[3][3][1] = R.drawable.suit3_card3_alt;
		minorCardImages[3][4][1] = R.drawable.suit3_card4_alt;
		minorCardImages[3][5][1] = R.drawable.suit3_card5_alt;
		minorCardImages[3][6][1] = R.drawable.suit3_card6_alt;
		minorCardImages[3][7][1] = R.drawable.suit3_card7_alt;
		minorCardImages[3][8][1] = R.drawable.suit3_card8_alt;
		minorCardImages[3][9][1] = R.drawable.suit3_card9_alt;
		minorCardImages[3][10][1] = R.drawable.suit3_card10_alt;
		minorCardImages[3][11][1] = R.drawable.suit3_card11_alt;
		minorCardImages[3][12][1] = R.drawable.suit3_card12_alt;
		minorCardImages[3][13][1] = R.drawable.suit3_card13_alt;

		// This call sits outside every try block. If it fails, the exception leaves loadData with
		// the image tables already filled and every text and score table untouched.
		AssetManager assets = MainActivity.currentActivity.getAssets();

		// Declared outside the try so that finally can close it. It stays null if open throws, and
		// closeQuietly ignores null.
		InputStream stream = null;
		try {
			stream = assets.open("D.dat");
			// Only the underlying stream is closed in finally. The wrapper holds no separate
			// resource.
			final DataInputStream input = new DataInputStream(stream);
			// Each stored byte is offset by 5.
			for(int i = 0; i < 78; ++i) {
				// The subtraction is done in int and then narrowed. A stored 7 gives 2, a stored 0
				// gives -5, and a stored -128 gives -133, which wraps to 123. A file shorter than
				// 156 bytes throws EOFException, an IOException, and the empty catch leaves the
				// remaining scores as they were.
				cardScores[i][0] = (byte)(input.readByte() - 5);
				cardScores[i][1] = (byte)(input.readByte() - 5);
				
			}
		}catch(IOException e) {
           
		}
		finally {
			closeQuietly(stream);
		}

		// Assigned inside the constructor expression below, so finally can still close the opened
		// asset if the reader construction throws.
		InputStream textStream = null;

		try {
			// Lines are decoded as EUC-KR. At end of file readLine returns null instead of
			// throwing, so a short file leaves null entries and never reaches the catch.
			final BufferedReader reader = new BufferedReader(new InputStreamReader(textStream = assets.open("T.dat"), "euc-kr"));
			// One counter is shared by the loops, and each loop resets it.
			int i;
			for(i = 0; i < 22; ++i) {
				englishNames[i] = reader.readLine();
			}
			for( i = 0; i < 22; ++i) {
				koreanNames[i] = reader.readLine();
			}
			for( i = 0; i < 22; ++i) {
				luckyColors[i] = reader.readLine();
			}
			for(i = 0; i < 22; ++i) {
				luckyConstellations[i] = reader.readLine();
			}
			for( i = 0; i < 22; ++i) {
				// Only the first 22 keywords come from this point in the file.
				keywords[i] = reader.readLine();
			}
			for(i = 0; i < 22; ++i) {
				// 176 lines, with the eight lines of each card kept together.
				for(int j = 0; j < 8; ++j) {
					dailyDetails[i][j] = reader.readLine();
				}
			}
			// The file groups lines by the last index. The first 176 lines fill
			// majorReadings[*][*][0], the next 176 fill [*][*][1], and so on for the 6 groups.
			for(i = 0; i < 6; ++i) {
				for(int j = 0; j < 22; ++j) {
					for(int k = 0; k < 8; ++k) {
						majorReadings[j][k][i] = reader.readLine();
					}
				}
			}
			// Same layout: 20 lines fill minorReadings[*][*][0] before any entry of index 1.
			for(i = 0; i < 4; ++i) {
				for(int j = 0; j < 10; ++j) {
					for(int k = 0; k < 2; ++k) {
						minorReadings[j][k][i] = reader.readLine();
					}
				}
			}
			for(i = 0; i < 22; ++i) {
				for(int j = 0; j < 2; ++j) {
					// 44 lines, two per card in index order.
					dailySummaries[i][j] = reader.readLine();
				}
			}
			for(i = 0; i < 78; ++i) {
				for(int j = 0; j < 2; ++j) {
					for(int k = 0; k < 6; ++k) {
						cardDetails[i][j][k] = reader.readLine();
					}
				}
			}
			// Labels for cards 22..77 follow cardDetails in the file, not the first block of
			// keywords.
			for(i = 22; i < 78; ++i) {
				// 56 lines, one for each card from 22 to 77.
				keywords[i] = reader.readLine();
			}
		}catch(IOException e) {
			
		}
		finally {
			closeQuietly(textStream);
		}
	}
	
    /**
     * Accepts null so callers can pass a stream whose open failed. Any IOException from close is
     * swallowed, so a finally block using it never throws from this call.
     */
    public static void closeQuietly(final Closeable closeable) {
        if(closeable == null) {
            return;
        }
        try {
            closeable.close();
        }
        catch(IOException ex) {}
    }
}
