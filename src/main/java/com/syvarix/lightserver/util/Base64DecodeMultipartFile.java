package com.syvarix.lightserver.util;

import android.util.Base64;

import com.yanzhenjie.andserver.http.multipart.MultipartFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A file sent as Base64 text, either bare or as a data URL ("data:audio/mpeg;base64,....").
 */
public class Base64DecodeMultipartFile implements MultipartFile {

    private final byte[] mContent;

    private Base64DecodeMultipartFile(byte[] content) {
        mContent = content;
    }

    public static MultipartFile base64Convert(String base64) {
        String data = base64.substring(base64.indexOf(',') + 1);
        return new Base64DecodeMultipartFile(Base64.decode(data, Base64.DEFAULT));
    }

    /**
     * Base64 text carries no file name; the caller names the saved file.
     */
    @Override
    public String getFilename() {
        return null;
    }

    @Override
    public void transferTo(File dest) throws IOException {
        try (OutputStream out = new FileOutputStream(dest)) {
            out.write(mContent);
        }
    }
}
