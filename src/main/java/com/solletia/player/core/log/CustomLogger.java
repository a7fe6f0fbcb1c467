/*
 * Empty interface that LogHelper can hold as its logger.
 */
package com.solletia.player.core.log;

public interface CustomLogger {
}
