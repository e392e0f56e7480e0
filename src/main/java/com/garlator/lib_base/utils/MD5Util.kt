/*
 * Computes lowercase hex MD5 digests of UTF-8 strings, salted strings and file contents, and
 * checks them against known hashes without regard to case. Each public method turns null or empty
 * input, missing files, and digest or I/O failures into an empty string or false instead of
 * throwing. The salted and path-based variants delegate to the plain string and File versions.
 * Every digest passes through the shared hex encoder, so a 16-byte MD5 result becomes 32
 * characters. A separate generator builds random alphanumeric salts from a SecureRandom-backed
 * source.
 */
package com.garlator.lib_base.utils

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import kotlin.random.Random
import kotlin.random.asKotlinRandom

object MD5Util {

    /**
     * Wraps a SecureRandom as a Kotlin Random so that the standard random() extension can draw
     * salt characters from it.
     */
    private val saltRandom: Random = SecureRandom().asKotlinRandom()

    /**
     * 简单MD5加密
     * @param input 待加密字符串
     * @return MD5加密后的32位小写字符串
     */
    fun encrypt(input: String?): String {
        // Empty input returns an empty string rather than the digest of zero bytes.
        if (input.isNullOrEmpty()) return ""

        return try {
            val md5 = MessageDigest.getInstance("MD5")
            val digest = md5.digest(input.toByteArray(Charsets.UTF_8))
            bytesToHex(digest)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 加盐MD5加密
     * @param input 待加密字符串
     * @param salt 盐值（增加安全性）
     * @return MD5加密后的32位小写字符串
     */
    fun encryptWithSalt(input: String?, salt: String?): String {
        if (input.isNullOrEmpty()) return ""
        // A null salt is treated as empty, so encryptWithSalt(x, null) equals encrypt(x);
        // otherwise the salt is appended, e.g. "abc" and "xy" hash "abcxy".
        val saltedText = input + (salt ?: "")
        return encrypt(saltedText)
    }

    /**
     * 对文件进行MD5加密
     * @param file 待加密文件
     * @return 文件MD5值（32位小写字符串）
     */
    fun encryptFile(file: File?): String {
        // Directories and missing paths return empty before any stream is opened.
        if (file == null || !file.exists() || !file.isFile) return ""

        return try {
            val digest = MessageDigest.getInstance("MD5")
            var bytesRead: Int
            // Reading in 8 KB chunks hashes large files without loading them whole into memory.
            val buffer = ByteArray(8192)

            FileInputStream(file).use { fis ->
                while (fis.read(buffer).also { bytesRead = it } != -1) {
                    // Only bytesRead bytes are fed, because the last read usually fills part of
                    // the buffer and the stale bytes after it must not be hashed.
                    digest.update(buffer, 0, bytesRead)
                }
            }

            val md5Bytes = digest.digest()
            bytesToHex(md5Bytes)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 对文件路径字符串进行MD5加密
     * @param filePath 文件路径字符串
     * @return 文件MD5值（32位小写字符串）
     */
    fun encryptFile(filePath: String?): String {
        return if (filePath.isNullOrEmpty()) ""
        else encryptFile(File(filePath))
    }

    /**
     * 验证字符串的MD5值是否匹配
     * @param input 待验证字符串
     * @param md5Hash 已知的MD5哈希值
     * @return 是否匹配
     */
    fun verify(input: String?, md5Hash: String?): Boolean {
        if (input.isNullOrEmpty() || md5Hash.isNullOrEmpty()) return false
        // The comparison ignores case, so a stored uppercase hash still matches the lowercase
        // output.
        return encrypt(input).equals(md5Hash, ignoreCase = true)
    }

    /**
     * 验证加盐字符串的MD5值是否匹配
     * @param input 待验证字符串
     * @param salt 盐值
     * @param md5Hash 已知的MD5哈希值
     * @return 是否匹配
     */
    fun verifyWithSalt(input: String?, salt: String?, md5Hash: String?): Boolean {
        if (input.isNullOrEmpty() || md5Hash.isNullOrEmpty()) return false
        return encryptWithSalt(input, salt).equals(md5Hash, ignoreCase = true)
    }

    /**
     * 验证文件的MD5值是否匹配
     * @param file 待验证文件
     * @param md5Hash 已知的MD5哈希值
     * @return 是否匹配
     */
    fun verifyFile(file: File?, md5Hash: String?): Boolean {
        // An unreadable or missing file makes encryptFile return "", which never equals the
        // non-empty md5Hash, so the result is false.
        if (file == null || md5Hash.isNullOrEmpty()) return false
        return encryptFile(file).equals(md5Hash, ignoreCase = true)
    }

    /**
     * 验证文件路径对应文件的MD5值是否匹配
     * @param filePath 文件路径
     * @param md5Hash 已知的MD5哈希值
     * @return 是否匹配
     */
    fun verifyFile(filePath: String?, md5Hash: String?): Boolean {
        if (filePath.isNullOrEmpty() || md5Hash.isNullOrEmpty()) return false
        return verifyFile(File(filePath), md5Hash)
    }

    /**
     * 将字节数组转换为16进制字符串
     */
    private fun bytesToHex(bytes: ByteArray): String {
        val hexChars = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            // Masking with 0xFF undoes sign extension: byte -1 becomes 255 and prints "ff" instead
            // of indexing with a negative value.
            val v = bytes[i].toInt() and 0xFF
            // The high nibble comes first and then the low one; e.g. 0x3A gives v shr 4 = 3 and v
            // and 0x0F = 10, producing "3a".
            hexChars[i * 2] = "0123456789abcdef"[v shr 4]
            hexChars[i * 2 + 1] = "0123456789abcdef"[v and 0x0F]
        }
        return String(hexChars)
    }

    // 随机生成盐值
    fun generateSalt(length: Int = 16): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
        // Each position picks independently from 62 characters; a length of zero or less leaves
        // the range empty and returns "".
        return (1..length).map {
            chars.random(saltRandom)
        }.joinToString("")
    }
}
