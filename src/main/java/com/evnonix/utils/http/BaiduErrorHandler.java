/*
 * Returns the BaiduIssueException built by BaiduGsonConverter, tagged with the request URL, in
 * place of the Retrofit error; any other failure is returned unchanged.
 */
package com.evnonix.utils.http;

import com.evnonix.utils.exception.BaiduIssueException;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.converter.ConversionException;

public final class BaiduErrorHandler
  implements ErrorHandler
{
  @Override
  public final Throwable handleError(RetrofitError retrofitError)
  {
      Exception object =  retrofitError;
    // Unlike ApiErrorHandler, no response header is checked.
    if ((retrofitError.getCause() instanceof ConversionException))
    {
      Throwable log = ((ConversionException)retrofitError.getCause()).getCause();
      if ((log instanceof BaiduIssueException)) {
          object = (BaiduIssueException)log;
          ((BaiduIssueException)object).url = retrofitError.getUrl();
      }
    }
    return object;
  }
}
