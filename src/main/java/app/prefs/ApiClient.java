/*
 * Builds one shared Retrofit builder when the class loads, wired to an OkHttp client with long
 * timeouts, redirect following, retries, no cache and a connection pool, plus Gson conversion and
 * RxJava 2 call adapters. On devices below API 22, the client's sockets are wrapped by
 * TlsSocketFactory and its connection specs are replaced. createRetrofit builds a Retrofit from
 * that builder and stores it in the static retrofit field. The class loader runs the static block
 * first.
 */
package app.prefs;

import android.os.Build;

import com.google.gson.Gson;

import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Read only once, by the static block below, since its initializer runs first in text order;
     * assigning it later does not change retrofitBuilder.
     */
    public static String baseUrl = "https://www.eduportal.example/StaffMobile/";
    public static Retrofit.Builder retrofitBuilder;

    static {
        Retrofit.Builder builder = new Retrofit.Builder();
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // OkHttp applies the read and write timeouts to each individual I/O step, so a transfer
        // only fails after 40 minutes with no progress on a single read or write.
        okHttpClientBuilder.connectTimeout(10L, TimeUnit.MINUTES);
        okHttpClientBuilder.writeTimeout(40L, TimeUnit.MINUTES);
        okHttpClientBuilder.readTimeout(40L, TimeUnit.MINUTES);

        // Enable TLS 1.2 on devices below API 22
        if (Build.VERSION.SDK_INT < 22) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // Passing null for key managers, trust managers and the random source makes JSSE
                // use its defaults.
                sc.init(null, null, null);
                okHttpClientBuilder.sslSocketFactory(new TlsSocketFactory(sc.getSocketFactory()));

                ConnectionSpec.Builder specBuilder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
                specBuilder.tlsVersions(TlsVersion.TLS_1_2);
                ConnectionSpec cs = specBuilder.build();

                // List order is kept: first the spec derived from MODERN_TLS and restricted to
                // TLS_1_2, then COMPATIBLE_TLS and CLEARTEXT.
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);

                // Including CLEARTEXT keeps plain-http URLs usable with this client.
                okHttpClientBuilder.connectionSpecs(specs);
            } catch (Exception e) {
            }
        }

        okHttpClientBuilder.followRedirects(true);
        okHttpClientBuilder.followSslRedirects(true);
        okHttpClientBuilder.retryOnConnectionFailure(true);
        okHttpClientBuilder.cache(null);
        // Keeps up to 5 idle connections, each evicted after 10 minutes unused.
        okHttpClientBuilder.connectionPool(new ConnectionPool(5, 10L, TimeUnit.MINUTES));
        OkHttpClient client = okHttpClientBuilder.build();

        builder.client(client);

        builder.baseUrl(baseUrl);

        Gson gson = new Gson();
        GsonConverterFactory converterFactory = GsonConverterFactory.create(gson);
        builder.addConverterFactory(converterFactory);

        RxJava2CallAdapterFactory callAdapterFactory = RxJava2CallAdapterFactory.create();
        builder.addCallAdapterFactory(callAdapterFactory);

        retrofitBuilder = builder;
    }

    public static Retrofit retrofit;


    /**
     * Builds a new Retrofit from retrofitBuilder on every call and replaces the static retrofit with it.
     */
    public static Retrofit createRetrofit() {
        // Each call builds a separate Retrofit instance from the same shared builder and
        // overwrites the previous field value.
        retrofit = retrofitBuilder.build();

        return retrofit;
    }
}
