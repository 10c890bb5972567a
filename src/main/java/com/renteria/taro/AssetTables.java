package com.renteria.taro;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Static tables of drawable ids and text loaded from assets. loadData() must run before any
 * lookup, or every id reads as 0 and every label as null.
 */
public  abstract class AssetTables {
	
	/**
	 * 22 cards by 2 sides. Together with secondaryTable's 4 x 14 this gives 78 cards, the size of
	 * packedPairs, fifthLabels and quadCodes.
	 */
	private static int[][] primaryTable = new int[22][2];
	private static int[][][] secondaryTable = new int[4][14][2];
	static int[] extraValues = new int[4];
	/**
	 * Assigned in the second static block. Static initializers run in textual order, so this stays
	 * unset while the first block runs.
	 */
	static final int segmentLimit;


	static byte[][] packedPairs;
	
	static String[] secondLabels;
	static String[] thirdLabels;
	static String[] fourthLabels;
	static String[] firstLabels;
	static String[]  fifthLabels;
	static String[][]  nestedLabels;
	static final int segmentBase;
	static String[][][] tripleLabels;
	static String[][][]  codeTable;
	static int[] slotValues;
	static String[]  messages;
	static String[][]  pairLabels;
	static String[][][]  quadCodes;

	static
	{
		packedPairs = new byte[78][2];
		firstLabels = new String[22];
		secondLabels = new String[22];
		thirdLabels = new String[22];
		fourthLabels = new String[22];
		// Only indexes 0..21 are read with the other 22-entry sections. Indexes 22..77 come from
		// the very end of T.dat.
		fifthLabels = new String[78];
		nestedLabels = new String[22][8] ;
		// Read from T.dat with the last index outermost, so the file order differs from this
		// declaration order.
		tripleLabels = new String[22][8][6];
		codeTable = new String[10][2][4];
		pairLabels = new String[22][2] ;
		quadCodes = new String[78][2][6];
		slotValues = new int[6];



		// 31 entries, indexes 0..30, running from certain success to impossibility, with "YES !"
		// at 7 and "NO !" at 27.
		messages = new String[]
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
		int card = CardGame.selectedCards[index];
		int side = CardGame.pickedCards[index];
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
		segmentBase = AppResources.DrawableIds.segmentBase;
		segmentLimit = AppResources.DrawableIds.segmentLimit;
	}



