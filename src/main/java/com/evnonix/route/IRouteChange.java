/*
 * Contract for reading a driver's cached routes and changing one route's state by id.
 */
package com.evnonix.route;

import com.evnonix.model.DriverRoute;

import java.util.ArrayList;

public interface IRouteChange {
    ArrayList<DriverRoute> obtainRoutes();

    void openRoute(long id);

    void closeRoute(long id);

    void deleteRoute(long id);
}
