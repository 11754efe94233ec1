/*
 * Holds what one request needs (URL, ordered form params, and upload or download file entries)
 * and, after the request runs, the status code and detail string written into it by packInfo.
 * Instances are made only through the nested Builder, whose collections the built object keeps by
 * reference. The numeric constants are the codes packInfo receives, and SUCCESS is the one value
 * isSuccessful treats as success.
 */
package com.okhttplib;

import com.okhttplib.callback.ProgressCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request (URL, form params, files to upload or download) and, once done, its result.
 */
public class HttpInfo {

    /**
     * Status codes stored in retCode. retCode starts at 0, which matches none of them, so
     * isSuccessful stays false until packInfo has run.
     */
    static final int SUCCESS = 1;
    static final int NonNetwork = 2;
    static final int ProtocolException = 3;
    static final int NoResult = 4;
    static final int CheckURL = 5;
    static final int CheckNet = 6;
    static final int ConnectionTimeOut = 7;
    static final int WriteAndReadTimeOut = 8;
    static final int ConnectionInterruption = 9;
    static final int NetworkOnMainThreadException = 10;
    static final int Message = 11;
    static final int GatewayTimeOut = 12;
    static final int GatewayBad = 13;
    static final int ServerNotFound = 14;
    static final int RequestParamError = 15;

    private final String url;
    private final Map<String, String> params;
    private final List<FileInfo> uploadFiles;
    private final List<FileInfo> downloadFiles;
    private int retCode;
    private String retDetail;

    /**
     * Takes the builder's map and lists themselves rather than copies, so later calls on the same
     * Builder after build() still change this object's params and files.
     */
    private HttpInfo(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
        this.uploadFiles = builder.uploadFiles;
        this.downloadFiles = builder.downloadFiles;
    }

    public static Builder Builder() {
        return new Builder();
    }

    public static final class Builder {
        private String url;
        /**
         * Insertion-ordered, so params go out in the order they were added. Adding an existing key
         * replaces its value but keeps its first position. A null key or value is stored here but
         * skipped when OkHttpUtil builds a body or query.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private final List<FileInfo> uploadFiles = new ArrayList<>();
        private final List<FileInfo> downloadFiles = new ArrayList<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addParams(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public Builder addParam(String key, String value) {
            this.params.put(key, value);
            return this;
        }

        public Builder addUploadFile(String interfaceParamName, String filePathWithName, ProgressCallback progressCallback) {
            uploadFiles.add(new FileInfo(interfaceParamName, filePathWithName, progressCallback));
            return this;
        }

        public Builder addDownloadFile(String url, String saveFileName, ProgressCallback progressCallback) {
            downloadFiles.add(new FileInfo(url, saveFileName, progressCallback));
            return this;
        }

        public HttpInfo build() {
            return new HttpInfo(this);
        }
    }

    /**
     * An upload (form field name, file path) or a download (URL, file name without extension).
     */
    static final class FileInfo {
        /**
         * For an upload, first is the form field name and second the file path. For a download,
         * first is the URL and second the base file name.
         */
        final String first;
        final String second;
        final ProgressCallback callback;

        FileInfo(String first, String second, ProgressCallback callback) {
            this.first = first;
            this.second = second;
            this.callback = callback;
        }
    }

    public boolean isSuccessful() {
        return retCode == SUCCESS;
    }

    public int getRetCode() {
        return retCode;
    }

    public String getRetDetail() {
        return retDetail;
    }

    String getUrl() {
        return url;
    }

    Map<String, String> getParams() {
        return params;
    }

    List<FileInfo> getUploadFiles() {
        return uploadFiles;
    }

    List<FileInfo> getDownloadFiles() {
        return downloadFiles;
    }

    /**
     * Overwrites the result in place and returns this same object, so a request's outcome is
     * whatever was packed last. OkHttpUtil chains it straight into finish.
     */
    HttpInfo packInfo(int retCode, String retDetail) {
        this.retCode = retCode;
        this.retDetail = retDetail;
        return this;
    }
}
