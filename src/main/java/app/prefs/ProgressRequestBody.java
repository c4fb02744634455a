/*
 * Wraps another request body so that, as its bytes go to the network, a listener learns the
 * running count and the total. writeTo routes the delegate's output through a buffered
 * CountingSink. Each chunk forwarded adds to the count and triggers onProgress. Content type and
 * length come straight from the delegate.
 */
package app.prefs;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import java.io.IOException;

public class ProgressRequestBody extends RequestBody {
    public RequestBody delegate;
    public ProgressListener listener;
    public CountingSink countingSink;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override public MediaType contentType() {
        return delegate.contentType();
    }

    @Override public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // -1 is OkHttp's value for an unknown length.
        return -1;
    }

    @Override public void writeTo(BufferedSink sink) throws IOException {
        // A fresh sink is made on each write, so a retried request restarts the count at zero.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through the counting sink, so the final report
        // reaches the full size.
        bufferedSink.flush();
    }

    public final class CountingSink extends ForwardingSink {
        public long bytesWritten = 0;

        public CountingSink(Sink delegate) {
            super(delegate);
        }

        /**
         * After each chunk is forwarded, reports the running byte count and the total from contentLength(),
         * which is -1 when the length could not be read.
         */
        @Override public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            listener.onProgress(bytesWritten, ProgressRequestBody.this.contentLength());
        }
    }

    public interface ProgressListener {
        void onProgress(long bytesWritten, long totalBytes);
    }
}
