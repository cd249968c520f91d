/*
 * Holds the bookkeeping for adaptive filter choice: five-slot sum, cost and last-cost arrays, one
 * slot per weighted filter type, plus a 256-entry histogram and the last chosen type, which starts
 * at -1.
 */
package png.filter;

import png.codec.impl.base.PngImageInfo;

public class AdaptiveFilterState {
  public static final double negInvLog2 = -1.0 / Math.log(2.0);
  public int lastType = -1;
  public final PngImageInfo info;
  public double[] sums, sumsAbs, costs;
  public int[] histogram;

  public static final double[] weights = new double[] {0.73,1.03,0.97,1.11,1.22}; // weights for each filter type
  public boolean active = false;
  public double[] lastCosts = new double[] {-1,-1,-1,-1,-1};

  public AdaptiveFilterState(final PngImageInfo info) {
    this.sums = new double[5];
    this.sumsAbs = new double[5];
    this.costs = new double[5];
    this.histogram = new int[256];
    this.info = info;
  }

}
