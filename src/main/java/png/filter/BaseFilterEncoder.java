/*
 * Sets up a PNG row-filter encoder. The constructor copies row geometry from the image info and
 * sets defaults: level 6, a 32000-byte buffer and the default filter type. initialize runs once.
 * It builds a deflater over a buffered chunk stream on output and sizes the row buffers held by
 * the FilterEncoder subclass. It also settles the filter type, adding sampling parameters when an
 * adaptive type is chosen. output, bufferSize, compressionLevel and filterType are all read by
 * initialize, so they must be set before it is called.
 */
package png.filter;

import ar.com.hjg.pngj.m0;

import java.io.OutputStream;
import java.util.Arrays;

import png.codec.impl.base.BufferedChunkStream;
import png.codec.impl.base.FilterType;
import png.codec.impl.base.PngImageInfo;

public abstract class BaseFilterEncoder {
    public int[] filterCounts;
    public ZlibDeflater deflater;
    public final PngImageInfo imageInfo;
    public int compressionLevel;
    public final int lastRow;
    public final int rowCount;
    public final int rowBytes;
    public int totalBytes;
    public int bufferSize;
    public boolean done;
    public OutputStream output;
    public FilterType filterType;

    public BaseFilterEncoder(PngImageInfo info) {
        this.compressionLevel = 6;
        this.done = false;
        this.filterCounts = new int[5];
        this.bufferSize = 32000;
        this.imageInfo = info;
        this.lastRow = info.lastRowIndex;
        // lastRowIndex is zero-based, so an image whose last row index is 99 has 100 rows.
        this.rowCount = lastRow + 1;
        this.rowBytes = info.rowBytes;
        this.totalBytes = -1;
        this.filterType = FilterType.FILTER_DEFAULT;
    }

    /**
     * Picks a filter type from the image's packing, bit depth, data size and layout.
     */
    public FilterType chooseFilter() {
        if (imageInfo.packed || imageInfo.bitDepth < 8) {
            return FilterType.FILTER_NONE;
        }
        if (imageInfo.dataSize() < 1024) {
            return FilterType.FILTER_NONE;
        }
        if (imageInfo.bytesPerRow == 1) {
            return FilterType.FILTER_SUB;
        }
        if (imageInfo.channels == 1) {
            return FilterType.FILTER_UP;
        }
        return FilterType.FILTER_PAETH;
    }

  /**
   * Guarded by done, so repeat calls do nothing; fields changed after the first successful call,
   * such as filterType or bufferSize, are not read again.
   */
  public final void initialize() {
    if (!done) {
      // row buffers and adaptive parameters are held by the subclass
      FilterEncoder encoder = (FilterEncoder) this;
      BufferedChunkStream chunkStream = new BufferedChunkStream(output, bufferSize);
      // A deflater assigned before the call is kept as is; otherwise one is built over the chunk
      // stream from the row count and total byte size.
      if (deflater == null) {
        int driver = rowCount;
        // A negative totalBytes is derived and stored back into the image info: 100 rows of 300
        // bytes give 30000.
        if (imageInfo.totalBytes < 0) {
          imageInfo.totalBytes = ((long) (imageInfo.lastRowIndex + 1)) * imageInfo.bytesPerRow;
        }
        long totalBytes = imageInfo.totalBytes;
        deflater = new ZlibDeflater(chunkStream, driver, totalBytes, compressionLevel,
            0);
      }

      // Each buffer is reallocated only when missing or shorter than rowCount; a longer one is
      // reused.
      if (encoder.prevRow == null || encoder.prevRow.length < rowCount) {
        encoder.prevRow = new byte[rowCount];
      }
      if (encoder.curRow == null || encoder.curRow.length < rowCount) {
        encoder.curRow = new byte[rowCount];
      }
      // A reused zeroRow is cleared so it holds only zeros, whereas reused prevRow and curRow keep
      // their old content.
      if (encoder.zeroRow == null || encoder.zeroRow.length < rowCount) {
        encoder.zeroRow = new byte[rowCount];
      } else {
        Arrays.fill(encoder.zeroRow, (byte) 0);
      }
      // Without an explicit filter, images with fewer than three channels or fewer than three
      // bytes per row fall back to the default type.
      if (imageInfo.channels < 3 && !FilterType.isExplicit(filterType)) {
        filterType = FilterType.FILTER_DEFAULT;
      }
      if (imageInfo.bytesPerRow < 3 && !FilterType.isExplicit(filterType)) {
        filterType = FilterType.FILTER_DEFAULT;
      }

      // Small images without an explicit type get a fixed choice. Exactly 1024 bytes passes the
      // size test in chooseFilter, so a 4-channel 8-bit unpacked image of that size with more than
      // one byte per row gets Paeth.
      if (imageInfo.dataSize() <= 1024 && !FilterType.isExplicit(filterType)) {
        filterType = chooseFilter();
      }

      // Codes -2 through -4 select adaptive filtering, each with its own sample step, sample count
      // and threshold. A code in that range matching none of the three constants throws m0.
      if (filterType.code <= -2 && filterType.code >= -4) {
        encoder.adaptiveIndex = 0;
        if (filterType == FilterType.FILTER_ADAPTIVE_FAST) {
          encoder.sampleStep = 200;
          encoder.sampleCount = 3;
          encoder.adaptiveThreshold =  0.25;
        } else if (filterType == FilterType.FILTER_ADAPTIVE_MEDIUM) {
          encoder.sampleStep = 8;
          encoder.sampleCount = 32;
          encoder.adaptiveThreshold =  0.0125;
        } else if (filterType == FilterType.FILTER_ADAPTIVE_FULL ) {
          encoder.sampleStep = 0;
          encoder.sampleCount = 128;
          encoder.adaptiveThreshold =  0.0125*2/3;
        } else {
          throw new m0("bad filter " + this.filterType);
        }
      }

      // Set last, so a throw above leaves done false and a later call tries again, keeping any
      // deflater already built.
      done = true;
    }
  }
}
