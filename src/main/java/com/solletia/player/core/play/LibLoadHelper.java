package com.solletia.player.core.play;

import android.content.Context;

import com.solletia.player.utils.DeviceUtils;
import com.solletia.player.utils.FileUtils;
import com.solletia.player.utils.Logger;
import com.solletia.player.utils.QvodUtils;

/**
 * 动态链接库加载助手类
 */
public final class LibLoadHelper {
	
	/** ffmpeg dynamic library name */
	private static String ffmpegLibName = null;
	
	/** player dynamic library name */
	private static String playerLibName = null;
	
	/**
	 * get appropriate dynamic ffmpeg library name
	 * @param context used to get correct path of libraries
	 * @return (part of) library name, which is combined with prefix
	 * "lib" and postfix ".so", "null" is returned if can't find a
	 * appropriate one 
	 */
	public static String getFfmpegLib(Context context) {
		// arch[0] is the cpu type string, arch[1] an Integer version and arch[2] a String suffix.
		// A wrong type throws ClassCastException inside the ARM branch, which is caught and yields
		// null.
		String ret = null;
		if (ffmpegLibName != null) {
			ret = ffmpegLibName;
		} else {
			Object[] arch = DeviceUtils.getCpuArchInfo();
			
			//print some information
			Logger.info("LibLoadHelper", "arch[0]:" + arch[0]);
			Logger.info("LibLoadHelper", "arch[1]:" + arch[1]);
			String nativeLibPath = QvodUtils.nativeLibraryDir(context);
			Logger.info("LibLoadHelper", "arch[1]:" + nativeLibPath);
			
			Object cputype = arch[0];
			if ("ARM".equals(cputype)) {
				try {
					//first use the name jointed with cpu type and neon
					String ffmpegName = String.format("ffmpeg-%d%s", arch[1], arch[2]);
					// For {"ARM", 7, "neon"} this checks <nativeLibDir>/libffmpeg-7neon.so. A hit
					// here returns without setting the cache, so later calls probe again.
					String libPath = nativeLibPath +"/lib" + ffmpegName + ".so";
					boolean isLibExist = FileUtils.exists(libPath);
					if (isLibExist) {
						ret = ffmpegName;
						return ret;
					}
					
					//fail to find the first one, then fall back to default postfix
					final boolean isNeon = "neon".equals(arch[2]);
					final boolean isV7 = (((Integer)arch[1]).intValue() == 7);
					final boolean isV7WithoutNeon = isV7 && ("".equals(arch[2]));
					final boolean isV6 = (((Integer)arch[1]).intValue() == 6);
					// The fallback order is: neon tries 7neon, then 7, then 6; plain v7 tries 7,
					// then 6; v6 tries only 6. Any other version gets null.
					if (isNeon) {
						//try to use neon lib
						libPath = nativeLibPath + "/libffmpeg-7neon.so";
						isLibExist = FileUtils.exists(libPath);
						if (isLibExist) {
							ffmpegLibName = "ffmpeg-7neon";
							ret = "ffmpeg-7neon";
							return ret;
						}
						//fail to use neon lib, try to use armv7 lib
						libPath = nativeLibPath + "/libffmpeg-7.so";
						isLibExist = FileUtils.exists(libPath);
						if (isLibExist) {
							ffmpegLibName = "ffmpeg-7";
							ret = "ffmpeg-7";
							return ret;
						}
						libPath = nativeLibPath + "/libffmpeg-6.so";
						isLibExist = FileUtils.exists(libPath);
						if (isLibExist) {
							ffmpegLibName = "ffmpeg-6";
							ret = "ffmpeg-6";
							return ret;
						}
					} else if (isV7WithoutNeon) {
						//try to use armv7 lib
						libPath = nativeLibPath + "/libffmpeg-7.so";
						isLibExist = FileUtils.exists(libPath);
						if (isLibExist) {
							ffmpegLibName = "ffmpeg-7";
							ret = "ffmpeg-7";
							return ret;
						}
						libPath = nativeLibPath + "/libffmpeg-6.so";
						isLibExist = FileUtils.exists(libPath);
						if (isLibExist) {
							ffmpegLibName = "ffmpeg-6";
							ret = "ffmpeg-6";
							return ret;
						}
					} else if (isV6) {
						//try to use armv6 lib
						libPath = nativeLibPath + "/libffmpeg-6.so";
						isLibExist = FileUtils.exists(libPath);
						if (isLibExist) {
							ffmpegLibName = "ffmpeg-6";
							ret = "ffmpeg-6";
							return ret;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("INTEL".equals(cputype)) {
				//try to use x86atom lib
				String libPath = nativeLibPath + "/libffmpeg-x86atom.so";
				// Intel devices try only the x86atom build.
				boolean isLibExist = FileUtils.exists(libPath);
				if (isLibExist) {
					ffmpegLibName = "ffmpeg-x86atom";
					ret = "ffmpeg-x86atom";
					return ret;
				}
			}
			//reaching here means no appropriate ffmpeg library
			//can be found, return null
			ffmpegLibName = null;
			// A miss is not cached, so each call repeats the file checks until a library appears.
			ret = null;
		}
		return ret;
	}
	
	/**
	 * get appropriate dynamic player library name
	 * @param context used to get correct path of libraries
	 * @return (part of) library name, which is combined with prefix
	 * "lib" and postfix ".so", "null" is returned if can't find a
	 * appropriate one 
	 */
	public static String getPlayerLib(Context context) {
		// Follows the same lookup, fallback and caching rules as getFfmpegLib, using player-*
		// names.
		String ret = null;
		if (playerLibName != null) {
			ret = playerLibName;
		} else {
			Object[] arch = DeviceUtils.getCpuArchInfo();
			
			//print some information
			Logger.info("LibLoadHelper", "arch[0]:" + arch[0]);
			Logger.info("LibLoadHelper", "arch[1]:" + arch[1]);
			String nativeLibPath = QvodUtils.nativeLibraryDir(context);
			
			Object cputype = arch[0];
			if ("ARM".equals(cputype)) {
				try {
					//first use the name jointed with cpu type and neon
					String playerName = String.format("player-%d%s", arch[1], arch[2]);
					String libPath = nativeLibPath +"/lib" + playerName + ".so";
					boolean isLibExist = FileUtils.exists(libPath);
					if (isLibExist) {
						ret = playerName;
						return ret;
					}
					
					//fail to find the first one, then fall back to default postfix
					final boolean isNeon = "neon".equals(arch[2]);
					final boolean isV7 = (((Integer)arch[1]).intValue() == 7);
					final boolean isV7WithoutNeon = isV7 && ("".equals(arch[2]));
					final boolean isV6 = (((Integer)arch[1]).intValue() == 6);
					if (isNeon) {
						//try to use neon lib
						libPath = nativeLibPath + "/libplayer-7neon.so";
						isLibExist = FileUtils.exists(libPath);
						if (isLibExist) {
							playerLibName = "player-7neon";
							ret = "player-7neon";
							return ret;
						}
						//fail to use neon lib, try to use armv7 lib
						libPath = nativeLibPath + "/libplayer-7.so";
						isLibExist = FileUtils.exists(libPath);
						if (isLibExist) {
							playerLibName = "player-7";
							ret = "player-7";
							return ret;
						}
						libPath = nativeLibPath + "/libplayer-6.so";
						isLibExist = FileUtils.exists(libPath);
						if (isLibExist) {
							playerLibName = "player-6";
							ret = "player-6";
							return ret;
						}
					} else if (isV7WithoutNeon) {
						//try to use armv7 lib
						libPath = nativeLibPath + "/libplayer-7.so";
						isLibExist = FileUtils.exists(libPath);
						if (isLibExist) {
							playerLibName = "player-7";
							ret = "player-7";
							return ret;
						}
						libPath = nativeLibPath + "/libplayer-6.so";
						isLibExist = FileUtils.exists(libPath);
						if (isLibExist) {
							playerLibName = "player-6";
							ret = "player-6";
							return ret;
						}
					} else if (isV6) {
						//try to use armv6 lib
						libPath = nativeLibPath + "/libplayer-6.so";
						isLibExist = FileUtils.exists(libPath);
						if (isLibExist) {
							playerLibName = "player-6";
							ret = "player-6";
							return ret;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("INTEL".equals(cputype)) {
				//try to use x86atom lib
				String libPath = nativeLibPath + "/libplayer-x86atom.so";
				boolean isLibExist = FileUtils.exists(libPath);
				if (isLibExist) {
					playerLibName = "player-x86atom";
					ret = "player-x86atom";
					return ret;
				}
			}
			
			//reaching here means no appropriate player library
			//can be found, return null
			playerLibName = null;
			ret = null;
		}
		return ret;
	}
	
	/**
	 * 动态链接库是否可用
	 * @return 如果两个动态链接库都能找到，则返回true,否则返回false
	 */
	public static boolean areLibsAvailable(Context context) {
		// Both lookups run even if the first one fails. Returns true only when both names are
		// found.
		String ffmpegLib = getFfmpegLib(context);
		String playerLib = getPlayerLib(context);
		return (ffmpegLib != null && playerLib != null);
	}
}
