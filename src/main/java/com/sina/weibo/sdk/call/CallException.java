/*
 * Unchecked exception for the call package, built with or without a message.
 */
package com.sina.weibo.sdk.call;

class CallException
  extends RuntimeException
{
  private static final long serialVersionUID = 7965739598010960851L;

  public CallException() {}

  public CallException(String message)
  {
    super(message);
  }
}
