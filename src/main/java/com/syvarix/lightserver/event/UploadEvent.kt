/*
 * Upload event keys carry the PRE prefix, so UPLOAD_SUCCESS is "LIGHT_SERVER_UPLOAD_SUCCESS".
 */
package com.syvarix.lightserver.event

object UploadEvent{
    private const val PRE = "LIGHT_SERVER_"
    const val UPLOAD_SUCCESS = "${PRE}UPLOAD_SUCCESS"
}
