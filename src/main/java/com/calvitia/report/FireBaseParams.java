/*
 * Wraps a Bundle of string event parameters for FireBaseReport.logEvent, filled through a chained
 * Builder.
 */
package com.calvitia.report;

import android.os.Bundle;

public class FireBaseParams {

    private final Bundle mParams;

    private FireBaseParams(Builder builder) {
        // The built object keeps the builder's own Bundle, so later param calls on the same
        // builder change it too.
        mParams = builder.params;
    }

    public Bundle getBundleParams() {
        return mParams;
    }

    public static class Builder {
        private final Bundle params = new Bundle();

        /**
         * param1 and param2 behave alike; a repeated key overwrites the earlier value.
         */
        public Builder param1(String paramName1, String param1) {
            params.putString(paramName1, param1);
            return this;
        }

        public Builder param2(String paramName2, String param2) {
            params.putString(paramName2, param2);
            return this;
        }

        public FireBaseParams build() {
            return new FireBaseParams(this);
        }
    }
}
