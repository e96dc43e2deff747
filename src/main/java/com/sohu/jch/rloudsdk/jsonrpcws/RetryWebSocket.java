/*
 * Wraps a multi-URL websocket client and reconnects after an unexpected close, waiting
 * retryInterval between attempts and giving up once the retry count passes RETRY_COUNT. Public
 * calls and every client callback are posted to the single executor, so state, manualClose,
 * wsClient and currentRetryCount are changed on that executor's thread. onClosed calls
 * retryConnect, which schedules retryRunnable on a separate delayed executor, and that runnable
 * hops back to the main executor to reconnect or give up. onOpen stops the retry executor and
 * reports either a first open or a reopen. setEvent must be called before connecting, since
 * several callbacks use event without a null check.
 */
package com.sohu.jch.rloudsdk.jsonrpcws;

import android.support.annotation.NonNull;

import com.sohu.jch.rloud.util.NBMLogCat;
import com.sohu.jch.rloud.util.NamedExecutor;
import com.sohu.jch.rloud.util.RLError;
import com.sohu.jch.rloudsdk.jsonrpcws.JchMultyWs.JchMultyFasterWsClient;
import com.sohu.jch.rloudsdk.jsonrpcws.JchMultyWs.JchMultyFasterWsClientImp;
import com.sohu.jch.rloudsdk.jsonrpcws.JchMultyWs.JchMultyFasterWsEvent;

import java.net.URISyntaxException;
import java.util.List;
import java.util.Timer;

/**
 * 主要完成功能：自动在限制一定时间内，重连接socket server
 */
public class RetryWebSocket implements JchMultyFasterWsEvent {

  /**
   * 人为主动关闭连接
   */
  public final static int UNMENUL_CLOSE = 0x5555;

  /**
   * 重连接失败关闭连接，如：超过最大重连接次数
   */
  public final static int RECONNECT_FAILED_CLOSE = 0x6666;

  /**
   * 两次连接的最小间隔
   */
  private static final int MIN_INTERVAL = 2000;

  /**
   * 重连接间隔
   */
  private int retryInterval = MIN_INTERVAL;

  /**
   * 重连接总次数限制
   */
  private static int RETRY_COUNT;

  /**
   * 当前重连接次数
   */
  private int currentRetryCount = 0;

  /**
   * Created lazily by retryConnect and stopped and nulled by cancelRetryTimer; onClosed treats a
   * null value as "not retrying yet".
   */
  private NamedExecutor retryExecutor;

  @Deprecated
  public void connect() {
  }

  public void connect(String socketurl) {
    // Connects only when the url differs from the current one or the state is CLOSED; the same url
    // while CONNECTING or OPEN falls into the else branch and is reported as an error.
    if (executor != null && isNeedToConnect(socketurl)) {
      urlStr = socketurl;
      executor.execute(new Runnable() {
        @Override
        public void run() {
          // Leaving CLOSED before connecting means a failed attempt's onClosed is treated as a
          // drop and starts retrying.
          state = RetryState.CONNECTING;
          connectInternal();
        }
      });
    } else {
      if (null != event) {
        event.onError(new Exception("executor is null. connect failed."));
      }
    }
  }

  private Timer timer;

  private JchMultyFasterWsClient wsClient;

  private RetryWebSocketEvent event;

  private String urlStr = null;

  private NamedExecutor executor = null;

  private RetryState state = RetryState.CLOSED;

  private enum RetryState {
    CONNECTING, CLOSED, OPEN
  };

  /**
   * Set only by close and cleared by onOpen; while true, send drops messages and onClosed reports
   * onClose instead of retrying.
   */
  private boolean manualClose = false;

  public void connect(List<String> urls) {
    if (executor != null && isNeedToConnect(urls)) {
      // Only the first url is kept, and the list overload of isNeedToConnect compares against it.
      urlStr = urls.get(0);
      executor.execute(new Runnable() {
        @Override
        public void run() {
          state = RetryState.CONNECTING;
          connectInternal(urls);
        }
      });
    } else {
      if (null != event) {
        event.onError(new Exception("url is error. connect failed."));
      }
    }

  }

  /**
   * Example: with urlStr "a" and state OPEN, [a, b] returns false and [b] returns true; a null or
   * empty list always returns false.
   */
  private boolean isNeedToConnect(List<String> urls) {
    if (urls != null && urls.size() > 0) {
      if (urls.contains(urlStr)) {
        if (state == RetryState.CLOSED) {
          return true;
        }
      } else {
        return true;
      }
    }

    return false;
  }

