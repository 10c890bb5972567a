/*
 * Holds a 5 by 2 table of drawable ids, upright and alternate for five rows. It stays all zeros
 * until initValues runs.
 */
package com.renteria.taro;

import res.R;

public abstract class ConstantTable 
{
	static int[][] table = new int[5][2];

	public static void initValues()
	{
		table[0][0] = R.drawable.table0 ;
		table[1][0] = R.drawable.table1;
		table[2][0] = R.drawable.table2;
		table[3][0] = R.drawable.table3;
		table[4][0] = R.drawable.table4;
		table[0][1] = R.drawable.table0_alt;
		table[1][1] = R.drawable.table1_alt;
		table[2][1] = R.drawable.table2_alt;
		table[3][1] = R.drawable.table3_alt;
		table[4][1] = R.drawable.table4_alt;
	}
}
