// Stand-in for OkHttp 1.x's SPDY stream (com.squareup.okhttp.internal.spdy.SpdyStream), which the served
// OkHttp 2.7.5 no longer has: only the close that IncomingStreamHandler calls.
package com.squareup.okhttp.internal.spdy;

import java.io.IOException;

/**
 * A stream on a SPDY connection.
 */
public final class SpdyStream {

  /** Status code the stream was closed with, or -1 while it is open. */
  private int rstStatusCode = -1;

  /**
   * Closes this stream abnormally with the given status code. Closing a closed stream does
   * nothing.
   */
  public synchronized void close(int rstStatusCode) throws IOException {
    if (this.rstStatusCode == -1) {
      this.rstStatusCode = rstStatusCode;
    }
  }
}
