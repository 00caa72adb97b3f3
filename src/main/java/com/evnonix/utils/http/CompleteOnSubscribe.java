/*
 * Emits a single null and then completes, so a subscriber's onNext action runs once per
 * subscription. One shared instance serves every caller.
 */
package com.evnonix.utils.http;

import rx.Observable;
import rx.Subscriber;

final class CompleteOnSubscribe
  implements Observable.OnSubscribe
{
  private static final CompleteOnSubscribe INSTANCE = new CompleteOnSubscribe();

  private CompleteOnSubscribe()
  {
  }

  public static Observable.OnSubscribe getInstance()
  {
    return INSTANCE;
  }

  @Override
  public final void call(Object subscriber)
  {
    ((Subscriber)subscriber).onNext(null);
    ((Subscriber)subscriber).onCompleted();
  }
}
