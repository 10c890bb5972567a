package com.renteria.taro;

public abstract class ConstantTable 
{
	/**
	 * 5 rows by 2 columns. Column 1 holds the Alt ids. Entries stay 0 until initValues() runs.
	 */
	static int[][] table = new int[5][2];

	public static void initValues()
	{
		table[0][0] = AppResources.DrawableIds.table0 ;
		table[1][0] = AppResources.DrawableIds.table1;
		table[2][0] = AppResources.DrawableIds.table2;
		table[3][0] = AppResources.DrawableIds.table3;
		table[4][0] = AppResources.DrawableIds.table4;
		table[0][1] = AppResources.DrawableIds.table0Alt;
		table[1][1] = AppResources.DrawableIds.table1Alt;
		table[2][1] = AppResources.DrawableIds.table2Alt;
		table[3][1] = AppResources.DrawableIds.table3Alt;
		table[4][1] = AppResources.DrawableIds.table4Alt;
	}
}
