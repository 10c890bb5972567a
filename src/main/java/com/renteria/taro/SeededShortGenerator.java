/*
 * Reads ShortTable.table from a start point taken from the clock, stepping by a fixed stride that
 * wraps at 32768. Each value is reduced modulo the seed.
 */
package com.renteria.taro;

public class SeededShortGenerator {
	int modulus;
	int position;
	int step;

	boolean setSeed(int seed)
	{
		if (32767 < seed) return false;

		modulus = seed;
		position = Math.abs((int)System.nanoTime()) % 32768; // start position
		step = Math.abs((int)System.nanoTime()); // step
		step %= ShortTable.table.length;

		return true;
	}

	short nextShort()
	{
		int i = position;

		position += step;
		// E.g. position 32760 and step 10 give 2.
		position %= 32768;

		return (short)(ShortTable.table[i] % modulus);
	}
}
