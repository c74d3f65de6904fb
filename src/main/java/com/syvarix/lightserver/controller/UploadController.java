package com.syvarix.lightserver.controller;

import com.britetix.androidlib.eventbus.EventBusManager;
import com.britetix.androidlib.util.FileUtils;
import com.britetix.androidlib.util.StringUtils;
import com.yanzhenjie.andserver.http.multipart.MultipartFile;
import com.syvarix.lightserver.util.Base64DecodeMultipartFile;

import java.io.File;
import java.io.IOException;

/**
 * Saves uploaded files into the music directory and posts LIGHT_SERVER_UPLOAD_SUCCESS with the
 * saved absolute path.
 */
class UploadController {

    /**
     * 通过multipart的格式上传文件
     */
    String upload(MultipartFile file) {
        // Transfer MultipartFile.
        try {
            File saveFile = new File(FileUtils.getMusicDir() + "/" + safeName(file.getFilename()));
            file.transferTo(saveFile);
            if (StringUtils.isNotEmpty(saveFile.getAbsolutePath())) {
                EventBusManager.postEvent("LIGHT_SERVER_UPLOAD_SUCCESS", saveFile.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "上传失败";
        }
        // This text is returned only when the transfer worked; an IOException returns a failure
        // text above.
        return "上传成功";
    }

    /**
     * 通过过base64的格式上传文件
     */
    String uploadFile(String file, String fileName) {
        // Transfer Base64DecodeMultipartFile.
        try {
            File saveFile = new File(FileUtils.getMusicDir() + "/" + safeName(fileName));
            MultipartFile multipartFile = Base64DecodeMultipartFile.base64Convert(file);
            multipartFile.transferTo(saveFile);
            if (StringUtils.isNotEmpty(saveFile.getAbsolutePath())) {
                EventBusManager.postEvent("LIGHT_SERVER_UPLOAD_SUCCESS", saveFile.getAbsolutePath());
                return "200";//成功的话200
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when an IOException is thrown, since a saved file always has a non-empty
        // absolute path.
        return "201";//失败的话201
    }

    // Keeps only the last path segment so an uploaded name cannot leave the music directory.
    private static String safeName(String name) {
        // A null name stays null, and "a/b/song.mp3" becomes "song.mp3".
        return name == null ? null : new File(name).getName();
    }

}
