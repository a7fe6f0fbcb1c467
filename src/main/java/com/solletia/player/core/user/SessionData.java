package com.solletia.player.core.user;

import java.io.Serializable;

public class SessionData implements Serializable {
	private static final long serialVersionUID = -6599154993136167243L;
	public final static int DataType_S = 0;
	public final static int DataType_I = 1;
	public final static int DataType_L = 2;
	public final static int DataType_ByteArray = 3;
	public final static int DataType_Str = 4;

	/* 返回数据，调用方请先检查 retCode 字段，再检查 retDataSize 字段，如果 retDataSize 没有变成大于
	 *0，并且 retCode 也是 0，则请再检查 相应的 Data 字段。 所有字段里面只有一个字段有数据，其余字
	 *段都不可用
	 */
	public int  retCode = -1;        
	/**
	 * Every field starts at -1 or empty; a retCode never set by native stays -1, which
	 * checkGetData turns into -101.
	 */
	public int  retDataSize= -1;
	public short retData_S = -1;

	public int   retData_I = -1;
	public long  retData_L = -1;
	public byte[] retData_ByteArray = new byte[0];
	public String retData_Str = "";

}
