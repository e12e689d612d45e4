package com.veldetra.okhttp.internal.spdy;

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
