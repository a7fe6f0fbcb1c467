/*
 * Static file helpers for existence checks, recursive deletion, MD5 verification, move, and UTF-8
 * reading and writing. They signal failure with false or null instead of throwing. Every stream is
 * closed through the private close helper in a finally block, which swallows close errors.
 */
package com.solletia.player.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作工具
 */
public final class FileUtils {

	private FileUtils() {
	}

	/** 文件或目录是否存在 */
	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/** 删除文件或目录(含其中内容) */
	public static boolean deleteFile(String path) {
		return path != null && delete(new File(path));
	}

	/**
	 * Depth-first: children go first because a directory can only be deleted once it is empty.
	 * listFiles gives null for a plain file, which ends the recursion. Only the top entry's result
	 * is returned; failures on children are ignored.
	 */
	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/** 文件的MD5(十六进制, 不分大小写)是否与md5相同, 文件不存在时为false */
	public static boolean checkMd5(String md5, String path) {
		// A directory path also returns false, because isFile is required.
		if (md5 == null || path == null || !new File(path).isFile()) {
			return false;
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int n;
			// Streams the file in 8 KB chunks, so large files are never loaded whole.
			while ((n = in.read(buffer)) != -1) {
				digest.update(buffer, 0, n);
			}
			// toHex gives lowercase hex, and equalsIgnoreCase lets an uppercase expected hash
			// still match.
			return md5.equalsIgnoreCase(StringUtils.toHex(digest.digest()));
		} catch (Exception e) {
			return false;
		} finally {
			close(in);
		}
	}

	/** 路径中最后一个"/"之后的文件名 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		// With no slash, lastIndexOf gives -1 and the whole path is returned. A trailing slash
		// yields "".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** 移动文件, 先删除目标 */
	public static boolean moveFile(String from, String to) {
		if (from == null || to == null) {
			return false;
		}
		File target = new File(to);
		// Any existing file or directory at the destination is removed first. Its parent
		// directories are then created so the rename has a place to land.
		deleteFile(to);
		if (target.getParentFile() != null) {
			target.getParentFile().mkdirs();
		}
		// Returns renameTo's own result. No copy is attempted when the rename fails.
		return new File(from).renameTo(target);
	}

	/** 读出整个文件, 失败时为null */
	public static String readFile(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the length at open time. The loop handles short reads, and
			// if the file shrinks it stops at EOF and decodes only the off bytes read.
			byte[] data = new byte[(int) file.length()];
			int off = 0;
			int n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) != -1) {
				off += n;
			}
			return new String(data, 0, off, "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	/** 按行读出文件, 文件不存在或失败时为null */
	public static List<String> readLines(String path) {
		// A missing path returns null before any stream is opened, which callers such as
		// DeviceUtils rely on.
		if (!exists(path)) {
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
			List<String> lines = new ArrayList<String>();
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			return lines;
		} catch (IOException e) {
			return null;
		} finally {
			close(reader);
		}
	}

	/** 写入文本(append为true时追加), 会建立上级目录 */
	public static boolean writeFile(String content, String path, boolean append) {
		if (content == null || path == null) {
			return false;
		}
		File file = new File(path);
		if (file.getParentFile() != null) {
			// The mkdirs result is ignored. If the directory cannot be made, opening the stream
			// fails and the method returns false.
			file.getParentFile().mkdirs();
		}
		Writer writer = null;
		try {
			writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
			writer.write(content);
			writer.flush();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(writer);
		}
	}

	/**
	 * Close failures are swallowed so that they never hide the method's result.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
