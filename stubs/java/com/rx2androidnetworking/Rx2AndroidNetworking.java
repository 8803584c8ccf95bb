// Stand-in for the Fast Android Networking RxJava2 GET API: HTTP GET on subscribe, body parsed by Gson.
package com.rx2androidnetworking;

import com.google.gson.Gson;

import io.reactivex.Observable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class Rx2AndroidNetworking {

    private Rx2AndroidNetworking() {
    }

    public static GetRequestBuilder get(String url) {
        return new GetRequestBuilder(url);
    }

    public static final class GetRequestBuilder {

        private final String url;

        GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequest build() {
            return new GetRequest(url);
        }
    }

    public static final class GetRequest {

        private final String url;

        GetRequest(String url) {
            this.url = url;
        }

        /**
         * Nothing is sent until subscription. Network failures, non-2xx statuses, empty bodies and
         * bad JSON all reach the subscriber through onError.
         */
        public <T> Observable<T> getObjectObservable(final Class<T> cls) {
            // Unlike the library, which sends requests through its own configurable HTTP client,
            // this stub opens a plain HttpURLConnection and parses with a new Gson on whichever
            // thread subscribes.
            return Observable.fromCallable(() -> {
                T result = new Gson().fromJson(fetch(), cls);
                if (result == null) {
                    throw new IOException("Empty response from " + url);
                }
                return result;
            });
        }

        private String fetch() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                int status = connection.getResponseCode();
                if (status < 200 || status > 299) {
                    throw new IOException("HTTP " + status + " for " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    return new String(out.toByteArray(), StandardCharsets.UTF_8);
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
