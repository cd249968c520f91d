/*
 * Concrete encoder holding the row buffers and adaptive sampling fields that
 * BaseFilterEncoder.initialize allocates and fills, plus an AdaptiveFilterState built for the same
 * image info.
 */
package png.filter;

import png.codec.impl.base.FilterType;
import png.codec.impl.base.PngImageInfo;

public class FilterEncoder extends BaseFilterEncoder {
    public byte[] curRow;
    public int adaptiveIndex;
    public byte[] prevRow;
    public FilterType scratch;
    public int sampleStep;
    public int sampleCount;
    public double adaptiveThreshold;
    public byte[] zeroRow;
    public AdaptiveFilterState filterState;


    public FilterEncoder(final PngImageInfo info) {
        super(info);
        this.adaptiveIndex = 0;
        this.filterState = new AdaptiveFilterState(info);
    }
}
