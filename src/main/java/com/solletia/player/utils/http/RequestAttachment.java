package com.solletia.player.utils.http;

/**
 * @ClassName: RequestAttachment
 * @Description: 请求附带属性接口
  */
public interface RequestAttachment {
}
