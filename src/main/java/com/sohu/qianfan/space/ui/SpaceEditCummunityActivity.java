/*
 * Composes a community post from text and up to nine pictures. The constructor hooks the photo
 * picker, the emoji input and the publish helper into the activity's lifecycle. The title's send
 * button asks the publish helper to publish. Events then report picked pictures (1286) and a
 * finished publish (1284), which closes the screen. Pictures are shown in a four-column grid;
 * tapping one opens a gallery whose deletions come back through deleteListener. Leaving with text
 * or pictures asks for confirmation first, while finishActivity closes without asking.
 */
package com.sohu.qianfan.space.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragmentActivity;
import com.sohu.qianfan.base.BaseRecyclerViewAdapter;
import com.sohu.qianfan.space.adapter.SpacePhotoAdapter;
import com.sohu.qianfan.utils.photogallery.BigPictureConfig;
import com.sohu.qianfan.utils.photogallery.BigPictureManager;

import app.util2.DebounceGuard;
import app.util2.DensityUtil;

import app.compose.CommunityPublishFragment;
import app.compose.EmojiInputFragment;
import app.compose.MediaPickerFragment;

import app.runtime.Event;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.sohu.qianfan.base.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

public class SpaceEditCummunityActivity extends BaseFragmentActivity implements BaseRecyclerViewAdapter.ItemClickListener<String>, BaseFragmentActivity.ResultCallback {
    public static final String DATA = "data";
    public EditText inputEdit;
    public TextView sendButton;
    public MediaPickerFragment photoPicker = new MediaPickerFragment();
    public RecyclerView recyclerView;
    public SpacePhotoAdapter photoAdapter;
    public GridLayoutManager layoutManager;
    public List<String> photoPaths;
    public EmojiInputFragment emojiFragment = new EmojiInputFragment();
    public CommunityPublishFragment sendHelper = new CommunityPublishFragment();
    public BigPictureManager.OnPictureDeleteListener deleteListener;


    /**
     * Runs before onCreate, so deleteListener uses photoPaths and photoAdapter, which initViews
     * creates later; it must not fire before then.
     */
    public SpaceEditCummunityActivity() {
        addLifecycleListener(photoPicker);
        addLifecycleListener(sendHelper);
        addLifecycleListener(emojiFragment);
        deleteListener = new BigPictureManager.OnPictureDeleteListener() {
            @Override
            public void onDelete(String path, Object extra) {
                photoPaths.remove(path);
                photoAdapter.notifyDataSetChanged();
            }
        };
    }

    /**
     * A null request code starts the screen without a result.
     */
    public static void launch(Activity activity, int type, Integer rewuestCode) {
        Intent intent = new Intent(activity, SpaceEditCummunityActivity.class);
        intent.putExtra("BUNDLE_TYPE", type);
        if (rewuestCode != null) activity.startActivityForResult(intent, rewuestCode);
        else activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_edit_cummunity, "发布动态");
    }

    @Override
    public void findView(View root) {
        inputEdit = findViewById(R.id.edit_input);
        recyclerView = findViewById(R.id.edit_photo_list);
    }



    @Override
    public void initViews() {
        // Paired with removeResultCallback in onDestroy.
        addResultCallback(this);
        photoPaths = new ArrayList<>();
        photoAdapter = new SpacePhotoAdapter(photoPaths);

        layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator feedItemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(feedItemAnimator);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // E.g. where 2.5 dp is 5 px, each cell gets 2 px left and right (5 / 2 in integer
            // math) and 5 px below, so neighbours sit 4 px apart.
            int spacing = DensityUtil.dpToPx(SpaceEditCummunityActivity.this, 2.5f);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = outRect.right = spacing / 2;
                outRect.bottom = spacing;
            }
        });

        recyclerView.setAdapter(photoAdapter);
    }

    @Override
    public void onItemClick(View itemView, RecyclerView.ViewHolder holder, String data, Object[] itemViews) {

        switch (itemView.getId()) {
            case R.id.photo_im:
                int postion = holder.getAdapterPosition();
                // The gallery gets the whole path list, starts at the tapped picture and allows
                // deleting.
                BigPictureConfig config = new BigPictureConfig().setShowDelete(true).setPaths(photoPaths).setPosition(postion);
                BigPictureManager.getInstance().setConfig(config).startGallery(this, deleteListener);
                break;
            case R.id.add_pic:
                // at most nine pictures
                if (photoPaths.size() >= 9) return;
                // Asks only for the room left: with 4 pictures, up to 5 more.
                photoPicker.pickMedia(9 - photoPaths.size());
                break;
            case R.id.photo_del:
                int pos = holder.getAdapterPosition();
                photoAdapter.removeItem(pos);
                break;
        }
    }

    @Override
    public void onEvent(Event event) {
        switch (event.type) {

            case 1284:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Goes through finishActivity to close without the unsaved-edit dialog;
                        // runOnUiThread lets the event arrive on any thread.
                        finishActivity();
                    }
                });
                break;

            case 1286:
                List<String> imagePaths = (List<String>) event.payload;
                // Picked paths are appended to those already chosen.
                photoPaths.addAll(imagePaths);
                photoAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void initData() {
        photoAdapter.setItemClickListener(this);
    }

    @Override
    public void initRightTitle(TextView mRightButton) {
        super.initRightTitle(mRightButton);
        sendButton = mRightButton;
        mRightButton.setText("发送");
        mRightButton.setTextColor(Color.parseColor("#cb9c64"));
        mRightButton.setTextSize(15);
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 2000 ms of the last one are dropped, so a double tap does not
                // publish twice.
                if (DebounceGuard.isDebounced(v, 2000)) return;
                sendHelper.publish();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish, so unsaved text or pictures bring up the confirm dialog.
        finish();
    }

    @Override
    public void finish() {
        // Only an empty string counts as no text, so a lone space still brings up the dialog.
        if (TextUtils.isEmpty(inputEdit.getText().toString()) && photoPaths.size() == 0){
            finishActivity();
            return;
        }
        final ConfirmDialog confirmDialog = new ConfirmDialog(this, "确定退出此次编辑？",
                R.string.cancel, R.string.sure);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                finishActivity();
            }
        });
        confirmDialog.show();

    }

    public void finishActivity(){
        // Bypasses the overridden finish, and with it the confirm dialog.
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeResultCallback(this);
        // Clears the listener the shared gallery manager was given in onItemClick.
        BigPictureManager.getInstance().clearListener();
    }
}
