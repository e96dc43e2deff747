/*
 * Finds the four corners of a square or rectangular barcode in a binary image and samples its
 * modules into a BitMatrix. detect takes corners from WhiteRectangleDetector, counts black/white
 * transitions along the four sides, and treats the two sides with the fewest as meeting at corner
 * A. It then orders A with neighbors B3 and C3. Grid dimensions come from the counts along the two
 * sides reaching the fourth corner B, which may first move one module outward. sampleGrid then
 * maps the grid onto the corners.
 */
package app.cyveto;

import com.google.zxing.NotFoundException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.GridSampler;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.common.detector.WhiteRectangleDetector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class attempts to find and return the bit matrix represented by the QR Code contained within an image.
 */
public final class DataMatrixDetector {

    /**
     * Read by countTransitions, isValidPoint and sampleGrid; nothing here modifies it.
     */
    public final BitMatrix image;
    public final WhiteRectangleDetector detector;

    /**
     * Throws NotFoundException if the WhiteRectangleDetector cannot be built for this image.
     */
    public DataMatrixDetector(BitMatrix image) throws NotFoundException {
        this.image = image;
        this.detector = new WhiteRectangleDetector(image);
    }

    /**
     * Counts how many of the two chosen sides each corner lies on. A corner shared by both sides
     * ends at 2, and the others end at 1.
     */
    public static void incrementCount(Map<ResultPoint, Integer> pointCountTable, ResultPoint point) {
        Integer pointCount = pointCountTable.get(point);
        pointCountTable.put(point, pointCount == null ? 1 : 1 + pointCount);
    }

    /**
     * Maps module centers, offset by 0.5, onto image points. Grid corner (0.5, 0.5) goes to
     * topLeft, (dimensionX - 0.5, 0.5) to bottomRight, the far corner to bottomLeft, and (0.5,
     * dimensionY - 0.5) to topRight. detect passes C3, A, B3 and B in the topLeft, topRight,
     * bottomLeft and bottomRight slots.
     */
    public static BitMatrix sampleGrid(BitMatrix image,
                                       ResultPoint topLeft,
                                       ResultPoint topRight,
                                       ResultPoint bottomLeft,
                                       ResultPoint bottomRight,
                                       int dimensionX,
                                       int dimensionY) throws NotFoundException {
        BitMatrix transform = GridSampler.getInstance()
                .sampleGrid(image,
                        dimensionX,
                        dimensionY,
                        0.5f,
                        0.5f,
                        dimensionX - 0.5f,
                        0.5f,
                        dimensionX - 0.5f,
                        dimensionY - 0.5f,
                        0.5f,
                        dimensionY - 0.5f,
                        topLeft.getX(),
                        topLeft.getY(),
                        bottomRight.getX(),
                        bottomRight.getY(),
                        bottomLeft.getX(),
                        bottomLeft.getY(),
                        topRight.getX(),
                        topRight.getY());
        return transform;
    }

    /**
     * Builds two candidates one module beyond A: one continuing register2 -> A, and one continuing
     * register1 -> A. Module sizes are the register0-register1 and register0-register2 distances
     * divided by mininum; detect passes at least 2, since both dimensions had 2 added. An
     * off-image candidate is dropped, and null means both were dropped. Otherwise each candidate
     * scores the gap between its transition counts from register2 and from register1, and C wins
     * only with a strictly smaller gap. For example, counts 10 and 14 for B give 4, and counts 12
     * and 12 for C give 0, so C is returned.
     */
    public final ResultPoint findAlignmentPoint(ResultPoint register0, ResultPoint register1, ResultPoint register2, ResultPoint A, int mininum) {
        // 沿 register2 -> A 方向从 A 再前进一个模块，得到候选点 B
        float vertialModuleSize = computeDistance(register0, register1) / ((float) mininum);
        int d1 = computeDistance(register2, A);
        float dx1 = A.getX() - register2.getX();
        float dy1 = A.getY() - register2.getY();
        // If A rounds to the same spot as register2, d1 is 0 and the step becomes NaN or infinite,
        // which isValidPoint rejects.
        float dx11 = A.getX() + (dx1 / d1) * vertialModuleSize;
        float dy11 = A.getY() + (dy1 / d1) * vertialModuleSize;
        ResultPoint B = new ResultPoint(dx11, dy11);

        // 沿 register1 -> A 方向从 A 再前进一个模块，得到候选点 C
        float horizentalModuleSize = computeDistance(register0, register2) / ((float) mininum);
        int d3 = computeDistance(register1, A);

        float dx3 = A.getX() - register1.getX();
        float dy3 = A.getY() - register1.getY();
        float dx22 = A.getX() + (dx3 / d3) * horizentalModuleSize;
        float dy22 = A.getY() + (dy3 / d3) * horizentalModuleSize;
        ResultPoint C = new ResultPoint(dx22, dy22);
        if (!isValidPoint(B)) {
            if (isValidPoint(C)) {
                return C;
            } else {
                return null;
            }
        } else if (!isValidPoint(C)) {
            return B;
        }

        int sizeOfBlackWhiteBlackRunBottomLeftToTopRightRun =
                countTransitions(register2, B).getCount();
        int sizeOfBlackWhiteBlackRunTopRightToBottomLeftRun =
                countTransitions(register1, B).getCount();

        int vq = Math.abs(sizeOfBlackWhiteBlackRunBottomLeftToTopRightRun - sizeOfBlackWhiteBlackRunTopRightToBottomLeftRun);

        int sizeOfBlackWhiteBlackRunBottomLeftToTopRightRun2 =
                countTransitions(register2, C).getCount();
        int sizeOfBlackWhiteBlackRunTopRightToBottomLeftRun2 =
                countTransitions(register1, C).getCount();

        int hq = Math.abs(sizeOfBlackWhiteBlackRunBottomLeftToTopRightRun2 - sizeOfBlackWhiteBlackRunTopRightToBottomLeftRun2);
        if (vq > hq) {
            return C;
        } else {
            return B;
        }
    }

