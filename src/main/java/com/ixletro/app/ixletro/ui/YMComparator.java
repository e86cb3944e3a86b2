/*
 * Orders media items newest first by parsing each item's time string as yyyy-MM-dd HH:mm:ss.
 */
package com.ixletro.app.ixletro.ui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class YMComparator implements Comparator<MediaGridItem> {

	@Override
	public int compare(MediaGridItem o1, MediaGridItem o2) {
		
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		long l1 = 0;
		long l2 = 0;
		try {
		Date date1 = sdf.parse(o1.getTime());
		Date date2 = sdf.parse(o2.getTime());
			if (date1 != null && date2 != null) {
				l1 = date1.getTime();
				l2 = date2.getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The arguments are swapped to give descending order. If either time fails to parse, both
		// values stay 0 and the pair compares equal.
		return Long.compare(l2, l1);
	}

}
