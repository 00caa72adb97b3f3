// Stand-in for the Baidu search SDK's WalkingRouteResult (no walking search is made).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
