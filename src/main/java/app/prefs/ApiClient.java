package app.prefs;

import android.os.Build;

import i.e_2;
import i.j0;
import i.k0.c_2;
import i.t;
import i.x;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import l.a0;
import l.c0.a.a_2;
import l.y;

/**
 * Builds the shared configuration once, when the class is first loaded. An exception thrown in the
 * static block leaves the class unusable (ExceptionInInitializerError).
 */
public class ApiClient {

    public static String baseUrl = "https://www.eduportal.example/StaffMobile/";
    public static y.b_2 retrofitBuilder;

    static {
        y.b_2 builder = new y.b_2();
        x.b_2 okHttpClientBuilder = new x.b_2();
        okHttpClientBuilder.x_2 = c_2.c("timeout", 10L, TimeUnit.MINUTES);
        okHttpClientBuilder.z = c_2.c("timeout", 40L, TimeUnit.MINUTES);
        okHttpClientBuilder.y = c_2.c("timeout", 40L, TimeUnit.MINUTES);

        // Enable TLS 1.2 on devices below API 22
        if (Build.VERSION.SDK_INT < 22) {
            // Runs only below API 22. If any step throws, the rest of this block is skipped and
            // the builder keeps whatever was already set on it.
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                sc.init(null, null, null);
                // Every socket from this factory is limited to TLSv1.2, as TlsSocketFactory shows.
                okHttpClientBuilder.a(new TlsSocketFactory(sc.getSocketFactory()));

                i.j_2.a_2 specBuilder = new i.j_2.a_2(i.j_2.g);
                specBuilder.f(j0.TLS_1_2);
                i.j_2 cs = new i.j_2(specBuilder);

                // List order is kept: first the spec derived from i.j_2.g and restricted to
                // TLS_1_2, then i.j_2.h and i.j_2.i_3.
                List<i.j_2> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(i.j_2.h);
                specs.add(i.j_2.i_3);

                okHttpClientBuilder.c_4 = c_2.o(specs);
            } catch (Exception e) {
            }
        }

        okHttpClientBuilder.u = true;
        okHttpClientBuilder.t = true;
        okHttpClientBuilder.v = true;
        okHttpClientBuilder.i_3 = null;
        okHttpClientBuilder.j = null;
        okHttpClientBuilder.r = new i.i_2(5, 10L, TimeUnit.MINUTES);
        x client = new x(okHttpClientBuilder);

        a0.b(client, "client == null");
        a0.b(client, "factory == null");
        builder.b = client;

        String url = baseUrl;
        a0.b(url, "baseUrl == null");
        t.a_2 urlBuilder = new t.a_2();
        urlBuilder.d(null, url);
        t baseHttpUrl = urlBuilder.a();
        a0.b(baseHttpUrl, "baseUrl == null");
        List<String> segments = baseHttpUrl.f;
        // For ".../StaffMobile/" the segments are ["StaffMobile", ""]. Without the trailing slash
        // the last segment is "StaffMobile" and this throws.
        if (!"".equals(segments.get(segments.size() - 1))) {
            throw new IllegalArgumentException("baseUrl must end in /: " + baseHttpUrl);
        }
        builder.c = baseHttpUrl;

        c.g.e.j_2 gson = new c.g.e.j_2();
        a_2 converterFactory = new a_2(gson);
        List<l.j_2.a_2> converterFactories = builder.d;
        a0.b(converterFactory, "factory == null");
        converterFactories.add(converterFactory);

        l.b0.a.h_2 callAdapterFactory = new l.b0.a.h_2(null, false);
        List<l.c_2.a_2> callAdapterFactories = builder.e;
        a0.b(callAdapterFactory, "factory == null");
        callAdapterFactories.add(callAdapterFactory);

        retrofitBuilder = builder;
    }

    public static y retrofit;


    /**
     * Builds a new y from retrofitBuilder on every call and replaces the static retrofit with it.
     */
    public static y createRetrofit() {
        y.b_2 b = retrofitBuilder;

        // The static block always sets c, so this only fires if retrofitBuilder is changed from
        // outside.
        if (b.c == null) {
            throw new IllegalStateException("Base URL required.");
        } else {
            Object callFactory = b.b;
            if (callFactory == null) {
                callFactory = new x(new x.b_2());
            }

            Executor callbackExecutor = b.a.b();
            // Copies are taken, so later additions to the builder's lists do not reach the
            // returned instance. Builder adapter factories come before those from b.a.
            List<l.c_2.a_2> adapterFactories = new ArrayList(b.e);
            adapterFactories.addAll(b.a.a(callbackExecutor));
            // Capacity fits the three sources exactly: one l.a_2, then the builder's converters
            // (the gson one), then those from b.a.c().
            ArrayList<l.j_2.a_2> converterFactories = new ArrayList(1 + b.d.size() + b.a.d());
            converterFactories.add(new l.a_2());
            converterFactories.addAll(b.d);
            converterFactories.addAll(b.a.c());
            t httpUrl = b.c;
            List<l.j_2.a_2> unmodifiableList = Collections.unmodifiableList(converterFactories);
            List<l.c_2.a_2> adapterFactories1 = Collections.unmodifiableList(adapterFactories);
            retrofit = new y((e_2.a_2) callFactory, httpUrl, unmodifiableList, adapterFactories1, callbackExecutor, false);

            return retrofit;
        }
    }
}