  private boolean isNeedToConnect(String socketurl) {
    if (socketurl != null) {
      if (!socketurl.equals(urlStr)) {
        return true;
      } else {
        if (state == RetryState.CLOSED) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * @param urlStr
   * @param executor
   * @param retryCount , socket 重连接次数
   * @param retryInterval , socket 重连接间隔 retryInterval < 2000, 默认使用2000 不可小于2000
   * @throws URISyntaxException
   */
  public RetryWebSocket(@NonNull String urlStr, final NamedExecutor executor,
      int retryCount, int retryInterval) throws URISyntaxException {
    this.urlStr = urlStr;
    this.state = RetryState.CLOSED;
    // RETRY_COUNT is static, so this assignment changes the limit for every instance, and the most
    // recently constructed one wins.
    this.RETRY_COUNT = retryCount;
    // Example: 1500 becomes 2000, 2000 stays 2000, 3000 stays 3000.
    this.retryInterval = retryInterval <= MIN_INTERVAL ? MIN_INTERVAL
        : retryInterval;
    this.executor = executor;
  }

  public RetryWebSocket(final NamedExecutor executor, int retryCount,
      int retryInterval) throws URISyntaxException {
    this.state = RetryState.CLOSED;
    this.RETRY_COUNT = retryCount;
    this.retryInterval = retryInterval <= MIN_INTERVAL ? MIN_INTERVAL
        : retryInterval;
    this.executor = executor;
  }


  private void connectInternal(List<String> urls) {
    try {
      // The error is reported only when event is set; with a null url and no event, a client is
      // still built and asked to connect.
      if (urlStr == null && event != null) {
        event.onError(new RLError(2229250,
            "socket url is null", RLError.RLErrorLevel.ERROR));
        return;
      }
      // A new client is built for each attempt, with this object as its event sink so its
      // callbacks route back here.
      wsClient = new JchMultyFasterWsClientImp(this);
      wsClient.connectAsync(urls);
    } catch (URISyntaxException e) {
      e.printStackTrace();
      // Resetting to CLOSED lets a later connect with the same url pass isNeedToConnect.
      this.state = RetryState.CLOSED;
      if (null != event) {
        event.onError(e);
      }
    }
  }

  private void connectInternal() {
    try {
      if (urlStr == null && event != null) {
        event.onError(new RLError(2229250,
            "socket url is null", RLError.RLErrorLevel.ERROR));
        return;
      }
      wsClient = new JchMultyFasterWsClientImp(this);
      wsClient.connect(urlStr);
    } catch (URISyntaxException e) {
      e.printStackTrace();
      this.state = RetryState.CLOSED;
      if (null != event) {
        event.onError(e);
      }
    }
  }

  public RetryWebSocketEvent getEvent() {
    return event;
  }

  public void setEvent(RetryWebSocketEvent event) {
    this.event = event;
  }

  public void send(final String msg) {
    // manualClose is read on the caller's thread; a message that reaches run while the state is
    // not OPEN is dropped silently.
    if (!manualClose) {
      executor.execute(new Runnable() {

        @Override
        public void run() {
          if (wsClient != null && state == RetryState.OPEN) {
            wsClient.sendMessage(msg);
          }
        }
      });
    }
  }

  public synchronized void close() {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        // The flag is set before wsClient.close so the resulting onClosed sees it and reports
        // onClose rather than retrying.
        manualClose = true;
        state = RetryState.CLOSED;
        if (wsClient != null) {
          wsClient.close();
          wsClient = null;
        }
        cancelRetryTimer();
      }
    });
  }

  private void closeInternal() {
    state = RetryState.CLOSED;
    wsClient.close();
  }

  // 重连任务：在 executor 线程上检查连接状态，未超过次数时重新连接，否则停止重连并关闭
  Runnable retryRunnable = new Runnable() {
    public void run() {
      executor.execute(new Runnable() {
        @Override
        public void run() {
          // The outer run executes on the retryExecutor thread; the work is re-posted so that
          // shared state is touched only on executor.
          if (state != RetryState.CLOSED && wsClient != null) {
            if (!wsClient.isOpen() && !manualClose) {
              // Because of <=, RETRY_COUNT 3 gives attempts reported as 0, 1, 2 and 3, and the
              // fifth check (count 4) gives up.
              if (currentRetryCount <= RETRY_COUNT) {
                wsClient = null;
                // Another attempt is scheduled only when the new client reports onClosed, which
                // calls retryConnect again while the state is CONNECTING.
                connectInternal();
                event.onRetryCount(currentRetryCount++);
                NBMLogCat.info("retry connect for count : " + currentRetryCount);
              } else {
                // closeInternal sets CLOSED first, so the client's close is then reported through
                // onClose.
                event.onRetriedClosed();
                resetRetriedConnect();
                closeInternal();
              }
            } else {
              // The client reopened or close was called, so counting restarts and the retry
              // executor is stopped.
              resetRetriedConnect();
            }
          } else {
            resetRetriedConnect();
          }
        }
      });
    }
  };

