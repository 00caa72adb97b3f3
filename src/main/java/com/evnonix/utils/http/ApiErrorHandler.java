/*
 * Turns Retrofit failures into the app's API exceptions. Unwrapping happens only when the response
 * carries an "api" header and conversion failed; the exception is then taken from inside the
 * ConversionException. A ticket-invalid issue for a logged-in account is marked handled. It also
 * triggers ticket invalidation on the main thread through CompleteOnSubscribe,
 * InvalidateTicketAction and NoopAction.
 */
package com.evnonix.utils.http;

import android.util.Log;

import com.evnonix.newpage.account.AccountManager;
import com.evnonix.utils.exception.ApiIssueException;
import com.evnonix.utils.exception.ApiResponseDataException;

import java.util.Iterator;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.converter.ConversionException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class ApiErrorHandler
  implements ErrorHandler
{
  // A response is treated as coming from the API when it carries an "api" header
  private static boolean isApiResponse(Response response)
  {
    // A null response or an empty header list counts as not from the API. Headers match by name
    // only, ignoring case, and their values are never read.
    if (response == null)
      return false;
    List<Header> headers = response.getHeaders();
    if ((headers == null) || (headers.size() == 0))
      return false;
    Iterator<Header> iterator = headers.iterator();
    while (iterator.hasNext())
      if ("api".equalsIgnoreCase(iterator.next().getName()))
        return true;
    return false;
  }

    @Override
    public final Throwable handleError(RetrofitError retrofitError) {
        // Starts as the Retrofit error itself. That is what gets returned unless the unwrapped
        // cause is one of the two API exception types.
        Exception error = retrofitError;
        Log.d("Logger", "retrofitError="+retrofitError.getMessage() +" ," + retrofitError.getCause());
        if ((!isApiResponse(retrofitError.getResponse()))
                || (!(retrofitError.getCause() instanceof ConversionException)))
            return error;

        Throwable log =   ((ConversionException)retrofitError.getCause()).getCause();
        if (log instanceof ApiIssueException) {
            AccountManager numberManager = AccountManager.getInstance();
            error = (ApiIssueException) log;
            // Codes 6 and 10003 mean the login ticket is no longer valid
            if (((ApiIssueException) error).code == 6 || ((ApiIssueException) error).code == 10003){
                // Only a logged-in account is invalidated; otherwise the exception stays unhandled
                // and is returned as it is.
                if (numberManager.isAccountLogin()) {
                    ((ApiIssueException) error).setHandled(true);
                    // The single null emission runs InvalidateTicketAction once on the main
                    // thread, and NoopAction receives any error from that chain.
                    Observable.create(CompleteOnSubscribe.getInstance()).
                            observeOn(AndroidSchedulers.mainThread()).
                            subscribe(InvalidateTicketAction.create(numberManager), NoopAction.getInstance());
                }
            }
        } else if (log instanceof ApiResponseDataException) {
            error = (ApiResponseDataException) log;
            ((ApiResponseDataException) error).url = retrofitError.getUrl();
        }
        return error;
    }
}