    /**
     * Builds its candidates like findAlignmentPoint, but module sizes divide B1-C1 by xsize and
     * B1-B3 by ysize. Each candidate scores how far its transition counts from B3 and from C1 fall
     * from xsize and ysize, and B wins ties. With xsize 18 and ysize 10, counts 17 and 10 for B
     * score 1, and counts 14 and 10 for C score 4, so B is returned.
     */
    public final ResultPoint findAlignmentPointSized(ResultPoint B1, ResultPoint C1, ResultPoint B3, ResultPoint C3, int xsize, int ysize) {

        // 沿 B3 -> C3 方向从 C3 再前进一个模块，得到候选点 B
        float vertialModuleSize = ((float) computeDistance(B1, C1)) / (float) xsize;
        int d1 = computeDistance(B3, C3);
        float dx1 = C3.getX() - B3.getX();
        float dy1 = C3.getY() - B3.getY();
        float dx11 = C3.getX() + (dx1 / d1) * vertialModuleSize;
        float dy11 = C3.getY() + (dy1 / d1) * vertialModuleSize;
        ResultPoint B = new ResultPoint(dx11, dy11);

        // 沿 C1 -> C3 方向从 C3 再前进一个模块，得到候选点 C
        float horizentalModuleSize = ((float) computeDistance(B1, B3)) / (float) ysize;
        int d3 = computeDistance(C1, C3);

        float dx3 = C3.getX() - C1.getX();
        float dy3 = C3.getY() - C1.getY();
        float dx22 = C3.getX() + (dx3 / d3) * horizentalModuleSize;
        float dy22 = C3.getY() + (dy3 / d3) * horizentalModuleSize;
        ResultPoint C = new ResultPoint(dx22, dy22);


        if (!isValidPoint(B)) {
            if (isValidPoint(C)) {
                return C;
            } else {
                return null;
            }
        } else if (!isValidPoint(C)) {
            return B;
        }

        int sizeOfBlackWhiteBlackRunBottomLeftToTopRightRun =
                countTransitions(B3, B).getCount();
        int sizeOfBlackWhiteBlackRunTopRightToBottomLeftRun =
                countTransitions(C1, B).getCount();

        int vq = Math.abs(xsize - sizeOfBlackWhiteBlackRunBottomLeftToTopRightRun) + Math.abs(ysize - sizeOfBlackWhiteBlackRunTopRightToBottomLeftRun);

        int sizeOfBlackWhiteBlackRunBottomLeftToTopRightRun2 =
                countTransitions(B3, C).getCount();
        int sizeOfBlackWhiteBlackRunTopRightToBottomLeftRun2 =
                countTransitions(C1, C).getCount();

        int hq = Math.abs(xsize - sizeOfBlackWhiteBlackRunBottomLeftToTopRightRun2) + Math.abs(ysize - sizeOfBlackWhiteBlackRunTopRightToBottomLeftRun2);
        if (vq <= hq) {
            return B;
        } else {
            return C;
        }
    }


