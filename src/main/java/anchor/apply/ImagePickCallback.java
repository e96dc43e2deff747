/*
 * Receives gallery picks for MaterialUploadFragment and routes the first chosen file by the
 * fragment's pickType. Values 5 and 6 upload it right away as ID-card side 1 or 2. Values 7 and 8
 * send it to cropping with codes 20 or 21, which equal the crop request codes the fragment handles
 * in onActivityResult.
 */
package anchor.apply;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import picker.ImagePickListener;

class ImagePickCallback implements ImagePickListener {
    final MaterialUploadFragment fragment;

    ImagePickCallback(MaterialUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {}

    @Override
    public void onPicked(List<String> imagePath) {
        if (imagePath == null || imagePath.size() == 0) {
            return;
        }
        // Only the first path is used. An empty path or a missing file ends here with no message.
        String picPath = imagePath.get(0);
        if (!TextUtils.isEmpty(picPath)) {
            File cropFile = new File(picPath);
            if (cropFile.exists()) {
                switch (fragment.pickType) {
                    //身份证正面
                    case 5:
                        fragment.loadAndUpload(1,"https://privacy.live-app.example/user/v2/uploadIdcard.android", fragment.idCardFrontView, cropFile);
                        break;
                    //身份证反面
                    case 6:
                        fragment.loadAndUpload(2,"https://privacy.live-app.example/user/v2/uploadIdcard.android", fragment.idCardBackView, cropFile);
                        break;
                    //封面大图
                    case 7:
                        // These are the same 210 by 180 and 210 by 130 sizes that onActivityResult
                        // uses for camera shots of the covers.
                        fragment.cropFromUri(Uri.fromFile(cropFile), 20, 210, 180);
                        break;
                    //封面小图
                    case 8:
                        fragment.cropFromUri(Uri.fromFile(cropFile), 21, 210, 130);
                        break;

                }
            }
        }
    }

    @Override
    public void onError() {}

    @Override
    public void onCropCancel() {}

    @Override
    public void onCropFailed() {}
}