	/**
	 * Needs TarotGameActivity.currentActivity to be non-null, or getAssets() fails. Each call
	 * overwrites every table. A failed read leaves the remaining entries as they were: 0 or null
	 * on the first call.
	 */
	public static void loadData() {


		slotValues[0] = AppResources.DrawableIds.slot0;
		slotValues[1] = AppResources.DrawableIds.slot1;
		slotValues[2] = AppResources.DrawableIds.slot2;
		slotValues[3] = AppResources.DrawableIds.slot3;
		slotValues[4] = AppResources.DrawableIds.slot4;
		slotValues[5] =  AppResources.DrawableIds.slot5;
		primaryTable[0][0] = AppResources.DrawableIds.majorCard0;
		primaryTable[0][1] = AppResources.DrawableIds.majorCard0Alt;
		primaryTable[1][0] = AppResources.DrawableIds.majorCard1;
		primaryTable[1][1] = AppResources.DrawableIds.majorCard1Alt;
		primaryTable[2][0] = AppResources.DrawableIds.majorCard2;
		primaryTable[2][1] = AppResources.DrawableIds.majorCard2Alt;
		primaryTable[3][0] = AppResources.DrawableIds.majorCard3;
		primaryTable[3][1] = AppResources.DrawableIds.majorCard3Alt;
		primaryTable[4][0] = AppResources.DrawableIds.majorCard4;
		primaryTable[4][1] = AppResources.DrawableIds.majorCard4Alt;
		primaryTable[5][0] = AppResources.DrawableIds.majorCard5;
		primaryTable[5][1] = AppResources.DrawableIds.majorCard5Alt;
		primaryTable[6][0] = AppResources.DrawableIds.majorCard6;
		primaryTable[6][1] = AppResources.DrawableIds.majorCard6Alt;
		primaryTable[7][0] = AppResources.DrawableIds.majorCard7;
		primaryTable[7][1] = AppResources.DrawableIds.majorCard7Alt;
		primaryTable[8][0] = AppResources.DrawableIds.majorCard8;
		primaryTable[8][1] = AppResources.DrawableIds.majorCard8Alt;
		primaryTable[9][0] = AppResources.DrawableIds.majorCard9;
		primaryTable[9][1] = AppResources.DrawableIds.majorCard9Alt;
		primaryTable[10][0] = AppResources.DrawableIds.majorCard10;
		primaryTable[10][1] = AppResources.DrawableIds.majorCard10Alt;
		primaryTable[11][0] = AppResources.DrawableIds.majorCard11;
		primaryTable[11][1] = AppResources.DrawableIds.majorCard11Alt;
		primaryTable[12][0] = AppResources.DrawableIds.majorCard12;
		primaryTable[12][1] = AppResources.DrawableIds.majorCard12Alt;
		primaryTable[13][0] = AppResources.DrawableIds.majorCard13;
		primaryTable[13][1] = AppResources.DrawableIds.majorCard13Alt;
		primaryTable[14][0] = AppResources.DrawableIds.majorCard14;
		primaryTable[14][1] = AppResources.DrawableIds.majorCard14Alt;
		primaryTable[15][0] = AppResources.DrawableIds.majorCard15;
		primaryTable[15][1] = AppResources.DrawableIds.majorCard15Alt;
		primaryTable[16][0] = AppResources.DrawableIds.majorCard16;
		primaryTable[16][1] = AppResources.DrawableIds.majorCard16Alt;
		primaryTable[17][0] = AppResources.DrawableIds.majorCard17;
		primaryTable[17][1] = AppResources.DrawableIds.majorCard17Alt;
		primaryTable[18][0] = AppResources.DrawableIds.majorCard18;
		primaryTable[18][1] = AppResources.DrawableIds.majorCard18Alt;
		primaryTable[19][0] = AppResources.DrawableIds.majorCard19;
		primaryTable[19][1] = AppResources.DrawableIds.majorCard19Alt;
		primaryTable[20][0] = AppResources.DrawableIds.majorCard20;
		primaryTable[20][1] = AppResources.DrawableIds.majorCard20Alt;
		primaryTable[21][0] = AppResources.DrawableIds.majorCard21;
		primaryTable[21][1] = AppResources.DrawableIds.majorCard21Alt;
		extraValues[0] = AppResources.DrawableIds.extra0;
		extraValues[1] = AppResources.DrawableIds.extra1;
		extraValues[2] = AppResources.DrawableIds.extra2;
		extraValues[3] = AppResources.DrawableIds.extra3;
		secondaryTable[0][0][0] = AppResources.DrawableIds.suit0Card0;
		secondaryTable[0][1][0] = AppResources.DrawableIds.suit0Card1;
		secondaryTable[0][2][0] = AppResources.DrawableIds.suit0Card2;
		secondaryTable[0][3][0] = AppResources.DrawableIds.suit0Card3;
		secondaryTable[0][4][0] = AppResources.DrawableIds.suit0Card4;
		secondaryTable[0][5][0] = AppResources.DrawableIds.suit0Card5;
		secondaryTable[0][6][0] = AppResources.DrawableIds.suit0Card6;
		secondaryTable[0][7][0] = AppResources.DrawableIds.suit0Card7;
		secondaryTable[0][8][0] = AppResources.DrawableIds.suit0Card8;
		secondaryTable[0][9][0] = AppResources.DrawableIds.suit0Card9;
		secondaryTable[0][10][0] = AppResources.DrawableIds.suit0Card10;
		secondaryTable[0][11][0] = AppResources.DrawableIds.suit0Card11;
		secondaryTable[0][12][0] = AppResources.DrawableIds.suit0Card12;
		secondaryTable[0][13][0] =  AppResources.DrawableIds.suit0Card13;
		secondaryTable[0][0][1] = AppResources.DrawableIds.suit0Card0Alt;
		secondaryTable[0][1][1] = AppResources.DrawableIds.suit0Card1Alt;
		secondaryTable[0][2][1] = AppResources.DrawableIds.suit0Card2Alt;
		secondaryTable[0][3][1] = AppResources.DrawableIds.suit0Card3Alt;
		secondaryTable[0][4][1] = AppResources.DrawableIds.suit0Card4Alt;
		secondaryTable[0][5][1] = AppResources.DrawableIds.suit0Card5Alt;
		secondaryTable[0][6][1] = AppResources.DrawableIds.suit0Card6Alt;
		secondaryTable[0][7][1] = AppResources.DrawableIds.suit0Card7Alt;
		secondaryTable[0][8][1] = AppResources.DrawableIds.suit0Card8Alt;
		secondaryTable[0][9][1] = AppResources.DrawableIds.suit0Card9Alt;
		secondaryTable[0][10][1] = AppResources.DrawableIds.suit0Card10Alt;
		secondaryTable[0][11][1] = AppResources.DrawableIds.suit0Card11Alt;
		secondaryTable[0][12][1] = AppResources.DrawableIds.suit0Card12Alt;
		secondaryTable[0][13][1] = AppResources.DrawableIds.suit0Card13Alt;
		secondaryTable[1][0][0] = AppResources.DrawableIds.suit1Card0;
		secondaryTable[1][1][0] = AppResources.DrawableIds.suit1Card1;
		secondaryTable[1][2][0] =  AppResources.DrawableIds.suit1Card2;
		secondaryTable[1][3][0] = AppResources.DrawableIds.suit1Card3;
		secondaryTable[1][4][0] = AppResources.DrawableIds.suit1Card4;
		secondaryTable[1][5][0] = AppResources.DrawableIds.suit1Card5;
		secondaryTable[1][6][0] = AppResources.DrawableIds.suit1Card6;
		secondaryTable[1][7][0] = AppResources.DrawableIds.suit1Card7;
		secondaryTable[1][8][0] = AppResources.DrawableIds.suit1Card8;
		secondaryTable[1][9][0] = AppResources.DrawableIds.suit1Card9;
		secondaryTable[1][10][0] = AppResources.DrawableIds.suit1Card10;
		secondaryTable[1][11][0] = AppResources.DrawableIds.suit1Card11;
		secondaryTable[1][12][0] = AppResources.DrawableIds.suit1Card12;
		secondaryTable[1][13][0] = AppResources.DrawableIds.suit1Card13;
		secondaryTable[1][0][1] = AppResources.DrawableIds.suit1Card0Alt;
		secondaryTable[1][1][1] = AppResources.DrawableIds.suit1Card1Alt;
		secondaryTable[1][2][1] = AppResources.DrawableIds.suit1Card2Alt;
		secondaryTable[1][3][1] = AppResources.DrawableIds.suit1Card3Alt;
		secondaryTable[1][4][1] = AppResources.DrawableIds.suit1Card4Alt;
		secondaryTable[1][5][1] = AppResources.DrawableIds.suit1Card5Alt;
		secondaryTable[1][6][1] = AppResources.DrawableIds.suit1Card6Alt;
		secondaryTable[1][7][1] = AppResources.DrawableIds.suit1Card7Alt; 
		secondaryTable[1][8][1] = AppResources.DrawableIds.suit1Card8Alt;
		secondaryTable[1][9][1] = AppResources.DrawableIds.suit1Card9Alt;
		secondaryTable[1][10][1] = AppResources.DrawableIds.suit1Card10Alt;
		secondaryTable[1][11][1] =  AppResources.DrawableIds.suit1Card11Alt;
		secondaryTable[1][12][1] = AppResources.DrawableIds.suit1Card12Alt;
		secondaryTable[1][13][1] = AppResources.DrawableIds.suit1Card13Alt;
		secondaryTable[2][0][0] = AppResources.DrawableIds.suit2Card0;
		secondaryTable[2][1][0] = AppResources.DrawableIds.suit2Card1;
		secondaryTable[2][2][0] = AppResources.DrawableIds.suit2Card2;
		secondaryTable[2][3][0] = AppResources.DrawableIds.suit2Card3;
		secondaryTable[2][4][0] = AppResources.DrawableIds.suit2Card4;
		secondaryTable[2][5][0] = AppResources.DrawableIds.suit2Card5;
		secondaryTable[2][6][0] = AppResources.DrawableIds.suit2Card6;
		secondaryTable[2][7][0] = AppResources.DrawableIds.suit2Card7;
		secondaryTable[2][8][0] = AppResources.DrawableIds.suit2Card8;
		secondaryTable[2][9][0] = AppResources.DrawableIds.suit2Card9;
		secondaryTable[2][10][0] = AppResources.DrawableIds.suit2Card10;
		secondaryTable[2][11][0] = AppResources.DrawableIds.suit2Card11;
		secondaryTable[2][12][0] = AppResources.DrawableIds.suit2Card12;
		secondaryTable[2][13][0] = AppResources.DrawableIds.suit2Card13;
		secondaryTable[2][0][1] = AppResources.DrawableIds.suit2Card0Alt;
		secondaryTable[2][1][1] = AppResources.DrawableIds.suit2Card1Alt;
		secondaryTable[2][2][1] = AppResources.DrawableIds.suit2Card2Alt;
		secondaryTable[2][3][1] = AppResources.DrawableIds.suit2Card3Alt;
		secondaryTable[2][4][1] = AppResources.DrawableIds.suit2Card4Alt;
		secondaryTable[2][5][1] = AppResources.DrawableIds.suit2Card5Alt;
		secondaryTable[2][6][1] = AppResources.DrawableIds.suit2Card6Alt;
		secondaryTable[2][7][1] = AppResources.DrawableIds.suit2Card7Alt;
		secondaryTable[2][8][1] = AppResources.DrawableIds.suit2Card8Alt;
		secondaryTable[2][9][1] = AppResources.DrawableIds.suit2Card9Alt;
		secondaryTable[2][10][1] = AppResources.DrawableIds.suit2Card10Alt;
		secondaryTable[2][11][1] = AppResources.DrawableIds.suit2Card11Alt;
		secondaryTable[2][12][1] = AppResources.DrawableIds.suit2Card12Alt;
		secondaryTable[2][13][1] = AppResources.DrawableIds.suit2Card13Alt;
		secondaryTable[3][0][0] = AppResources.DrawableIds.suit3Card0;
		secondaryTable[3][1][0] = AppResources.DrawableIds.suit3Card1;
		secondaryTable[3][2][0] = AppResources.DrawableIds.suit3Card2;
		secondaryTable[3][3][0] = AppResources.DrawableIds.suit3Card3;
		secondaryTable[3][4][0] = AppResources.DrawableIds.suit3Card4;
		secondaryTable[3][5][0] = AppResources.DrawableIds.suit3Card5;
		secondaryTable[3][6][0] = AppResources.DrawableIds.suit3Card6;
		secondaryTable[3][7][0] = AppResources.DrawableIds.suit3Card7;
		secondaryTable[3][8][0] = AppResources.DrawableIds.suit3Card8;
		secondaryTable[3][9][0] = AppResources.DrawableIds.suit3Card9;
		secondaryTable[3][10][0] = AppResources.DrawableIds.suit3Card10;
		secondaryTable[3][11][0] = AppResources.DrawableIds.suit3Card11;
		secondaryTable[3][12][0] = AppResources.DrawableIds.suit3Card12;
		secondaryTable[3][13][0] = AppResources.DrawableIds.suit3Card13;
		secondaryTable[3][0][1] = AppResources.DrawableIds.suit3Card0Alt;
		secondaryTable[3][1][1] = AppResources.DrawableIds.suit3Card1Alt;
		secondaryTable[3][2][1] = AppResources.DrawableIds.suit3Card2Alt;
		secondaryTable[3][3][1] = AppResources.DrawableIds.suit3Card3Alt;
		secondaryTable[3][4][1] = AppResources.DrawableIds.suit3Card4Alt;
		secondaryTable[3][5][1] = AppResources.DrawableIds.suit3Card5Alt;
		secondaryTable[3][6][1] = AppResources.DrawableIds.suit3Card6Alt;
		secondaryTable[3][7][1] = AppResources.DrawableIds.suit3Card7Alt;
		secondaryTable[3][8][1] = AppResources.DrawableIds.suit3Card8Alt;
		secondaryTable[3][9][1] = AppResources.DrawableIds.suit3Card9Alt;
		secondaryTable[3][10][1] = AppResources.DrawableIds.suit3Card10Alt;
		secondaryTable[3][11][1] = AppResources.DrawableIds.suit3Card11Alt;
		secondaryTable[3][12][1] = AppResources.DrawableIds.suit3Card12Alt;
		secondaryTable[3][13][1] = AppResources.DrawableIds.suit3Card13Alt;

		AssetManager assets = TarotGameActivity.currentActivity.getAssets();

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
				packedPairs[i][0] = (byte)(input.readByte() - 5);
				packedPairs[i][1] = (byte)(input.readByte() - 5);
				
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
				firstLabels[i] = reader.readLine();
			}
			for( i = 0; i < 22; ++i) {
				secondLabels[i] = reader.readLine();
			}
			for( i = 0; i < 22; ++i) {
				thirdLabels[i] = reader.readLine();
			}
			for(i = 0; i < 22; ++i) {
				fourthLabels[i] = reader.readLine();
			}
			for( i = 0; i < 22; ++i) {
				fifthLabels[i] = reader.readLine();
			}
			for(i = 0; i < 22; ++i) {
				for(int j = 0; j < 8; ++j) {
					nestedLabels[i][j] = reader.readLine();
				}
			}
			// The file groups lines by the last index. The first 176 lines fill
			// tripleLabels[*][*][0], the next 176 fill [*][*][1], and so on for the 6 groups.
			for(i = 0; i < 6; ++i) {
				for(int j = 0; j < 22; ++j) {
					for(int k = 0; k < 8; ++k) {
						tripleLabels[j][k][i] = reader.readLine();
					}
				}
			}
			// Same layout: 20 lines fill codeTable[*][*][0] before any entry of index 1.
			for(i = 0; i < 4; ++i) {
				for(int j = 0; j < 10; ++j) {
					for(int k = 0; k < 2; ++k) {
						codeTable[j][k][i] = reader.readLine();
					}
				}
			}
			for(i = 0; i < 22; ++i) {
				for(int j = 0; j < 2; ++j) {
					pairLabels[i][j] = reader.readLine();
				}
			}
			for(i = 0; i < 78; ++i) {
				for(int j = 0; j < 2; ++j) {
					for(int k = 0; k < 6; ++k) {
						quadCodes[i][j][k] = reader.readLine();
					}
				}
			}
			// Labels for cards 22..77 follow quadCodes in the file, not the first block of
			// fifthLabels.
			for(i = 22; i < 78; ++i) {
				fifthLabels[i] = reader.readLine();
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
