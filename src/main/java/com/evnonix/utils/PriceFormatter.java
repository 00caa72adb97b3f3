package com.evnonix.utils;

import java.math.BigDecimal;

public final class PriceFormatter {
    public static int roundToYuan(int fen) {
        return (int)(0.5D + fen / 100.0D);
    }

    public static String formatCents(long cents) {
        return cents % 100L == 0L ? ""+ cents / 100L :
               cents % 10L == 0L ? String.format("%.1f", new Object[] { BigDecimal.valueOf(cents, 2) }) :
                                   String.format("%.2f", new Object[] { BigDecimal.valueOf(cents, 2) });
    }

    public static String formatCentsInt(int cents) {
        return formatCents(cents);
    }

    /**
     * A price in fen (cents) as the order and price replies carry it, in yuan text as formatCents.
     */
    public static String format(double cents) {
        return formatCents(Math.round(cents));
    }

    /**
     * A price already in yuan, as text: at most two decimals, without trailing zeros, e.g.
     * "12.50" gives "12.5" and "12.0" gives "12". Text that is no number comes back as it is.
     */
    public static String format(String yuan) {
        try {
            return formatCents(Math.round(Double.parseDouble(yuan) * 100));
        } catch (NumberFormatException e) {
            return yuan;
        }
    }
}
