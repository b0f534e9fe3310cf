/*
 * Upload description: name and path required, content type passed explicitly though nullable,
 * other fields defaulting to null.
 */
package com.ralraro.requests.general

data class FileUploadData(
    var requestId: String? = null,
    var fileNumber: String? = null,
    var fileSfx: String? = null,
    var fileSize: String? = null,
    var contentType: String?,
    var originFileName: String,
    var filePath: String,
    var data: ByteArray? = null
)