    /**
     * <P>Detects a QR Code in an image.</P>
     *
     * @return {@link DetectorResult} encapsulating results of detecting a QR Code
     * @throws NotFoundException if QR Code cannot be found
     */
    public DetectorResult detect() throws NotFoundException {
        // Uses the first four points returned by detector.detect(); fewer than four throws
        // ArrayIndexOutOfBoundsException.
        ResultPoint[] rpts = detector.detect();
        ResultPoint top = rpts[0];
        ResultPoint bottomLeft = rpts[1];
        ResultPoint right = rpts[2];
        ResultPoint bottomRight = rpts[3];
        ResultPoint B = top;
        ResultPoint C = bottomLeft;
        ResultPoint B1 = right;
        ResultPoint C1 = bottomRight;

        List<Transition> transitions = new ArrayList<>(4);
        transitions.add(countTransitions(B, C));
        transitions.add(countTransitions(B, B1));
        transitions.add(countTransitions(C, C1));
        transitions.add(countTransitions(B1, C1));
        // Collections.sort is stable, so sides with equal counts keep their insertion order; Bt
        // and Ct are the two lowest.
        Collections.sort(transitions, new TransitionComparator());

        Transition Bt = transitions.get(0);
        Transition Ct = transitions.get(1);
        ResultPoint A = null;
        ResultPoint B3 = null;
        ResultPoint C3 = null;

        Map<ResultPoint, Integer> pointCountTable = new HashMap<>();
        // If the two sides are opposite, such as top-bottomLeft and right-bottomRight, no corner
        // reaches 2. A then stays null and the check below throws NotFoundException.
        incrementCount(pointCountTable, Bt.getFrom());
        incrementCount(pointCountTable, Bt.getTo());
        incrementCount(pointCountTable, Ct.getFrom());
        incrementCount(pointCountTable, Ct.getTo());
        // HashMap order is unspecified, so which remaining point becomes B3 or C3 is arbitrary
        // until the array below is passed to ResultPoint.orderBestPatterns and read back.
        for (Map.Entry<ResultPoint, Integer> entry : pointCountTable.entrySet()) {
            ResultPoint item = entry.getKey();
            int count = entry.getValue();
            if (count == 2) {
                A = item; // shared corner of the two edges with the fewest transitions
            } else if (B3 == null) {
                B3 = item;
            } else {
                C3 = item;
            }
        }

        if (B3 == null || A == null || C3 == null) {
            throw NotFoundException.getNotFoundInstance();
        }


        ResultPoint[] K = new ResultPoint[]{B3, A, C3};
        // Puts in the middle slot the point opposite the longest of the three distances, and
        // orders the outer two by turning direction. A may change here, and B3 and C3 get a
        // consistent orientation.
        ResultPoint.orderBestPatterns(K);
        B3 = K[0];
        A = K[1];
        C3 = K[2];

        // B becomes the corner that is not part of the two edges above
        if (pointCountTable.containsKey(B)) {
            // Reached when top is one of the three corners in the table; the first of C, B1 and C1
            // missing from the table becomes B.
            if (!pointCountTable.containsKey(C)) {
                B = C;
            } else if (!pointCountTable.containsKey(B1)) {
                B = B1;
            } else {
                B = C1;
            }
        }

        // Each count is raised to the next even number and then increased by 2: 15 transitions
        // become 16 and then 18, and 14 becomes 16.
        int dimensionedge = countTransitions(C3, B).getCount();
        int dimensionH = countTransitions(B3, B).getCount();
        if ((dimensionedge & 0x01) == 1) {
            dimensionedge += 1;
        }
        dimensionedge += 2;
        if ((dimensionH & 0x01) == 1) {
            dimensionH += 1;
        }
        dimensionH += 2;
        BitMatrix bits;
        ResultPoint alignB =null;
        // Takes the square path when neither dimension reaches 7/4 of the other, checked in
        // integer arithmetic. 18 and 12 pass because 72 < 84 and 48 < 126; 32 and 16 fail because
        // 128 is not below 112.
        if (dimensionedge * 4 < dimensionH * 7 && dimensionH * 4 < dimensionedge * 7) {
            // nearly square: correct by alignment point, then sample with one dimension
            alignB = findAlignmentPoint(A, B3, C3, B, Math.min(dimensionH, dimensionedge));
            // A null result keeps B at the detected corner.
            if (alignB != null) {
                B = alignB;
            }
            // Recounts both sides toward the possibly moved B, takes the larger count plus 1, and
            // rounds up to even: counts 13 and 14 give 15, then 16.
            int dimension2 = Math.max(countTransitions(C3, B).getCount(), countTransitions(B3, B).getCount()) + 1;
            if ((dimension2 & 0x01) == 1) {
                dimension2 += 1;
            }
            bits = sampleGrid(image, C3, A, B3, B, dimension2, dimension2);
        } else {
            // rectangular: correct by alignment point, then sample with separate dimensions
            alignB = findAlignmentPointSized(A, B3, C3, B, dimensionedge, dimensionH);
            if (alignB != null) {
                B = alignB;
            }

            // Recounted toward the moved B and rounded up to even, without the extra 2 added
            // before.
            dimensionedge = countTransitions(C3, B).getCount();
            dimensionH = countTransitions(B3, B).getCount();
            if ((dimensionedge & 0x01) == 1) {
                dimensionedge += 1;
            }
            if ((dimensionH & 0x01) == 1) {
                dimensionH += 1;
            }
            bits = sampleGrid(image, C3, A, B3, B, dimensionedge, dimensionH);
        }

        // The corners are in the same order as the sampleGrid arguments: C3, A, B3, B.
        return new DetectorResult(bits, new ResultPoint[]{C3, A, B3, B});
    }

