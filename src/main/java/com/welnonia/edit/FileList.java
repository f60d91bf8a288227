/*
 * Lists the picture files directly inside one folder as maps of path and day, ordered by
 * modification time.
 */
package com.welnonia.edit;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileList
{
	/**
	 * The pictures in a folder, newest first: "fname" the file's absolute path, "day" its date.
	 */
	public List<Map<String, Object>> findFile(String path)
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		File[] files = new File(path).listFiles();
		// listFiles returns null when the path is not a readable folder; an empty list is returned
		// then.
		if (files == null)
		{
			return list;
		}
		// Sorting the whole array by modification time, descending, before filtering fixes the
		// output order.
		Arrays.sort(files, new Comparator<File>()
		{
			@Override
			public int compare(File a, File b)
			{
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		// Days are formatted in the JVM's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		for (File file : files)
		{
			// Lower-casing makes the extension check case-insensitive, so PHOTO.JPG counts;
			// folders are skipped by isFile.
			String name = file.getName().toLowerCase(Locale.US);
			if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".png")))
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("fname", file.getAbsolutePath());
				map.put("day", format.format(new Date(file.lastModified())));
				list.add(map);
			}
		}
		return list;
	}
}
