package com.sohu.qianfan.uploadcover;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import picker.ImagePickCallback;

/**
 * Only onImagesPicked acts; the other callbacks do nothing.
 */
class PickedImageCallback implements ImagePickCallback {
	final UpLoadCoverPicActivity activity;
	PickedImageCallback(UpLoadCoverPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPickCancel() {

	}

	@Override
	public void onPickError() {

	}

	@Override
	public void onPickStart() {
	}

	@Override
	public void onPickComplete() {

	}

	@Override
	public void onImagesPicked(List<String> list) {
		// Only the first path is used. The pick is dropped if that path is empty or the file is
		// missing; otherwise it is cropped with the current slot's ratio and title.
		if (list == null || list.size() == 0)
			return;
		String path = list.get(0);
		if (TextUtils.isEmpty(path))
			return;

		File photo = new File(path);
		if (!photo.exists())
			return;
		Uri uri = Uri.fromFile(photo);
		CropPicActivity.start(activity, uri, 1,
				activity.selectedNormal ? new String[]{"510x510"} : new String[]{"510x740"},
				activity.selectedNormal ? new String[]{"选取封面一"} : new String[]{"选取封面二"});
	}

}
