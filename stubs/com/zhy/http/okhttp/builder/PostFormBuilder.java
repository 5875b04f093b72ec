// Stand-in for the okhttputils library: a POST of form fields, sent as multipart when files are added.
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private final List<String[]> fileNames = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        fileNames.add(new String[]{name, filename});
        files.add(file);
        return this;
    }

    @Override
    protected Request buildRequest() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multi.addFormDataPart(e.getKey(), e.getValue());
            }
            for (int i = 0; i < files.size(); i++) {
                // Each file part is typed application/octet-stream, whatever its filename.
                // okhttputils guesses the type from the filename and falls back to octet-stream
                // only when it knows none.
                multi.addFormDataPart(fileNames.get(i)[0], fileNames.get(i)[1],
                        RequestBody.create(OCTET_STREAM, files.get(i)));
            }
            body = multi.build();
        }
        return newRequest(HttpUrl.get(url)).post(body).build();
    }
}
