/*
 * Bus event carrying the error from a failed route refresh or change request.
 */
package com.evnonix.route;

public class RouteChangeFailedEvent {
    public Throwable e;

    public RouteChangeFailedEvent(Throwable e) {
        this.e = e;
    }
}
