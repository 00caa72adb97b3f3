/*
 * Action that ignores its argument; ApiErrorHandler passes the shared instance as the error
 * callback.
 */
package com.evnonix.utils.http;

import rx.functions.Action1;

final class NoopAction
  implements Action1<Object>
{
  private static final NoopAction INSTANCE = new NoopAction();

  private NoopAction()
  {
  }

  public static Action1<Object> getInstance()
  {
    return INSTANCE;
  }

  @Override
  public final void call(Object value)
  {
  }
}
