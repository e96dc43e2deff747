/*
 * Uploads a list of image Uris one after another and returns their server urls in input order.
 * Each step runs on a single-thread executor and takes the head of the queue. The step either
 * resolves it from the shared url cache or uploads its scaled JPEG, and the upload callback
 * schedules the next step. An empty queue reports onComplete with the collected urls. Any failure
 * reports onError and ends the chain, leaving the rest of the queue unprocessed.
 */
package app.ui;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.sohu.qianfan.utils.LiveApi;
import app.util.BitmapHelper;
import com.sohu.qianfan.bean.UploadImgBean;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import net.zallario.UploadCallback;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ImageUploader {


  public Context context;
  public ExecutorService executor=Executors.newSingleThreadExecutor();
  public List<Uri> uris=new ArrayList<>();
  public List<String> urls=new ArrayList<>();
  public Callback callback;

  public ImageUploader(Context context, List<Uri> uris, Callback callback) {
    this.context = context;
    this.uris.addAll(uris);
    this.callback=callback;
  }

  public final void notifyError() {
    if(callback!=null){
      callback.onError();
    }
  }


  public void execute(){
    // Only the result list is reset here. The queue is drained as it runs, so calling execute
    // again after a completed run reports an empty list.
    urls.clear();
    run();
    if(callback!=null){
      callback.start();
    }
  }

  public final void uploadImage(final Uri uri){
    byte[] data = BitmapHelper.readScaledJpeg(uri, new Point());
    if(data == null){
      notifyError();
      return;
    }
    new StringBuilder().append("Uri = ").append(uri).append(" ,byte = ").append(data.length);

    LiveApi.uploadPic(data, new UploadCallback<UploadImgBean>(){

      @Override
      public void onSuccess(@NonNull UploadImgBean uploadImgBean) throws Exception {
        super.onSuccess(uploadImgBean);
        // The stored url carries the image size as query parameters; for example, width 640 and
        // height 480 give "a.jpg?w=640&h=480".
        String url=uploadImgBean.url+"?w="+uploadImgBean.width+"&h="+uploadImgBean.height;
        urlCache.put(uri.toString(), url);
        urls.add(url);
        run();
      }

      @Override
      public void onErrorOrFail() {
        super.onErrorOrFail();
        notifyError();
      }
    });
  }

  // Uploaded image urls keyed by local uri, shared by all uploaders
  public static Hashtable<String,String> urlCache =new Hashtable<>();

  // Takes the next uri from the queue; cached ones are resolved without uploading
  private void run(){
    executor.submit(new Runnable() {
      @Override
      public void run() {
        if(uris.isEmpty()){
          if(callback!=null){
            callback.onComplete(urls);
          }
        }
        else{
          Uri uri=uris.remove(0);
          if(urlCache.containsKey(uri.toString())){
            urls.add(urlCache.get(uri.toString()));
            run();
          }
          else{
            uploadImage(uri);
          }
        }
      }
    });
  }

  public interface Callback{
    void start();
    void onComplete(List<String> urls);
    void onError();
  }
}
