package com.prideno.mianmi.account.shield.util;

import com.prideno.mianmi.account.shield.data.DataBlock;

public class DataLoader {
	public static byte[] loadData() {
		try {
			byte[] data = new byte[15416];
			int[] blks = new int[3854];
			int pos = 0;
			for (int k = 0; k < 1; k++) {
				int[] blk = (int[]) DataBlock.multiCrypt(k);
				System.arraycopy(blk, 0, blks, pos, blk.length);
				pos += blk.length;
			}
			byte[] packed = Codec.packInts(blks);
			System.arraycopy(packed, 0, data, 0, packed.length);
			return data;
		} catch (Exception e) {
			return null;
		}
	}
}
