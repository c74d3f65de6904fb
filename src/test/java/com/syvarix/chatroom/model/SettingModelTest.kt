/*
 * Logs in against the test server from LoginWithPhoneCodeTest and asks SettingModel for the upload
 * key. It then uploads a four-byte file through UploadManager and downloads it from the returned
 * URL to compare the bytes. The key request is not awaited. Instead, the until loop starts an
 * upload, and each failure clears uploading so the next round starts another, until a success
 * stores the URL. The server is stopped in finally, so a failed assertion does not leave it
 * running.
 */
package com.syvarix.chatroom.model

import android.app.Application
import com.britetix.androidlib.upload.OnUploadListener
import com.britetix.androidlib.upload.UploadManager
import com.syvarix.chatroom.feature.login.LoginWithPhoneCodeTest
import com.syvarix.chatroom.feature.login.LoginWithPhoneCodeTest.Companion.until
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.net.URL

/** The STS key SettingModel fetches lets an upload reach the store, which serves the file back by its URL. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingModelTest {

    @Test
    fun uploadWithTheStsKeyReachesTheStore() {
        LoginWithPhoneCodeTest.startServer()
        try {
            LoginWithPhoneCodeTest.initApp()
            LoginWithPhoneCodeTest.login("13900000010")
            SettingModel.getOssToken()

            val file = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
            var url: String? = null
            // Keeps a second upload from starting while one is in flight; only onFailure resets
            // it.
            var uploading = false
            // The block is evaluated repeatedly and reports done once onSuccess has set url.
            until {
                if (!uploading) {
                    uploading = true
                    UploadManager.getInstance().uploadPhoto(file.path, object : OnUploadListener<String> {
                        override fun onStart() {}
                        override fun onProgress(currentSize: Long, totalSize: Long) {}
                        override fun onSuccess(response: String?) {
                            url = response
                        }

                        // No key yet (the STS answer is still on its way): try again.
                        override fun onFailure(errorCode: Int, errorMsg: String?) {
                            uploading = false
                        }

                        override fun onCancel() {}
                    })
                }
                url != null
            }
            // Reads the uploaded file back over HTTP from the URL the upload reported.
            assertArrayEquals(byteArrayOf(1, 2, 3, 4), URL(url).readBytes())
        } finally {
            LoginWithPhoneCodeTest.stopServer()
        }
    }
}
