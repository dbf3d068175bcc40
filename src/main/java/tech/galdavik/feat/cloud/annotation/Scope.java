/*
 * Lists where a value can go in an HTTP request: URL path, query parameter, body or header.
 */
package tech.galdavik.feat.cloud.annotation;

public enum Scope {
    /**
     * 在HTTP请求的URL路径中添加参数
     */
    URL_PATH,
    /**
     * 作为URL参数进行传递
     */
    URL_PARAM,
    /**
     * 作为请求的正文进行传递
     */
    BODY,
    /**
     * 作为请求的头参数进行传递
     */
    HEADER,
}
