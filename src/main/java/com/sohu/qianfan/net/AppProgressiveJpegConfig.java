package com.sohu.qianfan.net;

import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;

/**
 * Progressive JPEG decoding for the image pipeline: each scan is decoded as it arrives, and from
 * the second scan on the picture is good enough to show.
 */
public class AppProgressiveJpegConfig implements ProgressiveJpegConfig {

    @Override
    public int getNextScanNumberToDecode(int scanNumber) {
        return scanNumber + 1;
    }

    @Override
    public QualityInfo getQualityInfo(int scanNumber) {
        return ImmutableQualityInfo.of(scanNumber, scanNumber >= 2, false);
    }
}
