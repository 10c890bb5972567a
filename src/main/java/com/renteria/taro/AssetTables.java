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
 * Static tables of drawable ids and text loaded from assets. loadData() must run before any
 * lookup, or every id reads as 0 and every label as null.
 */
public  abstract class AssetTables {
	
	/**
	 * 22 cards by 2 sides. Together with secondaryTable's 4 x 14 this gives 78 cards, the size of
	 * cardScores, keywords and cardDetails.
	 */
	private static int[][] primaryTable = new int[22][2];
	private static int[][][] secondaryTable = new int[4][14][2];
	static int[] minorTopicImages = new int[4];
	/**
	 * Assigned in the second static block. Static initializers run in textual order, so this stays
	 * unset while the first block runs.
	 */
	static final int cardBack;


	static byte[][] cardScores;
	
	static String[] koreanNames;
	static String[] luckyColors;
	static String[] luckyConstellations;
	static String[] englishNames;
	static String[]  keywords;
	static String[][]  dailyDetails;
	static final int emptySlot;
	static String[][][] majorReadings;
	static String[][][]  minorReadings;
	static int[] majorTopicImages;
	static String[]  threeCardReadings;
	static String[][]  dailySummaries;
	static String[][][]  cardDetails;

	static
	{
		cardScores = new byte[78][2];
		englishNames = new String[22];
		koreanNames = new String[22];
		luckyColors = new String[22];
		luckyConstellations = new String[22];
		// Only indexes 0..21 are read with the other 22-entry sections. Indexes 22..77 come from
		// the very end of T.dat.
		keywords = new String[78];
		dailyDetails = new String[22][8] ;
		// Read from T.dat with the last index outermost, so the file order differs from this
		// declaration order.
		majorReadings = new String[22][8][6];
		minorReadings = new String[10][2][4];
		dailySummaries = new String[22][2] ;
		cardDetails = new String[78][2][6];
		majorTopicImages = new int[6];



		// 31 entries, indexes 0..30, running from certain success to impossibility, with "YES !"
		// at 7 and "NO !" at 27.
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

	// Cards below 22 come from the primary table, the rest from the secondary table in groups of 14.
	static int lookupValue(int index)
	{
		// side must be 0 or 1, and card must be 0..77. For example, card 37 gives (37-22)/14 = 1
		// and 15%14 = 1, so it reads secondaryTable[1][1][side].
		int card = GameState.pickedCards[index];
		int side = GameState.pickedReversed[index];
		return card < 22 ? primaryTable[card][side] : secondaryTable[(card - 22) / 14][(card - 22) % 14][side];
	}

	/**
	 * idx 0 selects the primary table, where i is 0..21. idx 1..4 select secondary group idx-1,
	 * where i is 0..13. j is the side, 0 or 1.
	 */
	static int lookupTable(int idx, int i, int j)
	{
		return idx == 0?primaryTable[i][j]: secondaryTable[idx - 1][i][j];		
	}
	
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


		majorTopicImages[0] = R.drawable.slot0;
		majorTopicImages[1] = R.drawable.slot1;
		majorTopicImages[2] = R.drawable.slot2;
		majorTopicImages[3] = R.drawable.slot3;
		majorTopicImages[4] = R.drawable.slot4;
		majorTopicImages[5] =  R.drawable.slot5;
		primaryTable[0][0] = R.drawable.major_card0;
		primaryTable[0][1] = R.drawable.major_card0_alt;
		primaryTable[1][0] = R.drawable.major_card1;
		primaryTable[1][1] = R.drawable.major_card1_alt;
		primaryTable[2][0] = R.drawable.major_card2;
		primaryTable[2][1] = R.drawable.major_card2_alt;
		primaryTable[3][0] = R.drawable.major_card3;
		primaryTable[3][1] = R.drawable.major_card3_alt;
		primaryTable[4][0] = R.drawable.major_card4;
		primaryTable[4][1] = R.drawable.major_card4_alt;
		primaryTable[5][0] = R.drawable.major_card5;
		primaryTable[5][1] = R.drawable.major_card5_alt;
		primaryTable[6][0] = R.drawable.major_card6;
		primaryTable[6][1] = R.drawable.major_card6_alt;
		primaryTable[7][0] = R.drawable.major_card7;
		primaryTable[7][1] = R.drawable.major_card7_alt;
		primaryTable[8][0] = R.drawable.major_card8;
		primaryTable[8][1] = R.drawable.major_card8_alt;
		primaryTable[9][0] = R.drawable.major_card9;
		primaryTable[9][1] = R.drawable.major_card9_alt;
		primaryTable[10][0] = R.drawable.major_card10;
		primaryTable[10][1] = R.drawable.major_card10_alt;
		primaryTable[11][0] = R.drawable.major_card11;
		primaryTable[11][1] = R.drawable.major_card11_alt;
		primaryTable[12][0] = R.drawable.major_card12;
		primaryTable[12][1] = R.drawable.major_card12_alt;
		primaryTable[13][0] = R.drawable.major_card13;
		primaryTable[13][1] = R.drawable.major_card13_alt;
		primaryTable[14][0] = R.drawable.major_card14;
		primaryTable[14][1] = R.drawable.major_card14_alt;
		primaryTable[15][0] = R.drawable.major_card15;
		primaryTable[15][1] = R.drawable.major_card15_alt;
		primaryTable[16][0] = R.drawable.major_card16;
		primaryTable[16][1] = R.drawable.major_card16_alt;
		primaryTable[17][0] = R.drawable.major_card17;
		primaryTable[17][1] = R.drawable.major_card17_alt;
		primaryTable[18][0] = R.drawable.major_card18;
		primaryTable[18][1] = R.drawable.major_card18_alt;
		primaryTable[19][0] = R.drawable.major_card19;
		primaryTable[19][1] = R.drawable.major_card19_alt;
		primaryTable[20][0] = R.drawable.major_card20;
		primaryTable[20][1] = R.drawable.major_card20_alt;
		primaryTable[21][0] = R.drawable.major_card21;
		primaryTable[21][1] = R.drawable.major_card21_alt;
		minorTopicImages[0] = R.drawable.extra0;
		minorTopicImages[1] = R.drawable.extra1;
		minorTopicImages[2] = R.drawable.extra2;
		minorTopicImages[3] = R.drawable.extra3;
		secondaryTable[0][0][0] = R.drawable.suit0_card0;
		secondaryTable[0][1][0] = R.drawable.suit0_card1;
		secondaryTable[0][2][0] = R.drawable.suit0_card2;
		secondaryTable[0][3][0] = R.drawable.suit0_card3;
		secondaryTable[0][4][0] = R.drawable.suit0_card4;
		secondaryTable[0][5][0] = R.drawable.suit0_card5;
		secondaryTable[0][6][0] = R.drawable.suit0_card6;
		secondaryTable[0][7][0] = R.drawable.suit0_card7;
		secondaryTable[0][8][0] = R.drawable.suit0_card8;
		secondaryTable[0][9][0] = R.drawable.suit0_card9;
		secondaryTable[0][10][0] = R.drawable.suit0_card10;
		secondaryTable[0][11][0] = R.drawable.suit0_card11;
		secondaryTable[0][12][0] = R.drawable.suit0_card12;
		secondaryTable[0][13][0] =  R.drawable.suit0_card13;
		secondaryTable[0][0][1] = R.drawable.suit0_card0_alt;
		secondaryTable[0][1][1] = R.drawable.suit0_card1_alt;
		secondaryTable[0][2][1] = R.drawable.suit0_card2_alt;
		secondaryTable[0][3][1] = R.drawable.suit0_card3_alt;
		secondaryTable[0][4][1] = R.drawable.suit0_card4_alt;
		secondaryTable[0][5][1] = R.drawable.suit0_card5_alt;
		secondaryTable[0][6][1] = R.drawable.suit0_card6_alt;
		secondaryTable[0][7][1] = R.drawable.suit0_card7_alt;
		secondaryTable[0][8][1] = R.drawable.suit0_card8_alt;
		secondaryTable[0][9][1] = R.drawable.suit0_card9_alt;
		secondaryTable[0][10][1] = R.drawable.suit0_card10_alt;
		secondaryTable[0][11][1] = R.drawable.suit0_card11_alt;
		secondaryTable[0][12][1] = R.drawable.suit0_card12_alt;
		secondaryTable[0][13][1] = R.drawable.suit0_card13_alt;
		secondaryTable[1][0][0] = R.drawable.suit1_card0;
		secondaryTable[1][1][0] = R.drawable.suit1_card1;
		secondaryTable[1][2][0] =  R.drawable.suit1_card2;
		secondaryTable[1][3][0] = R.drawable.suit1_card3;
		secondaryTable[1][4][0] = R.drawable.suit1_card4;
		secondaryTable[1][5][0] = R.drawable.suit1_card5;
		secondaryTable[1][6][0] = R.drawable.suit1_card6;
		secondaryTable[1][7][0] = R.drawable.suit1_card7;
		secondaryTable[1][8][0] = R.drawable.suit1_card8;
		secondaryTable[1][9][0] = R.drawable.suit1_card9;
		secondaryTable[1][10][0] = R.drawable.suit1_card10;
		secondaryTable[1][11][0] = R.drawable.suit1_card11;
		secondaryTable[1][12][0] = R.drawable.suit1_card12;
		secondaryTable[1][13][0] = R.drawable.suit1_card13;
		secondaryTable[1][0][1] = R.drawable.suit1_card0_alt;
		secondaryTable[1][1][1] = R.drawable.suit1_card1_alt;
		secondaryTable[1][2][1] = R.drawable.suit1_card2_alt;
		secondaryTable[1][3][1] = R.drawable.suit1_card3_alt;
		secondaryTable[1][4][1] = R.drawable.suit1_card4_alt;
		secondaryTable[1][5][1] = R.drawable.suit1_card5_alt;
		secondaryTable[1][6][1] = R.drawable.suit1_card6_alt;
		secondaryTable[1][7][1] = R.drawable.suit1_card7_alt; 
		secondaryTable[1][8][1] = R.drawable.suit1_card8_alt;
		secondaryTable[1][9][1] = R.drawable.suit1_card9_alt;
		secondaryTable[1][10][1] = R.drawable.suit1_card10_alt;
		secondaryTable[1][11][1] =  R.drawable.suit1_card11_alt;
		secondaryTable[1][12][1] = R.drawable.suit1_card12_alt;
		secondaryTable[1][13][1] = R.drawable.suit1_card13_alt;
		secondaryTable[2][0][0] = R.drawable.suit2_card0;
		secondaryTable[2][1][0] = R.drawable.suit2_card1;
		secondaryTable[2][2][0] = R.drawable.suit2_card2;
		secondaryTable[2][3][0] = R.drawable.suit2_card3;
		secondaryTable[2][4][0] = R.drawable.suit2_card4;
		secondaryTable[2][5][0] = R.drawable.suit2_card5;
		secondaryTable[2][6][0] = R.drawable.suit2_card6;
		secondaryTable[2][7][0] = R.drawable.suit2_card7;
		secondaryTable[2][8][0] = R.drawable.suit2_card8;
		secondaryTable[2][9][0] = R.drawable.suit2_card9;
		secondaryTable[2][10][0] = R.drawable.suit2_card10;
		secondaryTable[2][11][0] = R.drawable.suit2_card11;
		secondaryTable[2][12][0] = R.drawable.suit2_card12;
		secondaryTable[2][13][0] = R.drawable.suit2_card13;
		secondaryTable[2][0][1] = R.drawable.suit2_card0_alt;
		secondaryTable[2][1][1] = R.drawable.suit2_card1_alt;
		secondaryTable[2][2][1] = R.drawable.suit2_card2_alt;
		secondaryTable[2][3][1] = R.drawable.suit2_card3_alt;
		secondaryTable[2][4][1] = R.drawable.suit2_card4_alt;
		secondaryTable[2][5][1] = R.drawable.suit2_card5_alt;
		secondaryTable[2][6][1] = R.drawable.suit2_card6_alt;
		secondaryTable[2][7][1] = R.drawable.suit2_card7_alt;
		secondaryTable[2][8][1] = R.drawable.suit2_card8_alt;
		secondaryTable[2][9][1] = R.drawable.suit2_card9_alt;
		secondaryTable[2][10][1] = R.drawable.suit2_card10_alt;
		secondaryTable[2][11][1] = R.drawable.suit2_card11_alt;
		secondaryTable[2][12][1] = R.drawable.suit2_card12_alt;
		secondaryTable[2][13][1] = R.drawable.suit2_card13_alt;
		secondaryTable[3][0][0] = R.drawable.suit3_card0;
		secondaryTable[3][1][0] = R.drawable.suit3_card1;
		secondaryTable[3][2][0] = R.drawable.suit3_card2;
		secondaryTable[3][3][0] = R.drawable.suit3_card3;
		secondaryTable[3][4][0] = R.drawable.suit3_card4;
		secondaryTable[3][5][0] = R.drawable.suit3_card5;
		secondaryTable[3][6][0] = R.drawable.suit3_card6;
		secondaryTable[3][7][0] = R.drawable.suit3_card7;
		secondaryTable[3][8][0] = R.drawable.suit3_card8;
		secondaryTable[3][9][0] = R.drawable.suit3_card9;
		secondaryTable[3][10][0] = R.drawable.suit3_card10;
		secondaryTable[3][11][0] = R.drawable.suit3_card11;
		secondaryTable[3][12][0] = R.drawable.suit3_card12;
		secondaryTable[3][13][0] = R.drawable.suit3_card13;
		secondaryTable[3][0][1] = R.drawable.suit3_card0_alt;
		secondaryTable[3][1][1] = R.drawable.suit3_card1_alt;
		secondaryTable[3][2][1] = R.drawable.suit3_card2_alt;
		secondaryTable[3][3][1] = R.drawable.suit3_card3_alt;
		secondaryTable[3][4][1] = R.drawable.suit3_card4_alt;
		secondaryTable[3][5][1] = R.drawable.suit3_card5_alt;
		secondaryTable[3][6][1] = R.drawable.suit3_card6_alt;
		secondaryTable[3][7][1] = R.drawable.suit3_card7_alt;
		secondaryTable[3][8][1] = R.drawable.suit3_card8_alt;
		secondaryTable[3][9][1] = R.drawable.suit3_card9_alt;
		secondaryTable[3][10][1] = R.drawable.suit3_card10_alt;
		secondaryTable[3][11][1] = R.drawable.suit3_card11_alt;
		secondaryTable[3][12][1] = R.drawable.suit3_card12_alt;
		secondaryTable[3][13][1] = R.drawable.suit3_card13_alt;

		AssetManager assets = MainActivity.currentActivity.getAssets();

		InputStream stream = null;
		try {
			// 156 bytes, two per card. A short file ends in EOFException, which the catch below
			// absorbs, leaving later pairs unchanged.
			stream = assets.open("D.dat");
			final DataInputStream input = new DataInputStream(stream);
			// Each stored byte is offset by 5.
			for(int i = 0; i < 78; ++i) {
				// The subtraction wraps through the byte cast. For example, a stored 12 becomes 7,
				// and a stored 3 becomes -2.
				cardScores[i][0] = (byte)(input.readByte() - 5);
				cardScores[i][1] = (byte)(input.readByte() - 5);
				
			}
		}catch(IOException e) {
           
		}
		finally {
			// The stream is null when open() failed. Closing it also ends the DataInputStream that
			// wraps it.
			closeQuietly(stream);
		}

		InputStream textStream = null;

		try {
			// textStream is assigned before the reader is built. If the charset were rejected,
			// finally still closes the opened asset. T.dat is read strictly in sequence, 2458
			// lines in all: 110 + 176 + 1056 + 80 + 44 + 936 + 56. Reordering or resizing any
			// section shifts every later one. At end of file readLine returns null instead of
			// throwing, so a short file leaves null labels.
			final BufferedReader reader = new BufferedReader(new InputStreamReader(textStream = assets.open("T.dat"), "euc-kr"));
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
				keywords[i] = reader.readLine();
			}
			for(i = 0; i < 22; ++i) {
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
				keywords[i] = reader.readLine();
			}
		}catch(IOException e) {
			
		}
		finally {
			closeQuietly(textStream);
		}
	}
	
    /**
     * Ignores null and swallows any IOException from close(). Callers can pass a stream that was
     * never opened.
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
