/*
 * Uploads local image files through ImageUploader and hands one joined result string to a
 * listener. Paths become file Uris. When requested, a loading dialog is created on start and
 * dismissed on either outcome. A failure also shows a network-error toast before the listener is
 * told.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;

import app.login2.LoginManager;
import app.util.ToastUtils;
import app.util2.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageUploadHelper {
  public static void upload(final Context context, List<String>localUrls, final boolean showDialog, final ResultListener listener){
    List<Uri> uris=new ArrayList<>();
    for(String url:localUrls){
      uris.add(Uri.fromFile(new File(url)));
    }
    new ImageUploader(context, uris, new ImageUploader.Callback() {
      // Kept in the callback so that start and the later outcome callbacks share the same dialog.
      private Dialog dialog;
      @Override
      public void start(){
        if(showDialog){
          dialog= LoginManager.createLoadingDialog(context);
        }
      }
      @Override
      public void onComplete(List<String> urls) {
        if(showDialog&&dialog!=null&&dialog.isShowing()){
          dialog.dismiss();
        }
        if(listener!=null){
          listener.onSuccess(StringUtils.joinList(urls));
        }
      }

      @Override
      public void onError() {
        ToastUtils.showToastDefault("网络连接失败，请重试");
        if(showDialog&&dialog!=null&&dialog.isShowing()){
          dialog.dismiss();
        }
        if(listener!=null){
          listener.failed();
        }
      }
    }).execute();
  }

  public interface ResultListener{
    void onSuccess(String serverUrl);
    void failed();
  }
}
