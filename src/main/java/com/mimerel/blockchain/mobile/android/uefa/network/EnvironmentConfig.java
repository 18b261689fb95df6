/*
 * Holds process-wide network and sign-in settings in static fields, so every reader sees the last
 * value set. applyDefaults or applyEnvironment fill in the base URL and the analytics flag from
 * Android resources. applyEnvironment can also replace or clear the stored Cognito session.
 * RetrofitProvider reads the base URL only when it builds its client, so a change made later has
 * no effect until clearRetrofit() is called.
 */
package com.mimerel.blockchain.mobile.android.uefa.network;

import android.content.Context;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.helpers.auth.CognitoSessionStore;

public class EnvironmentConfig {

    /**
     * Read by RetrofitProvider.createRetrofit only when it builds a new Retrofit; it must be set
     * before that call.
     */
    private static String baseUrl;
    private static String poolId;
    private static String region;
    private static String appId;
    private static String appSecret;
    private static boolean analyticsEnabled;

    public static void setBaseUrl(String baseUrl) {
        EnvironmentConfig.baseUrl = baseUrl;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getPoolId() {
        return poolId;
    }

    public static String getRegion() {
        return region;
    }

    public static boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setAppId(String appId) {
        EnvironmentConfig.appId = appId;
    }

    public static void setAppSecret(String appSecret) {
        EnvironmentConfig.appSecret = appSecret;
    }

    public static void setPoolId(String poolId) {
        EnvironmentConfig.poolId = poolId;
    }

    public static void setRegion(String region) {
        EnvironmentConfig.region = region;
    }

    public static void setAnalyticsEnabled(boolean analyticsEnabled) {
        EnvironmentConfig.analyticsEnabled = analyticsEnabled;
    }

    /**
     * Sets only the base URL and analytics flag; the pool id, region, app id and app secret keep
     * whatever values the setters gave them.
     */
    public static void applyDefaults(Context context) {
        setBaseUrl(context.getString(R.string.BASE_URL_DEFAULT));
        setAnalyticsEnabled(context.getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_DEFAULT));
    }

    /**
     * A null env returns without changing anything, while any non-null value sets both the base
     * URL and the analytics flag. Matching is case-sensitive, so "pp15" is handled by the default
     * branch, not the PP15 one.
     */
    public static void applyEnvironment(String env, Context context) {
        if (env != null) {
            switch (env) {
                case "PP15":
                    setBaseUrl(context.getResources().getString(R.string.BASE_URL_PP15));
                    setAnalyticsEnabled(context.getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_PP15));
                    CognitoSessionStore.setSession(null);
                    break;
                case "VAL15":
                    setBaseUrl(context.getResources().getString(R.string.BASE_URL_VAL15));
                    setAnalyticsEnabled(context.getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_VAL15));
                    CognitoSessionStore.setSession(null);
                    break;
                // Unlike the other branches, this one leaves the stored Cognito session as it is.
                case "P15":
                    setBaseUrl(context.getResources().getString(R.string.BASE_URL_P15));
                    setAnalyticsEnabled(context.getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_P15));
                    break;
                case "PERF15":
                    setBaseUrl(context.getResources().getString(R.string.BASE_URL_PERF15));
                    setAnalyticsEnabled(context.getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_PERF15));
                    CognitoSessionStore.setSession(null);
                    break;
                case "AT15":
                    setBaseUrl(context.getResources().getString(R.string.BASE_URL_AT15));
                    setAnalyticsEnabled(context.getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_AT15));
                    // Installs a session whose id, access and refresh tokens are all built from
                    // fixed literal strings instead of clearing the session.
                    CognitoSessionStore.setSession(new CognitoUserSession(new CognitoIdToken("TBD"),  new CognitoAccessToken("TBD"),new CognitoRefreshToken("TBD")));
                    break;
                // Unknown environments fall back to INT15
                case "INT15":
                default:
                    setBaseUrl(context.getResources().getString(R.string.BASE_URL_INT15));
                    setAnalyticsEnabled(context.getResources().getBoolean(R.bool.ENABLE_FB_ANALYTIC_COLLECTION_INT15));
                    CognitoSessionStore.setSession(null);
                    break;
            }
        }
    }
}
