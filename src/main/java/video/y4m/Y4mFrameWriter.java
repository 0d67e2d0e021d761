/*
 * Streams frames to a byte channel in YUV4MPEG2 form. begin stores the FrameSource whose frame
 * size feeds the header, so it must run before the first writeFrame. Each frame is then written as
 * a FRAME tag followed by its raw bytes.
 */
package video.y4m;

import ci.Frame;
import ci.FrameSize;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

import yh.FrameSink;
import yh.FrameSource;
import yh.VideoInfo;
import yh.VideoSink;

/**
 * Writes frames as a YUV4MPEG2 stream; the header is written before the first frame.
 */
public class Y4mFrameWriter implements VideoSink, FrameSink {
  public static final byte[] FRAME_TAG = "FRAME\n".getBytes();
  private WritableByteChannel output;
  private boolean headerWritten;
  private FrameSource frameInfo;
  
  public Y4mFrameWriter(WritableByteChannel output){
    this.output = output;
  }

  
  /**
   * Leaves the channel open; whoever supplied it closes it.
   */
  @Override
  public void close() {};
  @Override
  public void writeFrame(Frame input) throws IOException {
	  if ( !this.headerWritten ) {
		  writeHeader();
		  // Set only after writeHeader returns, so a failed header write is retried on the next
		  // frame.
		  headerWritten = true;
	  }
	  
	  output.write( ByteBuffer.wrap(FRAME_TAG) );
	  // duplicate gives the channel its own position, so writing does not move the frame buffer's
	  // position.
	  output.write( input.buffer.duplicate() );
  }
  
  @Override
  public FrameSink begin(VideoInfo info, FrameSource source) {
    this.frameInfo = source;
    return this;
  }

 protected void writeHeader() throws IOException {
    FrameSize s = frameInfo.getFrameSize();
    // Rate 25:1, progressive, unknown aspect and 420jpeg chroma are fixed. Only the size varies,
    // so a 640x480 source gives "YUV4MPEG2 W640 H480 F25:1 ...".
    String headerStr = String.format( "YUV4MPEG2 W%d H%d F25:1 Ip A0:0 C420jpeg XYSCSS=420JPEG\n", s.getWidth(), s.getHeight()
    ) ;
    output.write( ByteBuffer.wrap(headerStr.getBytes()) );
  }
}
