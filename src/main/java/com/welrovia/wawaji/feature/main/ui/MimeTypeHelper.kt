package com.welrovia.wawaji.feature.main.ui

/**
 * MIME类型帮助类
 * 提供文件扩展名到MIME类型的映射功能
 */
internal object MimeTypeHelper {
    
    /**
     * 根据文件名获取对应的MIME类型
     * @param fileName 文件名
     * @return MIME类型字符串
     */
    fun getMimeType(fileName: String): String {
        return when {
            fileName.endsWith(".js") -> "application/javascript"
            fileName.endsWith(".css") -> "text/css"
            fileName.endsWith(".html") -> "text/html"
            fileName.endsWith(".png") -> "image/png"
            fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") -> "image/jpeg"
            fileName.endsWith(".svg") -> "image/svg+xml"
            fileName.endsWith(".woff") -> "font/woff"
            // This test cannot steal ".woff2" names from the next branch, because "a.woff2" does
            // not end with ".woff".
            fileName.endsWith(".woff2") -> "font/woff2"
            else -> "*/*"
        }
    }
}
