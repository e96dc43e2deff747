/*
 * Gives SpaceLive and CummunityBean items one CommentItem view: create picks the wrapper by
 * runtime class, and each wrapper reads id and feed count from its bean and reports a fixed type
 * code and name.
 */
package app.ui;

import android.os.Parcelable;

import com.sohu.qianfan.bean.CummunityBean;
import com.sohu.qianfan.bean.SpaceLive;

public class CommentItemWrapper {

    /**
     * Any other object, null included since instanceof is false for null, throws
     * IllegalAccessError instead of returning null.
     */
    public static CommentItem create(Object item) {
        if (item instanceof SpaceLive) {
            return new VideoItemWrapper((SpaceLive) item);
        } else if (item instanceof CummunityBean) {
            return new DynamicItemWrapper((CummunityBean) item);
        } else {
            throw new IllegalAccessError("CommentItemWrapper can not support the instance");
        }
    }

    public interface CommentItem {
        int getTypeCode();

        String getTypeName();

        int getId();

        int getFeedCount();

        Parcelable getItem();

        /**
         * Implementations write straight to the wrapped bean's feedCount, so the change shows
         * wherever that bean is held.
         */
        void setFeedCount(int count);
    }

    public static class VideoItemWrapper implements CommentItem {
        /**
         * Same value as BundleKeys.TYPE_VIDEO.
         */
        public static final int TYPE_VIDEO = 1;
        public SpaceLive item;

        public VideoItemWrapper(SpaceLive item) {
            this.item = item;
        }

        @Override
        public int getId() {
            return item.id;
        }

        @Override
        public int getTypeCode() {
            return TYPE_VIDEO;
        }

        @Override
        public String getTypeName() {
            return "video";
        }

        @Override
        public int getFeedCount() {
            return item.feedCount;
        }

        @Override
        public void setFeedCount(int count) {
            this.item.feedCount = count;
        }

        /**
         * Narrows the Parcelable return type to the bean's own class.
         */
        @Override
        public SpaceLive getItem() {
            return item;
        }
    }

    public static class DynamicItemWrapper implements CommentItem {
        /**
         * Same value as BundleKeys.TYPE_DYNAMIC.
         */
        public static final int TYPE_DYNAMIC = 2;
        public CummunityBean item;

        public DynamicItemWrapper(CummunityBean item) {
            this.item = item;
        }

        @Override
        public int getId() {
            return item.id;
        }

        @Override
        public int getTypeCode() {
            return TYPE_DYNAMIC;
        }

        @Override
        public String getTypeName() {
            return "dynamic";
        }

        @Override
        public int getFeedCount() {
            return item.feedCount;
        }

        @Override
        public void setFeedCount(int count) {
            this.item.feedCount = count;
        }

        @Override
        public CummunityBean getItem() {
            return item;
        }
    }
}
