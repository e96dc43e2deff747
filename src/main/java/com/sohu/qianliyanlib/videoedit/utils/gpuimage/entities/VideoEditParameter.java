/*
 * Carries the settings for one edit: source and destination paths, output width and height, and
 * the overlay info, filled in through the nested Builder. setSubTitleInfo copies the builder's
 * current width and height into the info object, so the target size must be set before it is
 * called.
 */
package com.sohu.qianliyanlib.videoedit.utils.gpuimage.entities;

/**
 * 视频编辑参数类
 */
public class VideoEditParameter {
    //视频源文件
    public final String srcFilePath;
    //视频编辑后保存文件存放路径
    public final String desFilePath;
    //经过编辑后保存的视频文件宽度
    public final int targetWidth;
    //经过编辑后保存的视频文件高度
    public final int targetHeight;
    //文字水印
    private SubTitleInfo  subTitleInfo;

    public VideoEditParameter(Builder srcBuilder) {
        this.srcFilePath = srcBuilder.srcFilePath;
        this.desFilePath = srcBuilder.desFilePath;
        this.targetWidth = srcBuilder.targetWidth;
        this.targetHeight = srcBuilder.targetHeight;
        // The overlay info is the same instance the builder holds, not a copy.
        this.subTitleInfo = srcBuilder.subTitleInfo;
    }

    public SubTitleInfo getSubTitleInfo() {
        return subTitleInfo;
    }

    public static class Builder {
        public String srcFilePath;
        public String desFilePath;
        public int targetWidth, targetHeight;
        private SubTitleInfo subTitleInfo;

        public Builder setSrcFilePath(String srcFilePath) {
            this.srcFilePath = srcFilePath;
            return this;
        }

        public Builder setDesFilePath(String desFilePath) {
            this.desFilePath = desFilePath;
            return this;
        }

        public Builder setTargetWidth(int targetWidth) {
            this.targetWidth = targetWidth;
            return this;
        }

        public Builder setTargetHeight(int targetHeight) {
            this.targetHeight = targetHeight;
            return this;
        }

        /**
         * Uses whatever width and height are set at this moment: calling it before setTargetWidth
         * leaves 0 in the info, and a null argument throws NullPointerException.
         */
        public Builder setSubTitleInfo(SubTitleInfo subTitleInfo) {
            this.subTitleInfo = subTitleInfo;
            this.subTitleInfo.setVideoWidth(targetWidth);
            this.subTitleInfo.setVideoHeight(targetHeight);
            return this;
        }

        public VideoEditParameter build() {
            return new VideoEditParameter(this);
        }
    }
}
