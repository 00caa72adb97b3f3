/*
 * Calls handleTicketInvalidate on the AccountManager it was created with and ignores the emitted
 * value. ApiErrorHandler subscribes it to a one-shot observable.
 */
package com.evnonix.utils.http;

import com.evnonix.newpage.account.AccountManager;

import rx.functions.Action1;

final class InvalidateTicketAction
  implements Action1<Object>
{
  private final AccountManager manager;

  private InvalidateTicketAction(AccountManager manager)
  {
    this.manager = manager;
  }

  public static Action1<Object> create(AccountManager manager)
  {
    return new InvalidateTicketAction(manager);
  }

  @Override
  public final void call(Object value)
  {
    manager.handleTicketInvalidate();
  }
}
