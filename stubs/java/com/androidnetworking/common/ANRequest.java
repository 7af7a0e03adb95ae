package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Stand-in for the networking library's request: sends a POST (or a multipart upload of files)
 * with headers and query parameters through OkHttp, and hands the JSON answer, an error, and the
 * upload progress to the listeners on the main thread.
 */
public class ANRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Builder builder;
    private UploadProgressListener uploadProgressListener;

    private ANRequest(Builder builder) {
        this.builder = builder;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener uploadProgressListener) {
        this.uploadProgressListener = uploadProgressListener;
        return this;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        HttpUrl.Builder url = HttpUrl.get(builder.url).newBuilder();
        for (Map.Entry<String, String> param : builder.queryParameters.entrySet()) {
            url.addQueryParameter(param.getKey(), param.getValue());
        }
        // The tag only rides on the OkHttp request here, and nothing in these classes cancels by
        // it, while the library's AndroidNetworking.cancel(tag) does.
        Request.Builder request = new Request.Builder().url(url.build()).tag(builder.tag).post(body());
        for (Map.Entry<String, String> header : builder.headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> listener.onError(new ANError(ANError.CONNECTION_ERROR, null, null, e)));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    mainHandler.post(() -> listener.onError(new ANError(ANError.RESPONSE_FROM_SERVER_ERROR, body, response, null)));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(body);
                    mainHandler.post(() -> listener.onResponse(json));
                } catch (JSONException e) {
                    mainHandler.post(() -> listener.onError(new ANError(ANError.PARSE_ERROR, body, response, e)));
                }
            }
        });
    }

    private RequestBody body() {
        // A POST without files goes out with an empty body and no content type here, while the
        // library sends an empty url-encoded form.
        if (!builder.multipart) return RequestBody.create(new byte[0], null);
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, File> file : builder.multipartFiles.entrySet()) {
            String type = URLConnection.guessContentTypeFromName(file.getValue().getName());
            multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(file.getValue(), MediaType.parse(type != null ? type : "application/octet-stream")));
        }
        MultipartBody body = multipart.build();
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        long uploaded = written;
                        if (uploadProgressListener != null) {
                            mainHandler.post(() -> uploadProgressListener.onProgress(uploaded, total));
                        }
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
    }

    public static class Builder {
        private final String url;
        private final boolean multipart;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, String> queryParameters = new LinkedHashMap<>();
        private final Map<String, File> multipartFiles = new LinkedHashMap<>();
        private Object tag;

        public Builder(String url, boolean multipart) {
            this.url = url;
            this.multipart = multipart;
        }

        public Builder addHeaders(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public Builder addQueryParameter(String key, String value) {
            queryParameters.put(key, value);
            return this;
        }

        public Builder addMultipartFile(Map<String, File> files) {
            multipartFiles.putAll(files);
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        // OkHttp's dispatcher runs calls in the order they come, so the priority changes nothing.
        public Builder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
