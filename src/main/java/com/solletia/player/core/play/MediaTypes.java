/*
 * Maps a file name to a media subtype by its suffix. Each EXTENSION_TYPES row holds an extension,
 * a sort value and a subtype. getFileType lowercases the name, scans the rows in order and returns
 * the subtype of the first row whose extension ends the name, or 9 when no row matches. Subtypes
 * 1, 2 and 3 come from the movie, file and picture constants, and two rows use the bare numbers 6
 * and 8.
 */
package com.solletia.player.core.play;

/**
 * 多媒体类型
 */
public final class MediaTypes {
	
	/**
	 * This is the sort value of every row; getFileType reads it but returns only the subtype.
	 */
	private static final int UNKNOWN_SORT_NONE = -1;
	private static final int UNKNOWN_SUBTYPE_MOVIE = 1;
	private static final int UNKNOWN_SUBTYPE_FILE = 2;
	private static final int UNKNOWN_SUBTYPE_PICTURE = 3;
	
	/**
	 * Rows are {String, Integer, Integer}, and getFileType casts by those positions, so a row with
	 * other types or fewer than three cells throws when the scan reaches it.
	 */
	public static final Object EXTENSION_TYPES[][] = {
		//extension                sort             subtype 
		{".qvod",            UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".3gp",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".avi",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".rm",              UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".rmvb",            UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".mp4",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".flv",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".mpeg",            UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".mpg",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".qmv",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".ts",              UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".m4v",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".mkv",       	     UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},	
		{".mov",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".vob",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".amv",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE}, 
		{".bik",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".f4v",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".m2ts",            UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".pmp",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".ram",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".smv",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".tp",              UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".wmv",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_MOVIE},
		{".mp3",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_FILE},
		{".wav",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_FILE},
		{".amr",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_FILE},
		{".aac",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_FILE},
		{".m4a",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_FILE},
		{".ogg",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_FILE}, 
		{".mp2",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_FILE},
		{".wma",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_FILE},
		{".ra",              UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_FILE},
		{".flac",            UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_FILE},
		{".ape",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_FILE},
		{".ac3",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_FILE},
		{".jpg",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_PICTURE},
		{".jpeg",            UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_PICTURE},
		{".bmp",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_PICTURE},
		{".png",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_PICTURE},
		{".gif",             UNKNOWN_SORT_NONE,   UNKNOWN_SUBTYPE_PICTURE},
		{".privacy",         UNKNOWN_SORT_NONE,   6},
		{".qsed",            UNKNOWN_SORT_NONE,   8}};
	
	public static int getFileType(String file) {
		// A null name throws NullPointerException here. Lowercasing makes matching
		// case-insensitive, e.g. "Movie.MP4" matches the ".mp4" row and returns 1.
		String fileName = file.toLowerCase();
		int arrayLength = EXTENSION_TYPES.length;
		String extension = null;
		// subtype 9 is used for extensions not in the list
		int type = UNKNOWN_SORT_NONE, subtype = 9;
		for (int i = 0; i < arrayLength; i ++) {
			extension = (String)EXTENSION_TYPES[i][0];
			// The suffix includes the dot, so "clip.m2ts" skips ".ts" and reaches the ".m2ts" row,
			// while a bare "mp4" with no dot returns 9.
			if (fileName.endsWith(extension)) {
				type = (Integer)EXTENSION_TYPES[i][1];
				subtype = (Integer)EXTENSION_TYPES[i][2];
				// The first match wins, so row order decides between any overlapping suffixes.
				break;
			}
		}
		int[] typeArray = {type, subtype};
		// Only the subtype is returned: e.g. "notes.txt" matches no row and gives 9, and
		// "photo.jpeg" gives 3.
		return typeArray[1];
	}
}
