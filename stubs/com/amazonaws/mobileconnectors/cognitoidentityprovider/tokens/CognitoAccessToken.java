// Stand-in for the AWS Cognito SDK class CognitoAccessToken (not servable here): wraps the access token
// JWT; getExpiration() reads its "exp" claim (seconds since the epoch), as ListMatchesFragment logs it.
package com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CognitoAccessToken {
    private static final Pattern EXP = Pattern.compile("\"exp\"\\s*:\\s*(\\d+)");
    private final String jwtToken;

    public CognitoAccessToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    /** The token's expiry; a string that is not a JWT with an "exp" claim is refused. */
    public Date getExpiration() {
        String[] parts = jwtToken == null ? new String[0] : jwtToken.split("\\.");
        if (parts.length < 2) {
            // This stub throws IllegalArgumentException where the SDK throws
            // CognitoParameterInvalidException.
            throw new IllegalArgumentException("not a JWT token");
        }
        String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
        Matcher m = EXP.matcher(payload);
        if (!m.find()) {
            throw new IllegalArgumentException("JWT token has no expiration");
        }
        return new Date(Long.parseLong(m.group(1)) * 1000L);
    }
}
