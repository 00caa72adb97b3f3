// Stand-in for the Baidu search SDK's TransitRouteResult (no transit search is made).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
