/*
 * Rescales 8-bit sample data by bilinear resampling. resizeRgb makes four passes over an int
 * array, wrapping source and destination in adapters indexed by the pass. resizeFiles streams each
 * selected file through a reader and writer chosen by the selection's code, writes a "_mod" copy
 * and deletes the source. Both routes end in resample, which keeps a sliding window of source rows
 * and emits one destination row at a time.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/** Resizes image data by bilinear resampling. */
public final class PixelDecoder {

	/** Resizes RGB data, resampling it in four passes, one per channel index.
	@param rgb         original RGB data
	@param oldWidth    original width
	@param oldHeight   original height
	@param newWidth    desired width
	@param newHeight   desired height
	@return rescaled RGB data array */
	public static int[] resizeRgb(
			final int[] rgb, final int oldWidth, final int oldHeight,
			final int bands, final int newWidth, final int newHeight,
			final boolean interpolate )
	{
		// One int per destination pixel, shared by all four passes; each pass passes its own index
		// i to both adapters.
		int[] destRgb = new int[newWidth * newHeight];
		for( int i = 0 ; i < 4 ; ++i ) {
			final RgbDataInput inputStream = new RgbDataInput( i, rgb, oldWidth, oldHeight );
			final RgbDataOutput outputStream = new RgbDataOutput( i, destRgb, newWidth, newHeight );
			try {
				// An IOException is only printed, and the remaining passes still run.
				resample( inputStream, outputStream );
			} catch (IOException e) {
				System.err.println("Error while resizing RGB data");
				e.printStackTrace();
			}
			inputStream.close();
			outputStream.close();
		}
		return destRgb;
	}

	public static Selection resizeFiles( final int bands,
			final int newWidth, final int newHeight, Selection srcFiles,
			String destFolder, boolean interpolate ) throws IOException
	{
		final String[] srcUrls = srcFiles.values;
		final int max = srcUrls.length;
		final String[] destUrls = new String[srcUrls.length];
		for( int i = 0 ; i < max ; ++i ) {
			final FileConnection srcFile = (FileConnection) Connector.open( srcUrls[i] );
			final InputStream source = srcFile.openInputStream();
			final ImageHeaderReader inputStream;
			// Code 0 pairs the plain reader with ByteEncoder. Code 1 pairs the subsampled reader
			// with BlockEncoder, which is given the reader's subsampling factors.
			switch( srcFiles.code ) {
			case 0:
				inputStream = new RgbInputStream( source );
				break;
			case 1:
				inputStream = new SubsampledHeaderReader( source );
				break;
			default: inputStream = null;
			}
			final String srcName = srcFile.getName();
			// The name is destFolder, the source name without its extension, "_mod", a dot and the
			// source extension; any existing file at that URL is deleted and recreated.
			destUrls[i] = destFolder + PathUtil.stripExtension(srcName) + "_mod"
					+ '.' + PathUtil.getExtension(srcName);
			final FileConnection destFile = (FileConnection) Connector.open( destUrls[i] );
			if( destFile.exists() ) destFile.delete();
			destFile.create();
			OutputStream dest = destFile.openOutputStream();
			final SizedStream outputStream;
			switch( srcFiles.code ) {
			case 0:
				outputStream = new ByteEncoder( inputStream.format, newWidth, newHeight, dest );
				break;
			case 1:
				SubsampledHeaderReader reader = (SubsampledHeaderReader) inputStream;
				outputStream = new BlockEncoder( reader.format, newWidth, newHeight,
						reader.xSubsampling1, reader.ySubsampling1, reader.xSubsampling2, reader.ySubsampling2, dest );
				break;
			default: outputStream = null;
			}
			try {
				resample( inputStream, outputStream );
				// The source is deleted only if resampling finishes without an exception; the
				// finally block closes all four handles either way.
				srcFile.delete();
			} finally {
				outputStream.close();
				inputStream.close();
				srcFile.close();
				destFile.close();
			}
		}
		// Keeps the input's code and lists the new URLs in input order.
		return new Selection( srcFiles.code, destUrls );
	}

