package com.squareup.okhttp.internal.spdy;

import java.io.IOException;

/**
 * Handler to receive incoming streams.
 */
public interface IncomingStreamHandler {
  /**
   * Receives each stream the remote peer opens. An IOException signals failure while handling it.
   */
  void receive(SpdyStream stream) throws IOException;

  /**
   * Refuses incoming streams by closing them with status code 3. It is safe to use the same
   * refuser for multiple SPDY connections.
   */
  IncomingStreamHandler REFUSE_INCOMING_STREAMS = new IncomingStreamHandler() {
    @Override public void receive(SpdyStream stream) throws IOException {
      stream.close(3);
    }
  };
}
