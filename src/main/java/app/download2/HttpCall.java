/*
 * Collects a download's url, target file, params, headers and options into a
 * DownloadRequestBuilder through chained setters, then passes the call to the DownloadDispatcher
 * singleton. Every static factory ends in the constructor. The setters have to run before start,
 * enqueue or schedule. Every later operation (cancel, resume, matching a running task) finds the
 * task by builder.retryCount, which setId or setKeyFromString assign. addCallback and schedule
 * both return silently when the url is empty.
 */
package app.download2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.qfhttp.base.HttpConfig;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import util.JsonResultParser;

/**
 * Fluent wrapper that fills a DownloadRequestBuilder and hands itself to DownloadDispatcher. Tasks
 * are matched by builder.retryCount.
 */
public final class HttpCall extends Request {

  public HttpCall(@NonNull String url, @NonNull File targetFile, @NonNull TreeMap<String, String> params) {
    // The builder comes from the Request base class and is stored in the inherited field, so the
    // setters below and the dispatcher act on the same instance.
    DownloadRequestBuilder builder = newBuilder();
    this.builder = builder;
    builder.url = url;
    builder.targetFile = targetFile;
    builder.params = params;
  }

  public synchronized void cancel() {
    // The dispatcher is told first, by id, and only then is the local Request state cancelled.
    DownloadDispatcher.getInstance().cancel(builder.retryCount);
    super.cancel();
  }

  /**
   * An empty url returns at once, so the callback is never registered or invoked. If a running
   * task shares builder.retryCount, the callback joins that task and this call is not queued.
   */
  public void addCallback(@NonNull DownloadCallback downloadCallback, boolean modify) {
    if (TextUtils.isEmpty(builder.url)) {
      return;
    }
    // Runs on the builder before the running-task lookup and before queuing, the same as in
    // schedule.
    JsonResultParser.prepare(builder);
    boolean isNew = true;
    for (Request runningTask : DownloadDispatcher.getInstance().getRunningTasks()) {
      if (runningTask.builder.retryCount == builder.retryCount) {
        // a task with the same id is already running: attach the callback to it
        runningTask.builder.listeners.add(downloadCallback);
        isNew = false;
        break;
      }
    }
    if (isNew) {
      builder.listeners.add(downloadCallback);
      DownloadDispatcher.getInstance().addTask(this, modify);
    }
  }

  /**
   * Unlike addCallback, this queues the call without looking for a running task with the same id,
   * and it adds no listener.
   */
  public void schedule(boolean modify) {
    if (TextUtils.isEmpty(builder.url)) {
      return;
    }
    JsonResultParser.prepare(builder);
    DownloadDispatcher.getInstance().addTask(this, modify);
  }

  public static HttpCall create(@NonNull String url, @NonNull File targetFile) {
    return createWithHeaders(url, targetFile, new TreeMap<String, String>());
  }

  public static HttpCall createWithHeaders(@NonNull String url, @NonNull File targetFile, @NonNull TreeMap<String, String> params) {
    return new HttpCall(url, targetFile, params);
  }

  public static HttpCall createFromPath(@NonNull String url, @NonNull String targetFilePath) {
    return create(url, new File(targetFilePath));
  }

  public static HttpCall createFromPathWithHeaders(@NonNull String url, @NonNull String targetFilePath, @NonNull TreeMap<String, String> headers) {
    return createWithHeaders(url, new File(targetFilePath), headers);
  }

  public HttpCall setEnabled(boolean enabled) {
    builder.autoRetry = enabled;
    return this;
  }

  public HttpCall setKeyFromString(@NonNull String ukey) {
    // Equal strings give equal hashCode values, so two calls keyed by the same string are treated
    // as one task.
    builder.retryCount = ukey.hashCode();
    return this;
  }

  public HttpCall setId(int id) {
    builder.retryCount = id;
    return this;
  }

  public HttpCall setHeaders(@NonNull Map<String, String> parseToHeaders) {
    // Replaces the whole header map, so a Host set earlier by setHost is lost; call setHost after
    // this.
    builder.headers = parseToHeaders;
    return this;
  }

  public HttpCall setTag(@NonNull String tag) {
    builder.tag = tag;
    return this;
  }

  public HttpCall setHost(@NonNull String host) {
    // Writes into whatever header map the builder holds at this moment, so a later setHeaders call
    // discards it.
    builder.headers.put("Host", host);
    return this;
  }

  public HttpCall setQuiet(boolean quiet) {
    builder.quiet = quiet;
    return this;
  }

  public HttpCall setInterceptor(@NonNull HttpConfig interceptor) {
    super.addInterceptor(interceptor);
    return this;
  }

  public void start() {
    schedule(false);
  }

  public void enqueue(@NonNull DownloadCallback downloadCallback) {
    addCallback(downloadCallback, false);
  }

  public void pause() {
    super.pause();
  }

  public void resume() {
    // Resume is routed through the dispatcher by id, while pause only acts on the local Request
    // state.
    DownloadDispatcher.getInstance().resume(builder.retryCount);
  }

  @Override
  public boolean isDone() {
    return super.isDone();
  }
}