	// Bilinear resampling, row by row, through a sliding window of source rows.
	private static void resample( ImageHeaderReader src, SizedStream dst ) throws IOException
	{
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int destWidth = dst.getWidth();
		int destHeight = dst.getHeight();
		double destStepX = (double) srcWidth / (double) destWidth;
		double destStepY = (double) srcHeight / (double) destHeight;
		// Centers each sample: shrinking 100 columns to 50 gives destStepX 2.0 and startX 0.5,
		// halfway between source columns 0 and 1.
		double startX = 0.5d * (destStepX - 1d);
		double srcY = 0.5d * (destStepY - 1d);
		// The window holds 8 × ceil(step) rows. For example, 30 rows down to 10 gives step 3, a
		// 24-row window and threshold 18, so the window slides when srcY reaches 18, six rows
		// before its end.
		int flushPointY = (int) ( Math.ceil(destStepY) * 8 );
		int threshold = flushPointY - ( (int)(Math.ceil(destStepY)) << 1);
		byte srcBuffer[] = new byte[srcWidth * flushPointY];
		byte destBuffer[] = new byte[destWidth];

		// Fills the whole first window before any output row is computed.
		src.read( srcBuffer );
		// Source rows from the top of the window down to the source's last row.
		int rowsLeft = srcHeight;

		for (int i = 0, n = destHeight; i < n; ++i) {
			// Drops the floorY rows above srcY by moving the rest to the front, then reads that
			// many new rows into the tail and rebases srcY and rowsLeft. For example, srcY 19.0
			// drops 19 rows and carries on at 0.0.
			if( srcY >= threshold ) {
				int floorY = (int) Math.floor(srcY);
				int destOffset = floorY * srcWidth;
				System.arraycopy( srcBuffer, destOffset,
						srcBuffer, 0, srcBuffer.length - destOffset );
				src.read( srcBuffer, srcBuffer.length - destOffset, destOffset );
				srcY -= floorY;
				rowsLeft -= floorY;
			}
			int floorY0 = (int) Math.floor(srcY);
			int floorY1 = floorY0 + 1;
			double y1Factor = srcY - floorY0;
			double y0Factor = floorY1 - srcY;
			// When upscaling, sampling starts above row 0: step 0.5 gives srcY −0.25, so floorY0
			// is −1 and is clamped to 0. At the bottom edge the last source row is reused as
			// floorY1.
			if( floorY0 < 0 ) floorY0 = 0;
			if( floorY1 == rowsLeft ) floorY1 = rowsLeft - 1;
			int destOffset0 = floorY0 * srcWidth;
			int destOffset1 = floorY1 * srcWidth;
			double srcX = startX;
			for( int x = 0, w = destBuffer.length ; x < w ; ++x ) {
				int floorX0 = (int) Math.floor(srcX);
				int floorX1 = floorX0 + 1;
				double x1Factor = srcX - floorX0;
				double x0Factor = floorX1 - srcX;
				if( floorX0 < 0 ) floorX0 = 0;
				if( floorX1 == srcWidth ) floorX1 = srcWidth - 1;
				// The four weights sum to one; & 0xFF reads each byte as unsigned, +0.5 rounds,
				// and the result is capped at 0xFF.
				int value = (int) (  ( srcBuffer[ floorX0 + destOffset0 ] & 0xFF ) * x0Factor * y0Factor
						+ ( srcBuffer[ floorX1 + destOffset0 ] & 0xFF ) * x1Factor * y0Factor
						+ ( srcBuffer[ floorX0 + destOffset1 ] & 0xFF ) * x0Factor * y1Factor
						+ ( srcBuffer[ floorX1 + destOffset1 ] & 0xFF ) * x1Factor * y1Factor
						+ 0.5 );
				destBuffer[x] = (byte) ( value > 0xFF ? 0xFF : value );
				srcX += destStepX;
			}
			dst.write( destBuffer );
			srcY += destStepY;
		}
	}

	private PixelDecoder() {}

}
