/*
 * Bus event wrapping the server's reply to a route change, whose success flag may still be false.
 */
package com.evnonix.route;

public class RouteChangeSuccessEvent {
    public RouteChangeService.RouteChangeResult result;

    public RouteChangeSuccessEvent(RouteChangeService.RouteChangeResult result) {
        this.result = result;
    }
}
