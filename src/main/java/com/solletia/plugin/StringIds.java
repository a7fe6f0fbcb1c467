/*
 * Exposes five R.string ids as constants, so code outside the resource package can read the
 * ticker, the progress format and the update or download outcome texts.
 */
package com.solletia.plugin;

import com.solletia.plugin.for_360yunpan.R;

/**
 * 更新下载通知栏的文字
 */
public final class StringIds {
    public static final int tickerText = R.string.update_ticker;
    /** 文件名, 进度百分比 */
    public static final int progressFormat = R.string.update_progress;
    public static final int updateFailed = R.string.update_failed;
    public static final int downloadComplete = R.string.update_download_complete;
    public static final int downloadFailed = R.string.update_download_failed;
}
