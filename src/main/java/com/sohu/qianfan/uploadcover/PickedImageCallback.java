/*
 * Handles gallery picker results for UpLoadCoverPicActivity and acts only on success; the other
 * callbacks do nothing, and onImageClick returns false. The first picked path, if non-empty and
 * pointing at an existing file, is sent as a file Uri to CropPicActivity. The two string arrays
 * passed with it are chosen by the activity's mSelectedNormal flag.
 */
package com.sohu.qianfan.uploadcover;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import com.yancy.gallerypick.bean.ImageItem;
import com.yancy.gallerypick.inter.IHandlerCallBack;

class PickedImageCallback implements IHandlerCallBack {
	final UpLoadCoverPicActivity activity;
	PickedImageCallback(UpLoadCoverPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onError() {

	}

	@Override
	public void onStart() {
	}

	@Override
	public void onFinish() {

	}

	@Override
	public boolean onImageClick(ImageItem item) {
		return false;
	}

	@Override
	public void onSuccess(List<String> list) {
		if (list == null || list.size() == 0)
			return;
		String path = list.get(0);
		if (TextUtils.isEmpty(path))
			return;

		// A path whose file is missing is dropped silently, with no error reported.
		File photo = new File(path);
		if (!photo.exists())
			return;
		Uri uri = Uri.fromFile(photo);
		CropPicActivity.start(activity, uri, 1,
				activity.mSelectedNormal ? new String[]{"510x510"} : new String[]{"510x740"},
				activity.mSelectedNormal ? new String[]{"选取封面一"} : new String[]{"选取封面二"});
	}

}
