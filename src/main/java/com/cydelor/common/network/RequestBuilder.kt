package com.cydelor.common.network

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/** Collects text fields and files of a multipart/form-data request, in the order added. */
class RequestBuilder private constructor() {

    private val parts = ArrayList<MultipartBody.Part>()

    /** A text field; a null value is sent as an empty string. */
    fun addField(name: String, value: String?): RequestBuilder {
        parts.add(MultipartBody.Part.createFormData(name, value ?: ""))
        return this
    }

    /** One file part named [name] for each existing file of [paths]. */
    fun addFiles(name: String, paths: List<String>?): RequestBuilder {
        paths?.map { File(it) }?.filter { it.isFile }?.forEach { file ->
            val type = if (file.name.endsWith(".png", true)) "image/png" else "image/jpeg"
            parts.add(MultipartBody.Part.createFormData(name, file.name, file.asRequestBody(type.toMediaTypeOrNull())))
        }
        return this
    }

    fun buildParts(): List<MultipartBody.Part> = ArrayList(parts)

    companion object {
        @JvmStatic
        fun create(): RequestBuilder = RequestBuilder()
    }
}
