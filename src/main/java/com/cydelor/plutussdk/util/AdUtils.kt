/*
 * Groups helpers for MD5 hex hashing, reading the advertising ID from Google Play services, and
 * checking whether an Activity's string form contains any entry of a fixed keyword list. The
 * keyword list is decoded from Base64 as UTF-8 once, when the object is first used. Failures in
 * hashing or in the ID lookup are printed and replaced by a fallback value, so callers get a
 * string rather than an exception.
 */
package com.cydelor.plutussdk.util

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Base64
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import java.io.IOException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

internal object AdUtils {
    private val utf8Charset = Charset.forName("UTF-8")

    // Activity.toString() 中包含其中任一关键字即视为匹配
    private val activityKeywords = arrayOf(
        String(Base64.decode("Y29tLmFkdGJpZC5zZGs=", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLmdvb2dsZS5hbmRyb2lkLmdtcy5hZHM=", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLmZhY2Vib29rLmFkcw==", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLnVuaXR5M2Quc2VydmljZXMuYWRz", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLnZ1bmdsZQ==", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLmFkY29sb255", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLmFwcGxvdmlu", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLm1vcHVi", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLnRhcGpveQ==", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLmNoYXJ0Ym9vc3Q=", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLmJ5dGVkYW5jZS5zZGs=", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLmlyb25zb3VyY2Uuc2RrLmNvbnRyb2xsZXI=", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLm15LnRhcmdldA==", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLm1icmlkZ2UubXNkay4=", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLmNoYXJ0Ym9vc3RfaGVsaXVtLnNkaw==", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLnFxLmUuYWRz", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLnNpZ21vYi53aW5kYWQ=", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLmt3YWQuc2RrLmFwaS5wcm94eQ==", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("aW8ucHJlc2FnZS5pbnRlcnN0aXRpYWwudWk=", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("bmV0LnB1Ym5hdGl2ZS5saXRlLnNkaw==", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLmNyb3NzcHJvbW90aW9uLnNkay4=", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("YWRtb3N0LnNkay4=", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("YWRtb3N0LmFkc2VydmVyLg==", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLmZsYXRhZHMuc2RrLnVp", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLmlubW9iaS5hZHMucmVuZGVyaW5n", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLnBsdXR1cy5zZGsu", Base64.NO_WRAP), utf8Charset),
        String(Base64.decode("Y29tLmh1YXdlaQ==", Base64.NO_WRAP), utf8Charset)
    )

    /**
     * byte数组转换成16进制
     */
    private fun toHexString(array: ByteArray): String {
        val sb = StringBuilder()
        for (aB in array) {
            // The 0xFF mask turns a negative byte into its unsigned value, so -1 becomes "ff"
            // rather than "ffffffff".
            val str = Integer.toHexString(0xFF and aB.toInt())
            //如果是一位的话，补0
            if (str.length == 1) {
                // Padding keeps two characters per byte, so 0x0A is written "0a" and a 16-byte MD5
                // digest always gives 32 characters.
                sb.append('0')
            }
            sb.append(str)
        }
        return sb.toString()
    }

    /**
     * md5加密
     */
    fun md5(key: String): String {
        if (TextUtils.isEmpty(key)) {
            // An empty key returns an empty string without hashing.
            return ""
        }
        return try {
            //获取md5加密对象
            val instance: MessageDigest = MessageDigest.getInstance("MD5")
            //对字符串加密，返回字节数组
            val digest: ByteArray = instance.digest(key.toByteArray(Charsets.UTF_8))
            toHexString(digest)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            // The fallback is a decimal hashCode, so its format and length differ from the
            // 32-character hex result.
            key.hashCode().toString()
        }
    }

    fun getAdvertisingId(context: Context?): String {
        var id = ""
        try {
            // The context must be non-null: the !! throws NullPointerException, which none of the
            // catches below handle. The Play services call blocks, so it is meant to run off the
            // main thread.
            val adInfo: AdvertisingIdClient.Info = AdvertisingIdClient.getAdvertisingIdInfo(context!!)
            // A null id from Play services is turned into an empty string.
            id = adInfo.id ?: ""
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: GooglePlayServicesNotAvailableException) {
            // Google Play services is not available entirely.
            e.printStackTrace()
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
        }
        // Any caught failure leaves the result as the empty string.
        return id
    }

    fun matchesActivityKeyword(activity: Activity?): Boolean {
        if (null == activity) {
            return false
        }
        // Matching is done on toString(), which for an Activity that does not override it is the
        // class name followed by @ and a hash, so a keyword may match any part of the name, such
        // as a package prefix.
        val clsName = activity.toString()
        for (keyword in activityKeywords) {
            if (clsName.contains(keyword)) {
                // Returns at the first keyword found, so the order of the list does not change the
                // result.
                return true
            }
        }
        return false
    }
}