  private void retryConnect() {
    // The delayed executor is reused for repeated schedules until cancelRetryTimer stops it.
    if (retryExecutor == null) {
      retryExecutor = new NamedExecutor(RetryWebSocket.class.getName());
      retryExecutor.start();
    }
    try {
      retryExecutor.executeDelayed(retryInterval, retryRunnable);
    } catch (InterruptedException e) {
      e.printStackTrace();
      if (null != event) {
        event.onError(e);
      }
    }
  }

  private void cancelRetryTimer() {
    if (retryExecutor != null) {
      retryExecutor.stop();
      retryExecutor = null;
    }
  }

  private void resetRetriedConnect() {
    currentRetryCount = 0;
    cancelRetryTimer();
  }

  private void checkIfCalledOnValidThread() {
    if (!executor.isOnExecutorThread()) {
      throw new IllegalStateException(
          "WebSocket method is not called on valid thread");
    }
  }

  /**
   * Reads wsClient on the caller's thread rather than through executor.
   */
  public synchronized boolean isOpen() {
    if (wsClient != null) {
      return wsClient.isOpen();
    }
    NBMLogCat.warn("socket is opened : false");
    return false;
  }


  /**
   * RetryWebSocket 事件回调，所有回调，均在不同的线程，
   * 如果在回调事件中需要操作UI 界面，请Handle、Post 到相应线程操作
   */
  public interface RetryWebSocketEvent {

    /**
     * 当发送socket连接发生错误的时候回调
     *
     * @param e
     */
    void onError(Exception e);

    /**
     * 服务端关闭连接时回调
     *
     * @param code 状态码
     * @param reason 关闭原因
     * @param isremote true：远程关闭 | false：本地关闭
     */
    void onRemoteClosed(int code, String reason, boolean isremote);

    /**
     * 重连接关闭回调
     *
     * @param code 状态码
     * @param reason 关闭原因
     * @param isremote true：远程关闭 | false：本地关闭
     */
    void onClose(int code, String reason, boolean isremote);

    /**
     * 首次连接打开回调
     */
    void onOpen(int retryCount);

    /**
     * 断线重连接打开回调
     */
    void onRetryOpened(int retryCount);

    /**
     * 回调消息
     */
    void onMessage(String message);

    /**
     * 重连接停止时回调
     */
    void onRetriedClosed();

    /**
     * socket 重连接次数回调
     *
     * @param count
     */
    void onRetryCount(int count);
  }

  @Override
  public void onOpen(final String url) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        state = RetryState.OPEN;
        // Clearing the flag lets a socket reopened after close retry again on a later drop.
        manualClose = false;
        NBMLogCat.info("socket 连接成功！");
        cancelRetryTimer();
        // A count of 0 means no retry preceded this open; otherwise the number of attempts is
        // reported, then reset.
        if (currentRetryCount == 0) {
          event.onOpen(currentRetryCount);
        } else {
          event.onRetryOpened(currentRetryCount);
        }
        currentRetryCount = 0;
      }
    });

  }

  @Override
  public void onClosed(final String url, final int code, final String reason,
      boolean manualClose) {
    executor.execute(new Runnable() {

      @Override
      public void run() {
        // Uses the field, not the manualClose parameter, which this method ignores.
        if (!RetryWebSocket.this.manualClose && state != RetryState.CLOSED) {
          state = RetryState.CONNECTING;
          // retryExecutor is null only before retrying starts, so onRemoteClosed fires once per
          // drop, not once per failed attempt.
          if (retryExecutor == null) {
            event.onRemoteClosed(code, reason, true);
          }
          retryConnect();
        } else {
          state = RetryState.CLOSED;
          event.onClose(code, reason, false);
        }
      }
    });
  }

  @Override
  public void onError(final String url, final Exception e) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        // Errors are only logged; recovery depends on the client also reporting onClosed.
        NBMLogCat.warn("socket error : " + e.getMessage());
      }
    });
  }

  @Override
  public void onMessage(final String url, final String message) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        event.onMessage(message);
      }
    });
  }
}
