package app.prefs;

import i.e0;
import i.v;

import j.f_2;
import j.g_2;
import j.j_2;
import j.p;
import j.r;
import j.w;

import java.io.IOException;

public class ProgressRequestBody extends e0 {
    public e0 delegate;
    public ProgressListener listener;
    public CountingSink countingSink;

    public ProgressRequestBody(e0 delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override public v b() {
        return delegate.b();
    }

    /**
     * Returns -1 if the delegate's length throws IOException.
     */
    @Override public long a() {
        try {
            return delegate.a();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override public void c(g_2 sink) {
        // A new counting sink per write, so a repeated write counts from zero again.
        countingSink = new CountingSink(sink);
        g_2 bufferedSink = p.a(countingSink);
        delegate.c(bufferedSink);
        ((r) bufferedSink).flush();
    }

    public final class CountingSink extends j_2 {
        public long bytesWritten = 0;

        public CountingSink(w delegate) {
            super(delegate);
        }

        /**
         * After each chunk is forwarded, reports the running byte count and the total from a(),
         * which is -1 when the length could not be read.
         */
        @Override public void m(f_2 source, long byteCount) {
            b.m(source, byteCount);
            bytesWritten += byteCount;
            listener.onProgress(bytesWritten, ProgressRequestBody.this.a());
        }
    }

    public interface ProgressListener {
        void onProgress(long val, long progress);
    }
}
