// Stand-in for the AdWords conversion tracking reporter (its SDK can't be had here): records each report.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdWordsConversionReporter {
    /** Every report, oldest first. */
    public static final List<Report> reports = new ArrayList<>();

    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean repeatable) {
        reports.add(new Report(conversionId, label, value, repeatable));
    }

    public static class Report {
        public final String conversionId;
        public final String label;
        public final String value;
        public final boolean repeatable;

        Report(String conversionId, String label, String value, boolean repeatable) {
            this.conversionId = conversionId;
            this.label = label;
            this.value = value;
            this.repeatable = repeatable;
        }
    }
}
