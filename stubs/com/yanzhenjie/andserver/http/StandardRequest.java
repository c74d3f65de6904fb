// Part of the stand-in for AndServer 2.0.4: a request read from the JDK's HttpExchange; query, form
// and multipart/form-data parameters and files are parsed here.
package com.yanzhenjie.andserver.http;

import com.sun.net.httpserver.HttpExchange;
import com.yanzhenjie.andserver.http.multipart.MultipartFile;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandardRequest implements MultipartRequest {

    private String mPath;
    private final HttpMethod mMethod;
    private final byte[] mBody;
    private final Map<String, String> mParams = new HashMap<>();
    private final Map<String, MultipartFile> mFiles = new HashMap<>();

    public StandardRequest(HttpExchange exchange) throws IOException {
        mPath = exchange.getRequestURI().getPath();
        mMethod = HttpMethod.valueOf(exchange.getRequestMethod().toUpperCase());
        mBody = readAll(exchange.getRequestBody());
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(mBody, StandardCharsets.ISO_8859_1));
        } else if (type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) parseMultipart(m.group(1));
        }
    }

    /** A forward serves another path for the same request. */
    public void setPath(String path) {
        mPath = path;
    }

    @Override
    public String getPath() {
        return mPath;
    }

    @Override
    public HttpMethod getMethod() {
        return mMethod;
    }

    @Override
    public Object getAttribute(String name) {
        return null; // this server sets no attributes (no message converter is configured)
    }

    @Override
    public byte[] getBody() {
        return mBody;
    }

    @Override
    public String getParameter(String name) {
        return mParams.get(name);
    }

    @Override
    public MultipartFile getFile(String name) {
        return mFiles.get(name);
    }

    private void parseForm(String query) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            // Every value but the first of a repeated name is dropped; AndServer keeps them all,
            // and its getParameter gives the first.
            if (!mParams.containsKey(key)) mParams.put(key, value);
        }
    }

    /**
     * Parts are cut from the whole body in memory; AndServer parses multipart bodies with Commons
     * FileUpload, which can store large parts in files.
     */
    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
        Pattern filePattern = Pattern.compile("filename=\"([^\"]*)\"");
        int pos = indexOf(mBody, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length + 2; // past the delimiter and its CRLF ("--" ends the body)
            int next = indexOf(mBody, delimiter, start);
            int contentStart = indexOf(mBody, headerEnd, start);
            if (next < 0 || contentStart < 0 || contentStart > next) return;
            String headers = new String(mBody, start, contentStart - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(mBody, contentStart + headerEnd.length, next - 2);
            Matcher name = namePattern.matcher(headers);
            Matcher file = filePattern.matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    // A repeated file field keeps its last part, while AndServer keeps every file
                    // under the name.
                    mFiles.put(name.group(1), new PartFile(file.group(1), content));
                } else if (!mParams.containsKey(name.group(1))) {
                    mParams.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static class PartFile implements MultipartFile {
        private final String mFilename;
        private final byte[] mContent;

        PartFile(String filename, byte[] content) {
            mFilename = filename;
            mContent = content;
        }

        @Override
        public String getFilename() {
            return mFilename;
        }

        @Override
        public void transferTo(File dest) throws IOException {
            try (OutputStream out = new FileOutputStream(dest)) {
                out.write(mContent);
            }
        }
    }
}
