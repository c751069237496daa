// Stand-in for the Facebook SDK's AppEventsLogger (the SDK can't be had here): nothing is sent;
// every logged event is kept in the public static list `logged` for a test or run to read.
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final List<Event> logged = Collections.synchronizedList(new ArrayList<Event>());

    public static class Event {
        public final String name;
        public final BigDecimal amount;
        public final Currency currency;

        Event(String name, BigDecimal amount, Currency currency) {
            this.name = name;
            this.amount = amount;
            this.currency = currency;
        }
    }

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logged.add(new Event(eventName, null, null));
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        logged.add(new Event(AppEventsConstants.EVENT_NAME_PURCHASED, amount, currency));
    }
}
