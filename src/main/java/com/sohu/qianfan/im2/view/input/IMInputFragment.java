/*
 * A chat input bar: a text field whose send button replaces the photo button once text is typed,
 * plus an emoji panel and a photo-source menu switched by a PanelManager. A photo pick runs either
 * in this process through PhotoPicker or, in other processes, through a bound service reached with
 * a pair of Messengers. Both routes end in pickCallback, which checks the file and opens a
 * BigImageDialog. That dialog's toolbar ids come back to onClick, either to pick again or to pass
 * the path to callback.onImageSelected. setHint must be called before onCreateView and
 * setPanelContainer before onResume, because those are the only points where they are read.
 */
package com.sohu.qianfan.im2.view.input;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.view.BigImageDialog;
import com.sohu.qianfan.im2.view.ForGalleryPickCrossProcessService;

import app.util.PhotoPicker;

import app.util2.DeviceUtils;

import com.yancy.gallerypick.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import panel.PanelManager;

import com.yancy.gallerypick.config.GalleryPick;

import app.log.qf.Logger;

public class IMInputFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "IMInputFragment";
    /**
     * Receives send clicks and chosen image paths; when it is null, those events are dropped.
     */
    public ImageSelectCallback callback;
    public EditText inputEditText;
    public String hint;
    public RelativeLayout inputLayout;
    public Button photoButton;
    public Button sendButton;
    public ImageView emojiIcon;
    public View panelLayout;
    public String picturePath;
    public PanelManager panelManager;
    public View panelContainer;
    /**
     * True for the gallery, false for the camera. It selects the PhotoPicker method in pickImage
     * and the message code in notifyService.
     */
    public boolean sendOriginal = false;
    public BigImageDialog bigImageDialog;
    /**
     * Receives the service's replies; it is created once, on the first cross-process pick, and
     * reused afterwards.
     */
    public Messenger clientMessenger;
    /**
     * Non-null only while the service is connected; pickImage uses it to tell whether it needs to
     * bind or can send at once.
     */
    public Messenger serviceMessenger;
    /**
     * Set once bindService has returned true, so onDestroyView knows an unbind is owed even if the
     * connection never completed.
     */
    private boolean serviceBound;

    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the open panel before the picker takes over the screen.
            panelManager.hidePanel();
            switch (v.getId()) {
                case R.id.bt_gallery:
                    sendOriginal = true;
                    pickImage();
                    break;
                case R.id.bt_take_photo:
                    sendOriginal = false;
                    pickImage();
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Unbinds whenever a bind is held, connected or still pending. Clearing the messenger
        // makes a later pick bind again.
        if (serviceBound) {
            getContext().unbindService(serviceConnection);
            serviceBound = false;
            serviceMessenger = null;
        }
        GalleryPick.getInstance().clear();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so each resume builds fresh panel fragments and a new
        // PanelManager.
        initPanel();
    }

    public IHandlerCallBack pickCallback = new IHandlerCallBack() {
        @Override
        public void onSuccess(List<String> pathList) {
            // Only the first path is used. An empty path or a file that does not exist is ignored
            // without feedback, leaving picturePath as it was.
            if (pathList != null && pathList.size() != 0) {
                String thePath = pathList.get(0);
                if (TextUtils.isEmpty(thePath)) {
                    return;
                }
                File f = new File(thePath);
                if (!f.exists()) {
                    return;
                }
                picturePath = thePath;
                // onClick below handles the dialog's tv_left_toolbar and tv_right_toolbar ids and
                // dismisses this dialog.
                bigImageDialog = new BigImageDialog(getContext(), picturePath, IMInputFragment.this, IMInputFragment.this);
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public boolean onImageClick(ImageItem imageItem) {
            return false;
        }

        @Override
        public void onError() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onCancel() {
        }
    };

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info(TAG, "onServiceConnected");
            serviceMessenger = new Messenger(service);
            // Sends the pending pick request as soon as the binder arrives, finishing what
            // bindPickService started.
            notifyService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // serviceBound stays true here, so onDestroyView still unbinds, and the next pick
            // binds again.
            serviceMessenger = null;
        }
    };

    /**
     * Needs initViews to have run and panelContainer to be set. The emoji panel opens from
     * emojiIcon and the photo menu from photoButton, both inside the layout_panel host.
     */
    public final void initPanel() {
        EmojiFragment emojiFragment = new EmojiFragment();
        emojiFragment.setEditText(inputEditText);
        BottomMenuFragment menuFragment = new BottomMenuFragment();
        menuFragment.setClickListener(menuClickListener);
        panelManager = PanelManager.with(getActivity())
                .setPanelHeight((int) getContext().getResources().getDimension(R.dimen.smiley_panel_height))
                .setContainerView(panelContainer).setPanelLayout(panelLayout)
                .setFragmentHost(R.id.layout_panel, getChildFragmentManager())
                .bindEditText(inputEditText)
                .addPanel(emojiFragment, emojiIcon)
                .addPanel(menuFragment, photoButton)
                .build();
    }

    public void initViews(View v) {
        inputLayout = v.findViewById(R.id.rl_input);
        photoButton = v.findViewById(R.id.btn_photo);
        sendButton = v.findViewById(R.id.btn_send);
        emojiIcon = v.findViewById(R.id.iv_show_chat_face);
        panelLayout = v.findViewById(R.id.layout_panel);
        inputEditText = v.findViewById(R.id.et_input);
        // The hint is read only here, so setHint after view creation has no effect.
        if (!TextUtils.isEmpty(hint)) {
            inputEditText.setHint(hint);
        }

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the IME send action or the Enter key. A key event sends only on key-up,
                // so one Enter press sends once. Returning true consumes every
                // editor action.
                if ((actionId == EditorInfo.IME_ACTION_SEND)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        sendButton.performClick();
                    }
                }
                return true;
            }
        });
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Photo and send buttons are mutually exclusive: typing "a" hides the photo button
                // and shows send, and clearing the field swaps them back.
                if (s.length() > 0) {
                    photoButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    photoButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_im_input, container, false);
        initViews(v);
        // Must follow initViews, because sendButton is assigned there.
        setSendClickListener();
        return v;
    }

    public final void setSendClickListener() {
        sendButton.setOnClickListener(this);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setCallback(ImageSelectCallback callback) {
        this.callback = callback;
    }

    public void setPanelContainer(View panelContainer) {
        this.panelContainer = panelContainer;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                if (callback != null) {
                    callback.onSend(null);
                }
                break;
            case R.id.tv_left_toolbar:
                // Picks again in the same camera or gallery mode, then closes the preview.
                pickImage();
                if (bigImageDialog != null) {
                    bigImageDialog.dismiss();
                }
                break;
            case R.id.tv_right_toolbar:
                if (callback != null) {
                    // picturePath holds the last path accepted by pickCallback.
                    callback.onImageSelected(picturePath);
                }
                if (bigImageDialog != null) {
                    bigImageDialog.dismiss();
                }
                break;
        }
    }

    public final void pickImage() {
        int processType = DeviceUtils.getProcessType(getContext());
        // 4097 时在当前进程直接选图，否则通过跨进程服务选图
        if (sendOriginal) {
            if (processType == 4097) {
                // The gallery route asks PhotoPicker for a single photo; the camera route below
                // uses pickImage instead.
                PhotoPicker.getInstance().pickSinglePhoto(getActivity(), pickCallback);
            } else {
                bindPickService();
            }
        } else {
            if (processType == 4097) {
                PhotoPicker.getInstance().pickImage(getActivity(), pickCallback);
            } else {
                bindPickService();
            }
        }
    }

    public final void notifyService() {
        // Does nothing until both messengers exist; onServiceConnected calls it again once the
        // binder arrives.
        if (clientMessenger == null || serviceMessenger == null) {
            return;
        }
        Message msg = Message.obtain();
        // 相册为 2，拍照为 1
        if (sendOriginal) {
            msg.what = 2;
        } else {
            msg.what = 1;
        }
        // replyTo tells the service where to send the picked path, which is the handler in
        // bindPickService.
        msg.replyTo = clientMessenger;
        try {
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
        }
    }

    public final void bindPickService() {
        if (clientMessenger == null) {
            // A Handler built without a Looper uses the Looper of the calling thread, here the
            // thread that runs pickImage.
            clientMessenger = new Messenger(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Logger.info(TAG, "mClientMessenger handleMessage");
                    // The reply carries the path as the string "data" in its bundle. It goes
                    // through pickCallback, so cross-process picks get the same file checks as
                    // in-process ones.
                    String thePath = msg.getData().getString("data");
                    if (!TextUtils.isEmpty(thePath)) {
                        Logger.debug(TAG, "mClientMessenger handleMessage thePath is " + thePath);
                        if (!TextUtils.isEmpty(thePath)) {
                            List<String> pathList = new ArrayList<>();
                            pathList.add(thePath);
                            pickCallback.onSuccess(pathList);
                        }
                    }
                }
            });
        }

        // When already connected, the request is sent at once; otherwise it is sent from
        // onServiceConnected after the bind completes.
        if (serviceMessenger == null) {
            Intent intent = new Intent(getContext(), ForGalleryPickCrossProcessService.class);
            // The OR keeps serviceBound true once any bind has succeeded, so a later failed bind
            // cannot hide an unbind that is still owed.
            serviceBound |= getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            notifyService();
        }
    }

    public interface ImageSelectCallback {
        void onSend(String text);

        void onImageSelected(String path);
    }

    /**
     * Calls hidePanel, so it also closes an open panel; the result is whatever hidePanel returns,
     * and false before onResume has built a manager.
     */
    public boolean isPanelShowing() {
        if (panelManager != null) {
            return panelManager.hidePanel();
        }
        return false;
    }

    public EditText getInputEditText() {
        return inputEditText;
    }
}