    /**
     * Counts the number of black/white transitions between two points, using something like Bresenham's algorithm.
     */
    public final Transition countTransitions(ResultPoint from, ResultPoint to) {
        // Walks pixel by pixel along the longer axis in Bresenham fashion, swapping x and y for
        // steep lines. It counts color changes between consecutive pixels, starting from the from
        // pixel's color. Coordinates are truncated to int, the to pixel itself is not read, and
        // equal endpoints give 0. A line crossing black, then white, then black counts 2.
        int fromX = (int) from.getX();
        int fromY = (int) from.getY();
        int toX = (int) to.getX();
        int toY = (int) to.getY();
        boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
        if (steep) {
            int temp = fromX;
            fromX = fromY;
            fromY = temp;
            temp = toX;
            toX = toY;
            toY = temp;
        }

        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        // The error term starts at minus half the major span. Each step adds the minor span and
        // moves y once the term turns positive, stopping if y has already reached toY.
        int error = -dx / 2;
        int ystep = fromY < toY ? 1 : -1;
        int xstep = fromX < toX ? 1 : -1;
        int transitionCount = 0;
        // get takes column then row, so the axes are swapped back for steep lines.
        boolean inBlack = image.get(steep ? fromY : fromX, steep ? fromX : fromY);
        for (int x = fromX, y = fromY; x != toX; x += xstep) {
            boolean isBlack = image.get(steep ? y : x, steep ? x : y);
            if (isBlack != inBlack) {
                transitionCount++;
                inBlack = isBlack;
            }

            error += dy;
            if (error > 0) {
                if (y == toY) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }
        return new Transition(from, to, transitionCount);
    }

    public static int computeDistance(ResultPoint a, ResultPoint b) {
        // Rounds the Euclidean distance to the nearest int; the module-size divisions above use
        // this rounded value.
        return MathUtils.round(ResultPoint.distance(a, b));
    }

    public final boolean isValidPoint(ResultPoint A) {
        // Accepts x in [0, width) and y in (0, height); NaN fails every comparison.
        return A.getX() >= 0 &&
                A.getX() < image.getWidth() &&
                A.getY() > 0 &&
                A.getY() < image.getHeight();
    }


    /**
     * Immutable record of one side between two corners and its transition count, sorted by
     * TransitionComparator in detect.
     */
    public static final class Transition {

        public final ResultPoint from;
        public final ResultPoint to;
        public final int count;

        public Transition(ResultPoint from, ResultPoint to, int count) {
            this.from = from;
            this.to = to;
            this.count = count;
        }

        public ResultPoint getFrom() {
            return from;
        }

        public ResultPoint getTo() {
            return to;
        }

        public int getCount() {
            return count;
        }

        @Override
        public String toString() {
            return from + "/" + to + '/' + count;
        }
    }

    /**
     * Orders by ascending count. Counts are never negative, so the subtraction cannot overflow.
     * The private constructor limits creation to code within DataMatrixDetector.
     */
    public static final class TransitionComparator implements Comparator<Transition>, Serializable {
        private TransitionComparator() {
        }

        @Override
        public int compare(Transition tx1, Transition ty1) {
            return tx1.getCount() - ty1.getCount();
        }
    }
}
