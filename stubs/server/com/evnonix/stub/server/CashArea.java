// Part of the stand-in backend (stubs/server): wallets.
package com.evnonix.stub.server;

import java.util.HashMap;
import java.util.Map;

/** Each user's wallet balance in yuan (0 until something pays in); the cash endpoints join here. */
public class CashArea extends Area {

    private final Map<Long, Double> balances = new HashMap<>();

    CashArea(StubServer server) {
        super(server);
    }

    public double balance(long userId) {
        return balances.getOrDefault(userId, 0.0);
    }

    /** Adds (or with a negative amount takes) money; returns the new balance. */
    public double credit(long userId, double amount) {
        double balance = balance(userId) + amount;
        balances.put(userId, balance);
        return balance;
    }
}
