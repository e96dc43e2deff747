/*
 * Finds and decodes every QR symbol in one bitmap, building on the single-symbol QR reader.
 * decodeMultiple runs the multi-symbol detector over the image's black matrix and decodes each
 * detected grid with the inherited decoder. Each decoded symbol becomes a Result carrying its
 * corner points, byte segments, error-correction level and structured-append data. Symbols that
 * fail to decode are dropped. When any result belongs to a structured-append set,
 * mergeStructuredAppend adds one combined Result built from those parts in sequence order.
 */
package app.decoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.ResultMetadataType;

import com.google.zxing.multi.MultipleBarcodeReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.zxing.multi.qrcode.detector.MultiDetector;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import com.google.zxing.qrcode.QRCodeReader;

import com.google.zxing.qrcode.decoder.QRCodeDecoderMetaData;

import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

public final class MultiQrReader extends QRCodeReader implements MultipleBarcodeReader {

	/**
	 * Shared zero-length arrays: the merged result has no single location, so it gets no points,
	 * and an image with no decodable symbol yields no results.
	 */
	public static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];
	public static final Result[] EMPTY_RESULTS = new Result[0];

	@Override
	public Result[] decodeMultiple(BinaryBitmap image) throws NotFoundException {
		return decodeMultiple(image, null);
	}

	@Override
	public Result[] decodeMultiple(BinaryBitmap image, Map<DecodeHintType,?> hints) throws NotFoundException {
	    List<Result> results = new ArrayList<>();
	    MultiDetector detector = new MultiDetector(image.getBlackMatrix());
	    DetectorResult[] detectorResults = detector.detectMulti(hints);
	    for (DetectorResult detectorResult : detectorResults) {
	        // A ReaderException here discards only this symbol; the loop goes on with the other
	        // detected grids.
	        try {
	            DecoderResult decoderResult = getDecoder().decode(detectorResult.getBits(), hints);
				ResultPoint[] points = detectorResult.getPoints();
				// When the decoder read the symbol mirrored, its metadata adjusts the corner
				// points to match.
				if (decoderResult.getOther() instanceof QRCodeDecoderMetaData) {
					((QRCodeDecoderMetaData) decoderResult.getOther()).applyMirroredCorrection(points);
				}
				Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);
				List<byte[]> byteSegments = decoderResult.getByteSegments();
				if (byteSegments != null) {
					result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
				}
				String ecLevel = decoderResult.getECLevel();
				if (ecLevel != null) {
					result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
				}
				// Sequence number and parity are stored as metadata so mergeStructuredAppend can
				// find and order the parts; the sequence is boxed to the Integer that
				// SequenceComparator casts back.
				if (decoderResult.hasStructuredAppend()) {
					result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE,
									   decoderResult.getStructuredAppendSequenceNumber());
					result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY,
									   decoderResult.getStructuredAppendParity());
				}
	            results.add(result);
	        } catch (ReaderException re) {
				//invalid symbol
	        }
	    }
	    // With no decoded symbol the shared empty array is returned rather than an exception.
	    if (results.isEmpty()) {
			return EMPTY_RESULTS;
		} else {
			results = mergeStructuredAppend(results);
			return results.toArray(new Result[results.size()]);
		}
	}

	/**
	 * Returns the input list itself when no result has a structured-append sequence. Otherwise
	 * returns a new list with every original result in its original order, followed by one Result
	 * joining the parts by ascending sequence number. Example: sequence 1 "WORLD" and sequence 0
	 * "HELLO" give "HELLOWORLD", and the list holds three entries.
	 */
	public static List<Result> mergeStructuredAppend(List<Result> resultList) {
	    boolean hasSA = false;
	    for (Result result : resultList) {
	      if (result.getResultMetadata().containsKey(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE)) {
	    	  hasSA = true;
	    	  break;
	      }
	    }
	    if (!hasSA) {
	    	return resultList;
	    }

	    List<Result> newResultList	= new ArrayList<>();
	    List<Result> saResultList	= new ArrayList<>();	    
	    for (Result result : resultList) {
			newResultList.add(result);
		if (result.getResultMetadata().containsKey(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE)) {
			saResultList.add(result);
		}
	    }
	    Collections.sort(saResultList, new SequenceComparator());
	    StringBuilder newText = new StringBuilder();	    
	    // The first pass sums lengths so each merged array is allocated once at its exact size;
	    // raw byte arrays of 10 and 12 bytes give a 22-byte array.
	    int allRawBytesLen	= 0;
	    int allByteSegLen	= 0;
	    for (Result res : saResultList) {
	    	newText.append(res.getText());
	    	allRawBytesLen += res.getRawBytes().length;
	    	if (res.getResultMetadata().containsKey(ResultMetadataType.BYTE_SEGMENTS)) {
	    		for (byte[] bytes : (Iterable<byte[]>) res.getResultMetadata().get(ResultMetadataType.BYTE_SEGMENTS)) {
					allByteSegLen += bytes.length;
	    		}
	    	}	    	
	    }
	    byte[] newRawBytes	= new byte[allRawBytesLen];
	    byte[] newByteSeg	= new byte[allByteSegLen];
	    int newRawOffset	= 0;
	    int newSegOffset	= 0;
	    // The second pass copies in the same sorted order, advancing each offset by what it just
	    // wrote, so the parts lie back to back.
	    for (Result res : saResultList) {
	    	System.arraycopy(res.getRawBytes(), 0, newRawBytes, newRawOffset, res.getRawBytes().length);
	    	newRawOffset += res.getRawBytes().length;
	    	if (res.getResultMetadata().containsKey(ResultMetadataType.BYTE_SEGMENTS)) {
	    		for (byte[] bytes : (Iterable<byte[]>) res.getResultMetadata().get(ResultMetadataType.BYTE_SEGMENTS)) {
	    			System.arraycopy(bytes, 0, newByteSeg, newSegOffset, bytes.length);
	    			newSegOffset += bytes.length;
	    		}
	    	}
	    }
	    Result newResult = new Result(newText.toString(), newRawBytes, EMPTY_POINTS, BarcodeFormat.QR_CODE);
    	// All byte segments of all parts become one segment; the metadata is left out when the
    	// parts had none.
    	if (newByteSeg.length > 0) {
    		List<byte[]> byteSegmentList = new ArrayList<>();
    		byteSegmentList.add(newByteSeg);
    		newResult.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegmentList);
    	}
    	newResultList.add(newResult);
    	return newResultList;
	}

	/**
	 * Orders results by ascending structured-append sequence number; both results must carry that
	 * metadata, which holds for the list it sorts.
	 */
	public static final class SequenceComparator implements Comparator<Result>, Serializable {    
	    private SequenceComparator() {
	    }

	    @Override
		public int compare(Result obj1, Result obj2) {
	    	int seq1 = ((Integer)obj1.getResultMetadata().get(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE)).intValue();
	    	int seq2 = ((Integer)obj2.getResultMetadata().get(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE)).intValue();
			return seq1 < seq2 ? -1 : seq1 > seq2 ? 1 : 0;
		}
	}
}
