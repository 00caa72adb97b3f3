/*
 * Keeps one shared RouteChangeManager that calls RouteChangeService and caches the driver's route
 * list. Each refresh replaces the cache on the main thread when the server answers. A delete posts
 * RouteChangeSuccessEvent with the server's reply and then refreshes. Any request error posts
 * RouteChangeFailedEvent on the app bus.
 */
package com.evnonix.route;

import com.squareup.otto.Bus;
import com.evnonix.app.AppContainer;
import com.evnonix.model.DriverRoute;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class RouteChangeManager implements IRouteChange {

    private final RouteChangeService routeChangeService;
    private final Bus mBus;

    /**
     * Created lazily by newInstance; the constructor starts the first refresh.
     */
    private static RouteChangeManager routeChangeManager;

    /**
     * Null until the first refresh succeeds, then replaced wholesale by each later one.
     */
    private ArrayList<DriverRoute> routes;

    public static RouteChangeManager newInstance() {
        if (routeChangeManager == null) {
            routeChangeManager = new RouteChangeManager();
        }
        return routeChangeManager;
    }

    private RouteChangeManager() {
        routeChangeService = AppContainer.getInstance().getRestAdapter().create(RouteChangeService.class);
        mBus = AppContainer.getInstance().getBus();
        refreshRoutes();
    }

    /**
     * Returns the current cache, not the result of the refresh started here, which arrives later.
     */
    @Override
    public ArrayList<DriverRoute> obtainRoutes() {
        refreshRoutes();
        return routes;
    }

    @Override
    public void openRoute(long id) {

    }

    @Override
    public void closeRoute(long id) {

    }

    @Override
    public void deleteRoute(long id) {
        // The literal "delete" is the type query that selects the change on the server.
        routeChangeService.changeRoute("delete", id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                            mBus.post(new RouteChangeSuccessEvent(result));
                            refreshRoutes();
                        }, (e) -> mBus.post(new RouteChangeFailedEvent(e))
                );
    }

    public void refreshRoutes() {
        routeChangeService.refreshRoutes()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result) -> {
                            routes = result.results;
                        }, (e) -> mBus.post(new RouteChangeFailedEvent(e))
                );
    }
}
